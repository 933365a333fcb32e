/*
 * A ProvisioningApi created from the given context, identified by the tag MS_SDK_ManagedClient.
 */
package app.messaging2;

import android.content.Context;

import app.api.ProvisioningApi;

public final class ManagedClient extends ProvisioningApi {
    public static final String TAG = new StringBuilder("MS_SDK_").append(ManagedClient.class.getSimpleName()).toString();

    public ManagedClient(Context context) {
        super(context);
    }
}
