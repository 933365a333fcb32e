/*
 * One error entry in the flat form that ErrorResponse.toString writes for formats other than 0.
 */
package app.messaging2;

public final class ErrorItem {
    public int code;
    public String reasonCode;
    public String systemMessage;
    public String userMessage;
}
