/*
 * Clickable span that stands in for a URLSpan in error text: a tap asks the fragment's updater to
 * update the emergency address instead of opening the URL, which is only logged.
 */
package app.fragment;

import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;

public final class ErrorLinkSpan extends ClickableSpan {

    public final ErrorFragment errorFragment;
    public final URLSpan span;

    public ErrorLinkSpan(ErrorFragment errorPreference, URLSpan span) {
        super();
        this.errorFragment = errorPreference;
        this.span = span;
    }

    @Override
    public final void onClick(View view) {
        Log.d("[UNWFC]-- WfcErrorPreference", "Setting click on span: " + span.getURL());
        errorFragment.updater.updateEmergencyAddress();
    }
}
