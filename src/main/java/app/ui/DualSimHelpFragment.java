/*
 * Inflates the help layout and, for a US operator, replaces the text of both description views
 * with one US-specific string resource. For other operators, the layout's own text stays.
 */
package app.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.messaging.WfcUtil;

import com.sec.unifiedwfc.R;

public class DualSimHelpFragment extends Fragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_launcher, parent, false);
        TextView enable_wifi_calling_desc = (TextView) view.findViewById(R.id.textView1);
        TextView default_voice_calling_desc = (TextView) view.findViewById(R.id.textView2);

        // The null checks skip the update when either view is missing from the layout. Both views
        // then receive the same string.
        if (WfcUtil.isUsOperator() && enable_wifi_calling_desc != null && default_voice_calling_desc != null) {
            Log.d("[UNWFC]-- DualSimHelpPreference", "onCreateView: Updating text for US Operator");
            enable_wifi_calling_desc.setText(R.string.enable_wifi_calling_desc_usops);
            default_voice_calling_desc.setText(R.string.enable_wifi_calling_desc_usops);
        }
        return view;
    }
}
