/*
 * A fragment kept across configuration changes so that it can hold the running LaunchTask. When
 * the fragment is destroyed, it cancels that task and drops it.
 */
package app.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;

public final class RetainedFragment extends Fragment {
    public LaunchTask task;

    public RetainedFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("[UNWFC]-- LAUNCH", "RetainedFragment");
        // Retention keeps this instance, and its task field, alive when the activity is recreated.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        Log.v("[UNWFC]-- LAUNCH", "RetainedFragment onDestroy called");
        LaunchTask logtask = this.task;
        if (logtask != null) {
            // cancel(true) may interrupt the background step, and clearing the field prevents a
            // second cancel.
            logtask.cancel(true);
            this.task = null;
        }
        super.onDestroy();
    }

    public RetainedFragment(int i) {}
}
