/*
 * Hosts InternationalDialogFragment in a dialog-themed activity. The type_911 intent extra
 * (default 1) is copied into the fragment's dialogType.
 */
package com.sec.unifiedwfc.sprint.commerical.ui;

import app.wfc.prefs.InternationalDialogFragment;

import android.app.Activity;
import android.os.Bundle;
import com.sec.unifiedwfc.R;

public class International911Modal extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies when the window is created.
        setTheme(R.style.DialogHostTheme);
        super.onCreate(savedInstanceState);

        int type = this.getIntent().getIntExtra("type_911", 1);
        InternationalDialogFragment newFragment = new InternationalDialogFragment();
        newFragment.dialogType = type;
        newFragment.show(this.getFragmentManager(), "missiles");
    }

}
