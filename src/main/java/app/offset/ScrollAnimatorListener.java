/*
 * Turns each frame of an integer ValueAnimator into a scroll of target view L and an app bar
 * offset update through w. The last value is kept in b0, so each frame applies only the change
 * since the previous one.
 */
package app.offset;

import android.animation.ValueAnimator;
import android.util.Log;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.SeslImmersiveScrollBehavior;

public final class ScrollAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final AppBarLayout appBar;
    public final SeslImmersiveScrollBehavior behavior;
    public final CoordinatorLayout coordinator;
    public final int[] offsets;

    public ScrollAnimatorListener(SeslImmersiveScrollBehavior seslImmersiveScrollBehavior, int[] offsets, CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout) {
        this.behavior = seslImmersiveScrollBehavior;
        this.offsets = offsets;
        this.coordinator = coordinatorLayout;
        this.appBar = appBarLayout;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        SeslImmersiveScrollBehavior seslImmersiveScrollBehavior = this.behavior;
        if (seslImmersiveScrollBehavior.L == null) {
            Log.e("SeslImmersiveScrollBehavior", "mTargetView is null");
            return;
        }
        int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        // Example: with b0 at 100 and a new value of 80, 20 is stored in offsets[0] and L is
        // scrolled by -20. The caller passed in offsets, so it can read the last step from there.
        int i = seslImmersiveScrollBehavior.b0 - intValue;
        int[] offsets = this.offsets;
        offsets[0] = i;
        seslImmersiveScrollBehavior.L.scrollBy(0, -offsets[0]);
        seslImmersiveScrollBehavior.w(this.coordinator, this.appBar, intValue);
        seslImmersiveScrollBehavior.b0 = intValue;
    }
}
