package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;

import app.fragment.TextUpdateTask;

import e911helper.E911HelperResult;

/**
 * The result sink a carrier E911 helper reports to (kind 8: e is the ErrorFragment that asked,
 * see NotificationUtilsKt.createCarrierNotifier). A result is shown on the fragment's text on the
 * main thread: 202 with the carrier's E911 link, 204 as plain text, any other code with a
 * learn-more link. Kind 20 is a parsed TLV (see crypto.CardUtil.parseTlv): e is a SparseArray of
 * the entries by tag, read in order through a cursor.
 */
public final class A_2 {
    public final int kind;
    public final Object e;
    private int cursor;

    public A_2(int kind, Object e) {
        this.kind = kind;
        this.e = e;
    }

    /** Kind 20: moves to the next TLV entry; false once past the last one. */
    public final boolean a() {
        return ++cursor < ((android.util.SparseArray) e).size();
    }

    /** Kind 20: back to the first TLV entry. */
    public final void c() {
        cursor = 0;
    }

    public final void o(Object result) {
        E911HelperResult info = (E911HelperResult) result;
        int mode = info.result == 202 ? 0 : info.result == 204 ? 1 : 2;
        new Handler(Looper.getMainLooper()).post(new TextUpdateTask(this, info, mode));
    }
}
