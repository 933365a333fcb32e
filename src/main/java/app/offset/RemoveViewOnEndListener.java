/*
 * Removes the view animated by the stored ObjectAnimator from the FrameLayout held by the
 * container once the animation ends.
 */
package app.offset;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.FrameLayout;

import app.listeners.ViewContainer;

public final class RemoveViewOnEndListener implements Animator.AnimatorListener {
    public final ObjectAnimator animator;
    public final ViewContainer container;

    public RemoveViewOnEndListener(ObjectAnimator objectAnimator, ViewContainer viewContainer) {
        this.animator = objectAnimator;
        this.container = viewContainer;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // The target comes from the stored animator, not the argument. Android also calls
        // onAnimationEnd after a cancel, so a cancelled animation removes the view too. A non-View
        // target is left in place.
        Object target = this.animator.getTarget();
        View view = null;
        if (target instanceof View) {
            view = (View) target;
        }
        if (view != null) {
            ViewContainer viewContainer = this.container;
            ((FrameLayout) viewContainer.host).removeView(view);
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
