package app.address.ui;

import androidx.fragment.app.FragmentManager;

import strictmode.RetainInstanceViolation;
import strictmode.StrictModeChecker;
import strictmode.StrictModeFlag;
import strictmode.StrictModePolicy;

/**
 * Library code moved out of VzwRetainedFragment; nothing calls it. These lines were the inlined
 * body of the fragment library's setRetainInstance(true) (strict-mode check and retain
 * registration), which VzwRetainedFragment.onCreate now calls directly. Kept out of the build.
 */
final class VzwRetainedFragmentLibraryParts extends androidx.fragment.app.Fragment {
    final void retainInstance() {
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
    }

    final void destroyed() {
        this.G = true;
    }
}
