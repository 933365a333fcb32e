package app.messaging;

/**
 * UI errors an activation can end with. The code is the TYPE extra that WfcCallAlertPopupActivity
 * turns into the matching popup; UI_ERROR_NONE shows none.
 */
public enum ErrorCode {
    UI_ERROR_NONE(0),
    UI_ERROR_FAILURE_CANNOT_ACTIVATE(13),
    UI_ERROR_IN_PROGRESS(14),
    UI_ERROR_NO_DATA_CONNECTIVITY(15),
    UI_ERROR_IN_WEBVIEW_LOADING_FAILURE(18);

    public final int code;

    ErrorCode(int code) {
        this.code = code;
    }
}
