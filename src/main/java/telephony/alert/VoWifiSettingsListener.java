package telephony.alert;

/**
 * Implemented by the host of WifiAlertFragment. Called with the slot once the Wi-Fi reminder is
 * answered.
 */
public interface VoWifiSettingsListener {
    void onWifiAlertClicked(int i);
}
