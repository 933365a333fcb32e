/*
 * Hosts WfcAirplaneDialogFragment in a dialog-themed activity and shows it from onResume.
 */
package com.sec.unifiedwfc.sprint.commerical.ui;

import app.wfc.prefs.WfcAirplaneDialogFragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import com.sec.unifiedwfc.R;

public class WfcAirPlaneDialogActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DialogHostTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onResume() {

        FragmentManager fm = getFragmentManager();
        // Checking for the tag first stops each resume from adding another dialog. For example,
        // after a rotation the fragment manager restores the existing fragment, so no new one is
        // shown.
        Fragment found = fm.findFragmentByTag("[UNWFC]-- AirDilog");

        if (found == null) {
            WfcAirplaneDialogFragment newFragment = new WfcAirplaneDialogFragment(0);
            newFragment.show(fm, "[UNWFC]-- AirDilog");
        }
        super.onResume();
    }

}
