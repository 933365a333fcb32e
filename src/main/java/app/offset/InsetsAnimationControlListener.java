/*
 * Takes the window insets animation controller for the behavior, keeps it in T while control
 * lasts, and clears T, S and X when control finishes. Once the controller is ready, it fixes the
 * insets at the stored top N and bottom O values. A side inset is added only in gesture
 * navigation.
 */
package app.offset;

import android.graphics.Insets;
import android.provider.Settings;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimationControlListener;
import android.view.WindowInsetsAnimationController;

import app.widget.NavigationUtils;

import com.google.android.material.appbar.SeslImmersiveScrollBehavior;

public final class InsetsAnimationControlListener implements WindowInsetsAnimationControlListener {
    public final SeslImmersiveScrollBehavior behavior;

    public InsetsAnimationControlListener(SeslImmersiveScrollBehavior seslImmersiveScrollBehavior) {
        this.behavior = seslImmersiveScrollBehavior;
    }

    @Override
    public final void onCancelled(WindowInsetsAnimationController windowInsetsAnimationController) {
        // Cancellation is handed to M() instead of clearing the fields here.
        this.behavior.M();
    }

    @Override
    public final void onFinished(WindowInsetsAnimationController windowInsetsAnimationController) {
        SeslImmersiveScrollBehavior seslImmersiveScrollBehavior = this.behavior;
        seslImmersiveScrollBehavior.T = null;
        seslImmersiveScrollBehavior.S = null;
        seslImmersiveScrollBehavior.X = false;
    }

    @Override
    public final void onReady(WindowInsetsAnimationController windowInsetsAnimationController, int i) {
        SeslImmersiveScrollBehavior seslImmersiveScrollBehavior = this.behavior;
        if (seslImmersiveScrollBehavior.H == null) {
            return;
        }
        seslImmersiveScrollBehavior.S = null;
        seslImmersiveScrollBehavior.T = windowInsetsAnimationController;
        int left = 0;
        int right;
        // In gesture mode, W must already hold insets, because its navigation-bar insets are read
        // here. Example: an edge inset of 24, with navigation insets left 24 and active_edge_area
        // 0, gives left 24 and right 0. The same inset matching insets.right with area 1, also the
        // default when the setting is unset, keeps right 24. Any other combination gives no side
        // inset.
        if (NavigationUtils.isGestureMode(seslImmersiveScrollBehavior.G)) {
            Insets insets = seslImmersiveScrollBehavior.W.getInsets(WindowInsets.Type.navigationBars());
            right = NavigationUtils.getEdgeInset(seslImmersiveScrollBehavior.G);
            int edgeArea = Settings.System.getInt(seslImmersiveScrollBehavior.G.getContentResolver(), "active_edge_area", 1);
            // Keep the inset only on the side where the edge area is configured
            if (right == insets.left && edgeArea == 0) {
                left = right;
                right = 0;
            } else if (right != insets.right || edgeArea != 1) {
                right = 0;
            }
        } else {
            right = 0;
        }
        float top = seslImmersiveScrollBehavior.N;
        float bottom = seslImmersiveScrollBehavior.O;
        // Alpha and fraction of 1.0 apply the insets fully and opaquely at once.
        seslImmersiveScrollBehavior.T.setInsetsAndAlpha(Insets.of(left, (int) top, right, (int) bottom), 1.0f, 1.0f);
    }
}
