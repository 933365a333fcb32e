package app.api;

import android.content.Context;

import app.messaging2.ServiceBridge;

/**
 * Base of the SMF client APIs: all of them talk through the one ServiceBridge of the process
 * (ServiceBridge.instance), made on first use from the application context.
 */
public class ProvisioningApi {
    public final ServiceBridge service;

    public ProvisioningApi(Context context) {
        synchronized (ServiceBridge.class) {
            if (ServiceBridge.instance == null) {
                ServiceBridge.instance = new ServiceBridge(context.getApplicationContext());
            }
            this.service = ServiceBridge.instance;
        }
    }
}
