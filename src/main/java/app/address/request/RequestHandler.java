package app.address.request;

import android.content.Context;

import app.messaging.ErrorInfo;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

/**
 * One request to the E911 address service: the context its request file lives in, the URL the
 * request is posted to, and the parser of the reply.
 */
public abstract class RequestHandler {
    public final Context context;
    public final String url;

    public RequestHandler(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public abstract ErrorInfo parseResponse(InputStream inputStream) throws IOException, XmlPullParserException;

    /** A reply that never came from the server: code, message and the request label as title. */
    public static ErrorInfo createError(String code, String message, String label) {
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.errorCode = code;
        errorInfo.errorMessage = message;
        errorInfo.title = label;
        return errorInfo;
    }
}
