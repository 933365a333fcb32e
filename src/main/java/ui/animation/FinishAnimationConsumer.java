/*
 * Finishes a ScaleAnimator's pending run. When pending is set, it clears the flag and animates
 * from the current scale back to 1.0 over 350 ms with the shared exit interpolator.
 */
package ui.animation;

import android.animation.ValueAnimator;

import java.util.function.Consumer;

public final class FinishAnimationConsumer implements Consumer {
    @Override
    public final void accept(Object obj) {
        ScaleAnimator scaleAnimator = (ScaleAnimator) obj;
        // isAnimating() is true whenever pending is, so this test depends on pending alone.
        if (scaleAnimator.isAnimating() && scaleAnimator.pending) {
            scaleAnimator.pending = false;
            ValueAnimator valueAnimator = scaleAnimator.animator;
            if (valueAnimator.isRunning()) {
                // Cancelling first keeps the reached value, so the new run starts there. For
                // example, 0.9 animates from 0.9 to 1.0.
                valueAnimator.cancel();
            }
            Object animatedValue = valueAnimator.getAnimatedValue();
            valueAnimator.setFloatValues(((Float) animatedValue).floatValue(), 1.0f);
            valueAnimator.setDuration(350L);
            valueAnimator.setInterpolator(ScaleAnimator.exitInterpolator);
            valueAnimator.start();
        }
    }
}
