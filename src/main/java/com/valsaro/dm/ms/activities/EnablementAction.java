/*
 * Runnable that performs one step of the enablement screen on a VowifiEnablement, picked by an
 * action code fixed at construction. Code 0 shows the enablement fragment. Any other code opens
 * the web flow: with no pending flow URL it either finishes with the stored pollInterval as the
 * result or re-posts itself as code 0 on the UI thread, and otherwise it swaps the web fragment
 * into the sheet container.
 */
package com.valsaro.dm.ms.activities;

import kotlin.jvm.internal.Intrinsics;

import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sec.unifiedwfc.R;

public final class EnablementAction implements Runnable {

    public final int action;
    public final VowifiEnablement enablement;


    public EnablementAction(VowifiEnablement enablement, int action) {
        this.action = action;
        this.enablement = enablement;
    }

    @Override
    public final void run() {
        int action = this.action;
        VowifiEnablement enablement = this.enablement;
        switch (action) {
            case 0:
                VowifiEnablement.showEnablementFragment(enablement);
                return;
            default:
                int i = VowifiEnablement.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(enablement, "");
                // Without a flow URL, report the stored result unless a retry is requested
                String pendingUrl = enablement.pendingUrl;
                if (pendingUrl == null || pendingUrl.length() == 0) {
                    // -600 re-queues the plain enablement screen; any other value, e.g. 104 set
                    // after failed validation, becomes the finish code after a short toast.
                    if (enablement.pollInterval != -600) {
                        Toast.makeText(enablement, R.string.enablement_timeout_error, 0).show();
                        enablement.finishWithResult(enablement.pollInterval, true);
                        return;
                    } else {
                        enablement.runOnUiThread(new EnablementAction(enablement, 0));
                        return;
                    }
                }
                // flowState 2 marks the web flow as started before the fragment swap.
                enablement.flowState = 2;
                try {
                    // A finishing or destroyed activity gets no fragment transaction and no result
                    // here.
                    if (enablement.isFinishing() || enablement.isDestroyed()) {
                        return;
                    }
                    FragmentManager fragmentManager = enablement.getSupportFragmentManager();
                    fragmentManager.getClass();
                    FragmentTransaction aVar = fragmentManager.beginTransaction();
                    aVar.replace(R.id.web_sheet, (WebSheetFragment) enablement.getWebFragment(), null);
                    aVar.commit();
                    return;
                } catch (Exception unused) {
                    enablement.finishWithResult(102, true);
                    return;
                }
        }
    }
}
