package app.address.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import strictmode.RetainInstanceViolation;
import strictmode.StrictModeChecker;
import strictmode.StrictModeFlag;
import strictmode.StrictModePolicy;
import app.ui.VzwAddressTask;

/**
 * Retained fragment that holds a running VzwAddressTask across configuration changes.
 */
public class VzwRetainedFragment extends Fragment {
    public AddressSelectionListener listener;
    public Context mAppContext;
    public VzwAddressTask task;

    public final void C(Context context) {
        super.C(context);
        Log.v("[UNWFC]-- VzwRetainedFrag", "onAttach called");
        // The host activity must implement AddressSelectionListener, or this cast throws.
        this.listener = (AddressSelectionListener) context;
        // The application context outlives each activity this retained fragment is reattached to.
        this.mAppContext = context.getApplicationContext();
    }

    public final void D(Bundle bundle) {
        super.D(bundle);
        // Mark this fragment as retained across configuration changes
        StrictModePolicy policy = StrictModeChecker.defaultPolicy;
        StrictModeChecker.logViolation(new RetainInstanceViolation(this, "Attempting to set retain instance for fragment " + this));
        StrictModeChecker.policyFor(this).getClass();
        StrictModeFlag flag = StrictModeFlag.DETECT_RETAIN_INSTANCE_USAGE;
        if ((Object) flag instanceof Void) {
            Void voidFlag = (Void) (Object) flag;
        }
        // Requests instance retention. Without a manager, a flag is set instead of registering
        // now.
        this.D = true;
        FragmentManager manager = this.u;
        if (manager != null) {
            manager.L.b(this);
        } else {
            this.E = true;
        }
        Log.v("[UNWFC]-- VzwRetainedFrag", "onCreate called");
    }

    public final void F() {
        Log.v("[UNWFC]-- VzwRetainedFrag", "onDestroy called");
        VzwAddressTask vzwAddressTask = this.task;
        if (vzwAddressTask != null) {
            // Cancelling with true interrupts a running task when the fragment is destroyed.
            vzwAddressTask.cancel(true);
        }
        this.G = true;
    }
}
