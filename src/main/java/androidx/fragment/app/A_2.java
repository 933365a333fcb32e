package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;

import app.fragment.TextUpdateTask;

import valderix.ValdeRixResult;

/**
 * The result sink a carrier E911 helper reports to (kind 8: e is the ErrorFragment that asked,
 * see NotificationUtilsKt.createCarrierNotifier). A result is shown on the fragment's text on the
 * main thread: 202 with the carrier's E911 link, 204 as plain text, any other code with a
 * learn-more link.
 */
public final class A_2 {
    public final int kind;
    public final Object e;

    public A_2(int kind, Object e) {
        this.kind = kind;
        this.e = e;
    }

    public final void o(Object result) {
        ValdeRixResult info = (ValdeRixResult) result;
        int mode = info.result == 202 ? 0 : info.result == 204 ? 1 : 2;
        new Handler(Looper.getMainLooper()).post(new TextUpdateTask(this, info, mode));
    }
}
