/*
 * Writes an E911HelperResult's text into the ErrorFragment reached through the A_2 holder's e
 * field. Mode 0 appends the carrier help link as HTML and turns every link into an ErrorLinkSpan.
 * Mode 1 passes the text to ErrorFragment.setText. Any other mode appends a learn-more link whose
 * URL is the help URL id. Each path checks textView for null and only logs when it is.
 */
package app.fragment;

import e911helper.E911HelperResult;

import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;

import androidx.fragment.app.A_2;

import app.messaging.WfcUtil2;
import com.sec.unifiedwfc.R;

public final class TextUpdateTask implements Runnable {

    public final int mode;
    public final A_2 fragment;
    public final E911HelperResult info;

    public TextUpdateTask(A_2 fragment, E911HelperResult info, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                String data = info.data;
                ErrorFragment errorFragment = (ErrorFragment) fragment.e;
                String link =
                        WfcUtil2.buildHelpLink(
                                WfcUtil2.getCarrierHelpUrl(
                                        errorFragment.requireActivity(), errorFragment.phoneId
                                ),
                                errorFragment.getString(R.string.error_help_link));
                // The help link HTML follows the data text directly, with no separator.
                String text = data + link;
                if (errorFragment.textView != null) {
                    Log.i(
                            "[UNWFC]-- WfcErrorPreference",
                            "Setting text to: " + text);
                    CharSequence html = Html.fromHtml(text, 0);
                    SpannableStringBuilder builder = new SpannableStringBuilder(html);
                    // Searching the whole text finds every anchor, including any inside the data
                    // as well as the help link.
                    URLSpan[] allSpans = builder.getSpans(0, html.length(), URLSpan.class);
                    // Replace plain URL spans with spans that handle the click in the fragment.
                    for (URLSpan span : allSpans) {
                        Log.d(
                                "[UNWFC]-- WfcErrorPreference",
                                "FOUND SPAN: " + span.getURL());
                        // Start, end and flags are read before removing the old span, since a
                        // removed span no longer has a position in the builder.
                        int start = builder.getSpanStart(span);
                        int end = builder.getSpanEnd(span);
                        int flags = builder.getSpanFlags(span);
                        builder.setSpan(new ErrorLinkSpan(errorFragment, span), start, end, flags);
                        builder.removeSpan(span);
                    }
                    errorFragment.textView.setText(builder);
                    // LinkMovementMethod is what routes taps to the ErrorLinkSpan onClick.
                    errorFragment.textView.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    Log.e("[UNWFC]-- WfcErrorPreference", "error textview is null");
                }
                break;
            case 1:
                errorFragment = (ErrorFragment) fragment.e;
                errorFragment.setText(info.data);
                break;
            default:
                String str = info.data;
                errorFragment = (ErrorFragment) fragment.e;
                // The link target here is the help URL id itself, not the carrier help URL used in
                // mode 0.
                String url = WfcUtil2.getWfcHelpUrlId(errorFragment.phoneId);
                if (errorFragment.textView == null) {
                    Log.e("[UNWFC]-- WfcErrorPreference", "NUll TextView");
                } else {
                    String learn_more = errorFragment.getResources().getString(R.string.learn_more);
                    SpannableString text2 = new SpannableString(str + " " + learn_more);
                    URLSpan span = new URLSpan(url);
                    // Skips the separating space: for a 10-character str the span starts at 11 and
                    // covers exactly the learn-more word.
                    int start = str.length() + 1;
                    text2.setSpan(span, start, start + learn_more.length(), 33);
                    errorFragment.textView.setText(text2);
                    errorFragment.textView.setMovementMethod(LinkMovementMethod.getInstance());
                }
                break;
        }
    }
}
