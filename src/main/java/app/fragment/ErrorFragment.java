/*
 * Holds the Wi-Fi calling error message for one phone. The phone id comes from the arguments or,
 * without them, from the VoWiFi-enabled phone. onViewCreated then binds the error TextView and
 * builds the E911Callback that link taps use. Text arrives later, either through setText or from
 * TextUpdateTask and ErrorLinkSpan, which read textView, phoneId and updater directly, so these
 * only work after the view exists.
 */
package app.fragment;

import app.listeners.NotificationUtilsKt;

import e911helper.E911Callback;

import android.os.BaseBundle;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.A_2;
import androidx.fragment.app.Fragment;

import app.messaging.WfcUtil2;

import app.common.log.VzwOptInUtils;

import com.sec.unifiedwfc.R;

public class ErrorFragment extends Fragment {
    public static final int ERROR_CODE_50;
    public static final int ERROR_CODE_81;
    public static final int ERROR_CODE_82;

    static {
        ERROR_CODE_50 = 50;
        ERROR_CODE_81 = 81;
        ERROR_CODE_82 = 82;
    }

    /**
     * This is set in onViewCreated, and span clicks rely on it being set by then.
     */
    public E911Callback updater;

    /**
     * Null until onViewCreated; writers check it and only log while it is still null.
     */
    public TextView textView = null;

    public int phoneId;

    public static ErrorFragment newInstance(int phoneId) {
        ErrorFragment myFragment = new ErrorFragment();

        Bundle args = new Bundle();
        args.putInt("phoneId", phoneId);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BaseBundle args = getArguments();
        if (args != null) {
            phoneId = args.getInt("phoneId", 0);
        } else {
            phoneId = WfcUtil2.getVoWifiEnabledPhoneId(requireActivity());
        }
        VzwOptInUtils.appendIntAndLog(
                new StringBuilder("onCreateView: for phoneID: "), phoneId, "[UNWFC]-- WfcErrorPreference");
        return inflater.inflate(R.layout.error_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        textView = (TextView) view.findViewById(R.id.tvError);

        // The carrier notifier is tied to this fragment's phone and its CSC sales code, and is
        // handed an A_2 wrapping this fragment.
        updater =
                NotificationUtilsKt.createCarrierNotifier(
                        view.getContext(),
                        phoneId,
                        WfcUtil2.getCscSalesCodeForPhone(phoneId),
                        new A_2(8, this));
    }

    public final void setText(CharSequence text) {
        Log.i("[UNWFC]-- WfcErrorPreference", "setText:" + text.toString());
        if (textView != null) {
            Log.i(
                    "[UNWFC]-- WfcErrorPreference",
                    "setting text:" + text);
            // The text is parsed as HTML, so tags in it become styling and links rather than
            // showing literally.
            textView.setText(Html.fromHtml(text.toString(), 0));
        } else {
            Log.i("[UNWFC]-- WfcErrorPreference", "mTextView is null");
        }
    }
}
