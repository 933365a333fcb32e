/*
 * Smooth scroller whose behavior depends on mode and on the object passed with it. Mode 0 targets
 * a CarouselLayoutManager: it takes scroll vectors from the manager's a(i) and returns 0 from b
 * and c. Mode 1 targets a z_2: d returns 100 / densityDpi, e is capped at 100, and h fills the
 * action from the distances z_2's b returns. Any other mode uses the superclass for every method.
 */
package carousel;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.google.android.material.carousel.CarouselLayoutManager;

import g0.X_2;
import g0.x_2;
import g0.z_2;

public final class CarouselSmoothScroller extends x_2 {
    public final int mode;
    public final Object target;

    public CarouselSmoothScroller(Object obj, Context context, int i) {
        super(context);
        this.mode = i;
        this.target = obj;
    }

    @Override
    public int b(View view, int i) {
        switch (this.mode) {
            case 0:
                CarouselLayoutManager carouselLayoutManager = (CarouselLayoutManager) this.target;
                carouselLayoutManager.getClass();
                return 0;
            default:
                return super.b(view, i);
        }
    }

    @Override
    public int c(View view, int i) {
        switch (this.mode) {
            case 0:
                CarouselLayoutManager carouselLayoutManager = (CarouselLayoutManager) this.target;
                carouselLayoutManager.getClass();
                return 0;
            default:
                return super.c(view, i);
        }
    }

    @Override
    public float d(DisplayMetrics displayMetrics) {
        switch (this.mode) {
            case 0:
            default:
                return super.d(displayMetrics);
            case 1:
                // Example: at 400 dpi this returns 0.25.
                return 100.0f / ((float) displayMetrics.densityDpi);
        }
    }

    @Override
    public int e(int i) {
        switch (this.mode) {
            case 0:
            default:
                return super.e(i);
            case 1:
                return Math.min(100, super.e(i));
        }
    }

    @Override
    public PointF f(int i) {
        switch (this.mode) {
            case 0:
                return ((CarouselLayoutManager) this.target).a(i);
            default:
                return super.f(i);
        }
    }

    @Override
    public void h(View view, X_2 action) {
        switch (this.mode) {
            case 1:
                z_2 snapHelper = (z_2) this.target;
                int[] distances = snapHelper.b(snapHelper.a.getLayoutManager(), view);
                int dx = distances[0];
                int dy = distances[1];
                // Example: distances (300, -40) give a maximum of 300. If the capped e(300) is
                // 100, the count is ceil(100 / 0.3356) = 298.
                int ceil = (int) Math.ceil(e(Math.max(Math.abs(dx), Math.abs(dy))) / 0.3356d);
                // When the count is 0 or less, the action is left untouched.
                if (ceil > 0) {
                    DecelerateInterpolator decelerateInterpolator = this.j;
                    action.a = dx;
                    action.b = dy;
                    action.c = ceil;
                    action.e = decelerateInterpolator;
                    action.f = true;
                    return;
                }
                return;
            default:
                super.h(view, action);
                return;
        }
    }
}
