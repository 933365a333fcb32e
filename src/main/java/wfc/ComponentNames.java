package wfc;

/**
 * The app's carrier components that VoWifiSimStateWorker disables on a loaded SIM before the
 * slots' carriers enable their own again: the power-saving-mode entries that finishApp also
 * disables, and the launcher entry that CarrierInfo.enable turns back on. The worker disables the
 * first 4 primary and the first 2 secondary names.
 */
public final class ComponentNames {

    public static final String[] PRIMARY_COMPONENTS = {
            "com.sec.unifiedwfc.MpsmModeActivity",
            "com.sec.unifiedwfc.SprMpsmModeActivity",
            "com.sec.unifiedwfc.TmoMpsmModeActivity",
            "com.sec.unifiedwfc.VzwMpsmModeActivity",
    };

    public static final String[] SECONDARY_COMPONENTS = {
            "com.sec.unifiedwfc.SprMpsmVoiceNetworksActivity",
            "com.sec.unifiedwfc.LaunchUnifiedActivity",
    };

    private ComponentNames() {
    }
}
