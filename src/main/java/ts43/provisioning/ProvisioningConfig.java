package ts43.provisioning;

/**
 * Provisioning settings of one operator row: the keys it was looked up by (mcc/mnc, gid1, gid2,
 * sales code, network code) and the row's ui type, provisioning type and configure elements.
 * openCarrier marks the fallback used when no row matches.
 */
public final class ProvisioningConfig {
    public String mccMnc;
    public String gid1;
    public String gid2;
    public String salesCode;
    public String networkCode;
    public String uiType;
    public String provisioningType;
    public String configureElements;
    public boolean openCarrier;

    public ProvisioningConfig(String mccMnc, String gid1, String gid2, String salesCode, String networkCode,
            String uiType, String provisioningType, String configureElements) {
        this.mccMnc = mccMnc;
        this.gid1 = gid1;
        this.gid2 = gid2;
        this.salesCode = salesCode;
        this.networkCode = networkCode;
        this.uiType = uiType;
        this.provisioningType = provisioningType;
        this.configureElements = configureElements;
    }
}
