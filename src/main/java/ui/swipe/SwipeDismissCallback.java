/*
 * Drag-helper callback that drives SwipeDismissBehavior. onViewPressed records the pointer and the
 * view's starting left edge. clampHorizontal limits dragging to the sides allowed by the
 * behavior's d value and the layout direction, and onViewPositionChanged fades the view with
 * distance. onViewFling then picks either a full-width exit or a snap back to the start. The
 * callbacks share activePointerId and originalLeft, which the press sets and the release resets.
 */
package ui.swipe;

import app.net.DismissRunnable;

import app.view.ViewPropertyStore;

import app.wfc.util.WfcUtil;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.util.WeakHashMap;

public final class SwipeDismissCallback extends WfcUtil {
    /**
     * -1 means no pointer is tracked, so any pointer may capture the view.
     */
    public int activePointerId;
    /**
     * Left edge at press time. It is the baseline for clamping, fading and the dismiss threshold.
     */
    public int originalLeft;
    public final SwipeDismissBehavior swipeBehavior;

    public SwipeDismissCallback(SwipeDismissBehavior swipeDismissBehavior) {
        this.swipeBehavior = swipeDismissBehavior;
        this.activePointerId = -1;
    }

    @Override // app.wfc.util.WfcUtil
    public final boolean canCaptureView(View view, int pointerId) {
        int activePointer = this.activePointerId;
        // Capture is allowed only when no pointer is tracked or it is the same pointer, and
        // swipeBehavior.t(view) returns true.
        return (activePointer == -1 || activePointer == pointerId) && this.swipeBehavior.t(view);
    }

    @Override // app.wfc.util.WfcUtil
    public final int clampHorizontal(View view, int left) {
        int minLeft;
        int maxLeft;
        SwipeDismissBehavior swipeDismissBehavior = this.swipeBehavior;
        WeakHashMap viewMap = ViewPropertyStore.store;
        // Layout direction 1 is right-to-left, which mirrors the allowed side.
        boolean isRtl = view.getLayoutDirection() == 1;
        // A d of 0 or 1 allows one side only, mirrored under RTL; any other value allows a full
        // width either way. Example: d=0, LTR, originalLeft=10, width=100 gives the range
        // [10,110], so left=-30 clamps to 10.
        int swipeDirection = swipeDismissBehavior.d;
        if (swipeDirection == 0) {
            if (isRtl) {
                minLeft = this.originalLeft - view.getWidth();
                maxLeft = this.originalLeft;
            } else {
                minLeft = this.originalLeft;
                maxLeft = view.getWidth() + minLeft;
            }
        } else if (swipeDirection != 1) {
            minLeft = this.originalLeft - view.getWidth();
            maxLeft = view.getWidth() + this.originalLeft;
        } else if (isRtl) {
            minLeft = this.originalLeft;
            maxLeft = view.getWidth() + minLeft;
        } else {
            minLeft = this.originalLeft - view.getWidth();
            maxLeft = this.originalLeft;
        }
        return Math.min(Math.max(minLeft, left), maxLeft);
    }

    @Override // app.wfc.util.WfcUtil
    public final int clampVertical(View view, int top) {
        // Returning the current top blocks all vertical movement.
        return view.getTop();
    }

    @Override // app.wfc.util.WfcUtil
    public final int getViewOffset(View view) {
        // The horizontal drag range reported is the view's width.
        return view.getWidth();
    }

    @Override // app.wfc.util.WfcUtil
    public final void onStateUpdate(int state) {
        // Does nothing except dereference swipeBehavior.
        this.swipeBehavior.getClass();
    }

    @Override // app.wfc.util.WfcUtil
    public final void onViewFling(View view, float xVelocity, float yVelocity) {
        // Releasing clears the tracked pointer so the next press can capture any pointer.
        this.activePointerId = -1;
        int width = view.getWidth();
        boolean dismiss = true;
        SwipeDismissBehavior swipeDismissBehavior = this.swipeBehavior;
        int targetLeft;
        if (xVelocity != 0.0f) {
            WeakHashMap viewMap = ViewPropertyStore.store;
            boolean isRtl = view.getLayoutDirection() == 1;
            int swipeDirection = swipeDismissBehavior.d;
            // Only a fling in an allowed direction dismisses the view
            if (swipeDirection == 0) {
                dismiss = isRtl ? xVelocity < 0.0f : xVelocity > 0.0f;
            } else if (swipeDirection == 1) {
                dismiss = isRtl ? xVelocity > 0.0f : xVelocity < 0.0f;
            } else if (swipeDirection != 2) {
                dismiss = false;
            }
        } else {
            // With zero velocity, the view dismisses only if it was dragged at least round(width ×
            // e) from the start. Example: width 200 and e 0.5 give a threshold of 100, so a drag
            // of 80 snaps back.
            int dragDistance = view.getLeft() - this.originalLeft;
            int threshold = Math.round(view.getWidth() * swipeDismissBehavior.e);
            if (Math.abs(dragDistance) < threshold) {
                dismiss = false;
            }
        }
        if (!dismiss) {
            // Snap back to where the drag started
            targetLeft = this.originalLeft;
        } else if (xVelocity < 0.0f) {
            targetLeft = this.originalLeft - width;
        } else if (view.getLeft() >= this.originalLeft) {
            targetLeft = this.originalLeft + width;
        } else {
            targetLeft = this.originalLeft - width;
        }
        // When swipeBehavior.a.o returns true, the DismissRunnable is posted for the next
        // animation frame. Otherwise it runs at once only when dismissing, so a snap back with a
        // false result posts nothing.
        if (swipeDismissBehavior.a.o(targetLeft, view.getTop())) {
            WeakHashMap viewMap = ViewPropertyStore.store;
            view.postOnAnimation(new DismissRunnable(swipeDismissBehavior, view, dismiss));
        } else if (dismiss) {
            new DismissRunnable(swipeDismissBehavior, view, dismiss).run();
        }
    }

    @Override // app.wfc.util.WfcUtil
    public final void onViewPositionChanged(View view, int left, int top) {
        float width = view.getWidth();
        SwipeDismissBehavior swipeDismissBehavior = this.swipeBehavior;
        // Alpha is 1 up to width × f from the start, 0 beyond width × g, and linear between.
        // Example: width 100, f 0.1 and g 0.6 give 10 and 60, so a distance of 35 gives alpha 0.5.
        float alphaEndDistance = view.getWidth() * swipeDismissBehavior.g;
        float alphaStartDistance = width * swipeDismissBehavior.f;
        float distance = Math.abs(left - this.originalLeft);
        if (distance <= alphaStartDistance) {
            view.setAlpha(1.0f);
        } else if (distance >= alphaEndDistance) {
            view.setAlpha(0.0f);
        } else {
            view.setAlpha(Math.min(Math.max(0.0f, 1.0f - ((distance - alphaStartDistance) / (alphaEndDistance - alphaStartDistance))), 1.0f));
        }
    }

    @Override // app.wfc.util.WfcUtil
    public final void onViewPressed(View view, int pointerId) {
        this.activePointerId = pointerId;
        // Must be set before any clamp or fling, since both measure from it.
        this.originalLeft = view.getLeft();
        ViewParent parent = view.getParent();
        if (parent != null) {
            SwipeDismissBehavior swipeDismissBehavior = this.swipeBehavior;
            // c is true only for the duration of the call that stops the parent from intercepting
            // the rest of the gesture.
            swipeDismissBehavior.c = true;
            parent.requestDisallowInterceptTouchEvent(true);
            swipeDismissBehavior.c = false;
        }
    }
}
