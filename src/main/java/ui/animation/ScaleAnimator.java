/*
 * Drives a scale effect on one view with a single ValueAnimator. Its updates and lifecycle events
 * go to UpdateCallback and AnimatorCallback, both built with mode 1 and this instance. applyScale
 * sets scaleX and scaleY on a plain view. For a ViewGroup, it gives each child a matrix so the
 * children scale about the parent's centre. The pending flag counts as animating, and
 * FinishAnimationConsumer clears it before running back to 1.
 */
package ui.animation;

import app.offset.AnimatorCallback;

import motion.UpdateCallback;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public final class ScaleAnimator {
    /**
     * Both interpolators are static: they are loaded from the first instance's context and then
     * shared by every later instance.
     */
    public static Interpolator enterInterpolator;
    public static Interpolator exitInterpolator;
    public final ValueAnimator animator;
    public final Context context;
    public float scale;
    public View view;
    public boolean isViewGroup = false;
    public boolean pending = false;

    public ScaleAnimator(View view, Context context) {
        this.view = view;
        this.context = context;
        if (view instanceof ViewGroup) {
            this.isViewGroup = true;
        } else {
            this.isViewGroup = false;
        }
        // The animator starts with a single value of 1.0. Callers set the from and to values
        // before each run.
        this.animator = ValueAnimator.ofFloat(1.0f);
        if (enterInterpolator == null) {
            enterInterpolator = AnimationUtils.loadInterpolator(context, 2130772074);
        }
        if (exitInterpolator == null) {
            exitInterpolator = AnimationUtils.loadInterpolator(context, 2130772075);
        }
        animator.addUpdateListener(new UpdateCallback(1, this));
        AnimatorCallback animatorCallback = new AnimatorCallback(1, this);
        animator.addListener(animatorCallback);
    }

    public final void applyScale(float f) {
        View view = this.view;
        // isViewGroup is fixed in the constructor, but view is a public mutable field, so its type
        // is checked again here.
        if (this.isViewGroup && (view instanceof ViewGroup)) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            // Scale each child around the centre of the parent view.
            for (int i = 0; i < childCount; i++) {
                View childAt = viewGroup.getChildAt(i);
                // These are the parent's centre in child coordinates. With a parent of 200x100 and
                // a child at left 20, top 10, they are (80, 40). At f=0.5, the child's origin maps
                // to (-80*0.5+80, -40*0.5+40) = (40, 20), and the centre point stays fixed.
                float width = (this.view.getWidth() / 2.0f) - childAt.getLeft();
                float height = (this.view.getHeight() / 2.0f) - childAt.getTop();
                Matrix matrix = new Matrix();
                matrix.setTranslate(-width, -height);
                matrix.postScale(f, f);
                matrix.postTranslate(width, height);
                childAt.setAnimationMatrix(matrix);
            }
            return;
        }
        this.view.setScaleX(f);
        this.view.setScaleY(f);
    }

    public final boolean isAnimating() {
        // This is true while pending even if the animator is idle.
        return this.pending || this.animator.isRunning();
    }
}
