/*
 * Plain holder for an error's code, message, address list and title, with a one-line text form for
 * logging.
 */
package app.messaging;

import java.util.ArrayList;

/*
 * Error information: code, message, addresses and title.
 */
public final class ErrorInfo {
    public String errorCode;

    public String errorMessage;

    public ArrayList addresses;

    public String title;

    @Override
    public String toString() {
        StringBuffer sbBuffer = new StringBuffer();

        sbBuffer.append("errorCode: " + errorCode);
        sbBuffer.append(" errorMessage: " + errorMessage);

        // Addresses appear only when the list is non-null, and the title never appears in the
        // text.
        if (addresses != null) {
            sbBuffer.append(" Addresses: " + addresses.toString());
        }

        return sbBuffer.toString();
    }
}
