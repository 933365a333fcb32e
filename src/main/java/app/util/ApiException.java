package app.util;

import app.messaging2.ErrorResponse;

/**
 * Carries the ErrorResponse that is sent back to the SMF caller, e.g. when a placeholder of a
 * request template has no SIM value.
 */
public final class ApiException extends Exception {
    public final ErrorResponse error;

    public ApiException(ErrorResponse error) {
        super(error == null ? null : error.toString());
        this.error = error;
    }
}
