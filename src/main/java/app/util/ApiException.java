package app.util;

import app.messaging2.ErrorResponse;

/**
 * Carries the ErrorResponse of a failed SMF step: a request template placeholder without a SIM
 * value, or an error reply to the client credentials request.
 */
public final class ApiException extends Exception {
    public final ErrorResponse error;

    public ApiException(ErrorResponse error) {
        super(error == null ? null : error.toString());
        this.error = error;
    }
}
