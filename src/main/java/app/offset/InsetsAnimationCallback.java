package app.offset;

import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import com.google.android.material.appbar.SeslImmersiveScrollBehavior;

import java.util.List;

public final class InsetsAnimationCallback extends WindowInsetsAnimation.Callback {
    public final SeslImmersiveScrollBehavior behavior;

    public InsetsAnimationCallback(SeslImmersiveScrollBehavior seslImmersiveScrollBehavior) {
        // Dispatch mode 1 lets the animation callbacks continue on to the child views of the view
        // this callback is set on.
        super(1);
        this.behavior = seslImmersiveScrollBehavior;
    }

    @Override
    public final void onEnd(WindowInsetsAnimation windowInsetsAnimation) {
        super.onEnd(windowInsetsAnimation);
        SeslImmersiveScrollBehavior seslImmersiveScrollBehavior = this.behavior;
        View view = seslImmersiveScrollBehavior.I;
        if (view != null && !seslImmersiveScrollBehavior.D.Q) {
            seslImmersiveScrollBehavior.W = view.getRootWindowInsets();
            WindowInsets windowInsets = this.behavior.W;
            if (windowInsets != null) {
                this.behavior.I.dispatchApplyWindowInsets(windowInsets);
            }
        }
    }

    @Override
    public final WindowInsets onProgress(WindowInsets windowInsets, List list) {
        return windowInsets;
    }
}
