/*
 * One listener serves three animation roles chosen by kind, and target must have the matching
 * type. For kind 0 it is an ObjectAnimator whose target view is made visible when the animation
 * starts. For kind 1 it is a ScaleAnimator that receives the animator's last value when the
 * animation ends. For every other kind it is a RecyclerView whose item-animation state is reset
 * and redrawn at the end. Cancel and repeat events do nothing for any kind.
 */
package app.offset;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.recycler.ItemAnimator;
import app.recycler.SeslItemAnimator;
import ui.animation.ScaleAnimator;

public final class AnimatorCallback implements Animator.AnimatorListener {
    public final Object target;
    public final int kind;

    public AnimatorCallback(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    private final void onScaleCancel(Animator animator) {}

    private final void onItemAnimationCancel(Animator animator) {}

    private final void onScaleRepeat(Animator animator) {}

    private final void onItemAnimationRepeat(Animator animator) {}

    private final void onScaleStart(Animator animator) {}

    private final void onItemAnimationStart(Animator animator) {}

    /**
     * Clears three RecyclerView fields and resets p to 0 only when the item animator is a
     * SeslItemAnimator; the invalidate afterwards requests a redraw so the reset state is drawn.
     */
    private final void onItemAnimationEnd(Animator animator) {
        RecyclerView recyclerView = (RecyclerView) this.target;
        recyclerView.D0 = null;
        recyclerView.E0 = false;
        recyclerView.F0 = false;
        ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SeslItemAnimator) {
            ((SeslItemAnimator) itemAnimator).p = 0;
        }
        recyclerView.invalidate();
    }

    private final void onScaleAnimationEnd(Animator animator) {
        // The animator passed in must be a ValueAnimator with Float values, otherwise the casts
        // throw.
        float floatValue = ((Float) ((ValueAnimator) animator).getAnimatedValue()).floatValue();
        ((ScaleAnimator) this.target).applyScale(floatValue);
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0:
                return;
            case 1:
                onScaleAnimationEnd(animator);
                return;
            default:
                onItemAnimationEnd(animator);
                return;
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (this.kind) {
            case 0:
                onShowAnimationStart(animator);
                return;
            default:
                return;
        }
    }

    private final void onShowAnimationStart(Animator animator) {
        // Reads the view from the stored ObjectAnimator, not from the animator argument; a null or
        // non-View target leaves nothing to show.
        Object target = ((ObjectAnimator) this.target).getTarget();
        View view = null;
        if (target instanceof View) {
            view = (View) target;
        }
        if (view != null) {
            view.setVisibility(0);
        }
    }
}
