/*
 * Makes a link in the emergency location screen's text open WfcWebViewActivity instead of running
 * the link's own click action. When a finger lifts over any clickable span, it starts that
 * activity with the stored url, the specialPdn flag, an enable_js flag and the phoneId as slot.
 * Every other touch goes to LinkMovementMethod unchanged.
 */
package app.address.ui;

import android.content.Intent;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

import com.sec.unifiedwfc.vzw.EmergencyLocationInformation;

public final class LinkClickMethod extends LinkMovementMethod {
    public final EmergencyLocationInformation activity;
    public final String url;
    public final boolean specialPdn;

    public LinkClickMethod(EmergencyLocationInformation emergencyLocationInformation, String str, boolean z) {
        this.activity = emergencyLocationInformation;
        this.url = str;
        this.specialPdn = z;
    }

    @Override
    public final boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent motionEvent) {
        // Action 1 is MotionEvent.ACTION_UP, so only the lift of a tap is checked for a link.
        if (motionEvent.getAction() == 1) {
            // Converts the touch to text-layout coordinates by removing padding and adding scroll;
            // for example, x 50 with left padding 10 and no scroll gives 40, which the layout maps
            // to a line and then a character offset.
            int scrollX = textView.getScrollX() + (((int) motionEvent.getX()) - textView.getTotalPaddingLeft());
            int scrollY = textView.getScrollY() + (((int) motionEvent.getY()) - textView.getTotalPaddingTop());
            Layout layout = textView.getLayout();
            ClickableSpan[] clickableSpanArr = (ClickableSpan[]) spannable.getSpans(layout.getOffsetForHorizontal(layout.getLineForVertical(scrollY), scrollX), layout.getOffsetForHorizontal(layout.getLineForVertical(scrollY), scrollX), ClickableSpan.class);
            Log.i("[UNWFC]-- Helper", "on link click event outside");
            if (clickableSpanArr.length != 0) {
                Log.i("[UNWFC]-- Helper", "on link click event");
                EmergencyLocationInformation emergencyLocationInformation = this.activity;
                Log.i("[UNWFC]-- EmergencyLoc", "T&CLink: onLinkClick: ");
                Intent intent = new Intent();
                intent.putExtra("url", this.url);
                intent.putExtra("special_pdn", this.specialPdn);
                intent.putExtra("enable_js", true);
                intent.putExtra("http_post", true);
                intent.setClassName("com.sec.unifiedwfc", "com.sec.unifiedwfc.WfcWebViewActivity");
                intent.putExtra("http_post", false);
                int i = EmergencyLocationInformation.DEFAULT_SLOT;
                intent.putExtra("slot", emergencyLocationInformation.phoneId);
                emergencyLocationInformation.startActivity(intent);
                // Returning true consumes the tap, so neither the span's own onClick nor the
                // superclass handling runs for it.
                return true;
            }
        }
        return super.onTouchEvent(textView, spannable, motionEvent);
    }
}
