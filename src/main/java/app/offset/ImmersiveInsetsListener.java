/*
 * Reacts to changes in which window insets the app may control, working on the shared
 * SeslImmersiveScrollBehavior state. In landscape it makes a one-time navigation-bar adjustment.
 * When a0 is set, it re-reads the root insets so the behavior can act on a visible status bar.
 */
package app.offset;

import android.content.res.Configuration;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.SeslImmersiveScrollBehavior;

public final class ImmersiveInsetsListener implements WindowInsetsController.OnControllableInsetsChangedListener {
    public final SeslImmersiveScrollBehavior behavior;

    public ImmersiveInsetsListener(SeslImmersiveScrollBehavior seslImmersiveScrollBehavior) {
        this.behavior = seslImmersiveScrollBehavior;
    }

    @Override
    public final void onControllableInsetsChanged(WindowInsetsController windowInsetsController, int i) {
        SeslImmersiveScrollBehavior seslImmersiveScrollBehavior = this.behavior;
        AppBarLayout app_bar_layout = seslImmersiveScrollBehavior.D;
        boolean landscape = app_bar_layout != null && app_bar_layout.getCurrentOrientation() == Configuration.ORIENTATION_LANDSCAPE;
        // f0 is set once this runs, so the hide, show and switch to transient-bars-by-swipe
        // behavior (value 2) happen at most once until f0 is reset; T() returning true also skips
        // them.
        if (landscape && !seslImmersiveScrollBehavior.T() && !seslImmersiveScrollBehavior.f0) {
            windowInsetsController.hide(WindowInsets.Type.navigationBars());
            windowInsetsController.show(WindowInsets.Type.navigationBars());
            windowInsetsController.setSystemBarsBehavior(2);
            seslImmersiveScrollBehavior.f0 = true;
        }
        // Only a controllable-types mask equal to exactly 8 triggers the refresh; W is overwritten
        // with H's current root insets before it is checked.
        if (seslImmersiveScrollBehavior.a0 && i == 8) {
            SeslImmersiveScrollBehavior seslImmersiveScrollBehavior2 = this.behavior;
            seslImmersiveScrollBehavior2.W = seslImmersiveScrollBehavior2.H.getRootWindowInsets();
            WindowInsets windowInsets = seslImmersiveScrollBehavior.W;
            if (windowInsets != null && windowInsets.isVisible(WindowInsets.Type.statusBars())) {
                if (seslImmersiveScrollBehavior.Q()) {
                    seslImmersiveScrollBehavior.V(true);
                }
            }
        }
    }
}
