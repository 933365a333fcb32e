/*
 * Hosts WfcShowAgainDialogFragment, created with argument 0, and shows it under the tag
 * "firstcall".
 */
package com.sec.unifiedwfc.sprint.commerical.ui;

import app.wfc.prefs.WfcShowAgainDialogFragment;

import android.app.Activity;
import android.os.Bundle;

public class FirstCallDialogModal extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WfcShowAgainDialogFragment newFragment = new WfcShowAgainDialogFragment(0);
        newFragment.show(this.getFragmentManager(), "firstcall");
    }

}
