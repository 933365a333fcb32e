// Stand-in for the device's IMS registration error record com.sec.ims.ImsRegistrationError (vendor
// IMS stack): a plain value holder.
package com.sec.ims;

public class ImsRegistrationError {
    private final int sipErrorCode;
    private final String sipErrorReason;

    public ImsRegistrationError(int sipErrorCode, String sipErrorReason) {
        this.sipErrorCode = sipErrorCode;
        this.sipErrorReason = sipErrorReason;
    }

    public int getSipErrorCode() {
        return sipErrorCode;
    }

    public String getSipErrorReason() {
        return sipErrorReason;
    }
}
