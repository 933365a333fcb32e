/*
 * Holds one parsed error entry; extras keeps the additional keys read from a reply as strings.
 */
package app.messaging2;

import java.util.HashMap;

public final class ErrorDetail {
    public int code;
    public String friendlyDescription;
    public String message;
    public String system;
    public String systemCode;
    public final HashMap extras = new HashMap<>();
}
