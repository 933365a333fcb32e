/*
 * Bind callback used by NsdsClient.connectToService. On connect it stores the service Messenger,
 * sends a message with what 223 carrying the client's reply Messenger, and releases the latch the
 * caller waits on. On disconnect it clears the Messenger, so the next connectToService binds
 * again.
 */
package app.mellabex;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.concurrent.CountDownLatch;

public final class NsdsServiceConnection implements ServiceConnection {
    public final CountDownLatch latch;

    public NsdsServiceConnection(CountDownLatch countDownLatch) {
        this.latch = countDownLatch;
    }

    @Override
    public final void onBindingDied(ComponentName componentName) {
        Log.i("[UNWFC]-- NSDS", "onBindingDied:" + componentName);
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        Log.i("[UNWFC]-- NSDS", "onServiceConnected: Connected to NSDSMultiSimService.");
        NsdsClient.service = new Messenger(service);
        try {
            Message message = new Message();
            message.what = 223;
            // replyTo lets the service answer to NsdsHandler through replyMessenger.
            message.replyTo = NsdsClient.replyMessenger;
            NsdsClient.service.send(message);
        } catch (RemoteException e) {
            Log.e("[UNWFC]-- NSDS", "Could not activate line");
        }
        // Counted down even if the send failed, so connectToService stops waiting as soon as the
        // binder arrives.
        this.latch.countDown();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        Log.i("[UNWFC]-- NSDS", "onServiceDisconnected: Disconnected.");
        NsdsClient.service = null;
    }
}
