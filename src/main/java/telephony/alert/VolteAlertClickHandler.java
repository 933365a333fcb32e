/*
 * Receives VolteAlertFragment's positive or negative choice, without a slot.
 */
package telephony.alert;

public interface VolteAlertClickHandler {
    void onNegativeClick();

    void onPositiveClick();
}
