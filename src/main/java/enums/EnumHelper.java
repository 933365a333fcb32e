package enums;

/**
 * Companion object of the app's code-keyed enums (ProvType, ErrorCode2, CarrierId and the
 * wfc.config enums). Their static lookups live on the enums themselves, so the companion holds
 * no state.
 */
public final class EnumHelper {
    public EnumHelper() {
    }
}
