package ims;

/**
 * The IMS registration watch: the context, the vendor ImsManager and the WfcRegistrationListener
 * that WfcImsConnectionListener registers with that manager once it is connected. The listener
 * reads the context, and UiTaskRunnable kind 9 refreshes the UI with it.
 */
public final class ImsAgent {
    public Object context;
    public Object imsManager;
    public Object registrationListener;
}
