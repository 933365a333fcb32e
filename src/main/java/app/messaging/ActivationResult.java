package app.messaging;

/**
 * Outcome of one provisioning run (EmergencyAddressUpdater.enableVoWifi), handed to the
 * repository's StateListener.
 */
public final class ActivationResult {

    // True when the request was carried out; a failed one with an error shows the alert popup
    public boolean activated;

    // Popup error of the TS.43 flow
    public ErrorCode errorCode = ErrorCode.UI_ERROR_NONE;

    // Entitlement error code of the NSDS flow, returned to the caller as error_details
    public int code;

    @Override
    public String toString() {
        return "ActivationResult{activated=" + activated + ", errorCode=" + errorCode + ", code=" + code + "}";
    }
}
