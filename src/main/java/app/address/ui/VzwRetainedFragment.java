/*
 * Retained fragment that holds a VzwAddressTask across activity recreation and cancels it when the
 * fragment is finally destroyed.
 */
package app.address.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui.VzwAddressTask;

public class VzwRetainedFragment extends Fragment {
    public AddressSelectionListener listener;
    public Context mAppContext;
    public VzwAddressTask task;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        Log.v("[UNWFC]-- VzwRetainedFrag", "onAttach called");
        // The host must implement AddressSelectionListener or this cast throws; the application
        // context is kept because it outlives any one activity.
        this.listener = (AddressSelectionListener) context;
        this.mAppContext = context.getApplicationContext();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Mark this fragment as retained across configuration changes
        setRetainInstance(true);
        Log.v("[UNWFC]-- VzwRetainedFrag", "onCreate called");
    }

    @Override
    public final void onDestroy() {
        Log.v("[UNWFC]-- VzwRetainedFrag", "onDestroy called");
        VzwAddressTask vzwAddressTask = this.task;
        if (vzwAddressTask != null) {
            // Because the instance is retained, this runs on real teardown and not on rotation;
            // cancel(true) may interrupt the running task.
            vzwAddressTask.cancel(true);
        }
        super.onDestroy();
    }
}
