/*
 * Callbacks a dialog uses to report which button was pressed, each given the slot number.
 */
package telephony.alert;

public interface OplDialogClickHandler {
    void onCancelClick(int i);

    void onConfirmClick(int i);

    void onDtLocationClick(int i);

    void onNeverShowClick(int i);
}
