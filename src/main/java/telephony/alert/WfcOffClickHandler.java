/*
 * Host callbacks for WfcOffAlertFragment's two buttons, each given the slot.
 */
package telephony.alert;

public interface WfcOffClickHandler {
    void onDisableWfc(int i);

    void onKeepWfc(int i);
}
