package app.tasks;

import java.util.HashMap;
import java.util.List;

/**
 * The result of an HttpRequest: status code, the response headers with values, and the body text
 * (read from the error stream for statuses of 400 and above).
 */
public final class HttpResponse {
    public int statusCode;
    public final HashMap<String, List<String>> headers = new HashMap<>();
    public Object body;

    /** A 2xx status. */
    public final boolean isSuccessful() {
        return statusCode >= 200 && statusCode < 300;
    }
}
