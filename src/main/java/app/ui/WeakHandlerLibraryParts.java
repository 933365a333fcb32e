/*
 * Runs one step of an auto-scroll loop for a NestedScrollView that a WeakHandler holds through a
 * weak reference. On message 1 it derives a step size from how long the scroll has lasted, then
 * either moves the view by that step and posts the next message, or, at the end of the range,
 * fires the edge glow once. The state of the loop lives in the view's own fields: P picks the
 * direction, Q, R_3, S and T time it, E holds the step and U records that the edge was reached.
 */
package app.ui;

import app.view.ViewPropertyStore;

import android.os.Message;
import android.util.TypedValue;
import android.widget.EdgeEffect;

import androidx.core.widget.NestedScrollView;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Library code moved out of WeakHandler: the auto-scroll step of its kind 1 (a NestedScrollView
 * handler). It reads internals of a NestedScrollView build that the AndroidX library does not
 * have, and nothing in the app creates that kind.
 * This file stays out of the build (pom exclusion list).
 */
final class WeakHandlerLibraryParts {
    private WeakHandlerLibraryParts() {
    }

    static void handle(WeakHandler handler, Message msg) {
        WeakReference target = handler.target;
                // Once the view has been collected nothing runs and no next message is posted, so
                // the loop ends.
                NestedScrollView scrollView = (NestedScrollView) target.get();
                if (scrollView != null) {
                    float scrollFactor = NestedScrollView.g0;
                    if (msg.what == 1) {
                        int scrollRange = scrollView.getScrollRange();
                        long currentTimeMillis = System.currentTimeMillis();
                        // Integer division gives whole seconds, so 4500 ms since R_3 becomes 4.
                        scrollView.Q = (currentTimeMillis - scrollView.R_3) / 1000L;
                        // If fewer than S milliseconds have passed since T, nothing happens and no
                        // message is posted.
                        if (currentTimeMillis - scrollView.T >= scrollView.S) {
                            // 10 dp in pixels, rounded by adding 0.5 before truncation: at a
                            // density of 2.0 this gives 20.
                            int baseStep = (int) (TypedValue.applyDimension(1, 10.0F,
                                    scrollView.V.getResources().getDisplayMetrics()) + 0.5F);
                            scrollView.E = baseStep;
                            long elapsed = scrollView.Q;
                            // the auto-scroll step grows the longer the scroll lasts
                            if (elapsed > 2L && elapsed < 4L) {
                                // With a base of 20: an elapsed time of 0 to 2 s keeps 20, 3 s
                                // gives 22, 4 s gives 24 and 5 s or more gives 26.
                                scrollView.E = baseStep + (int) (baseStep * 0.1);
                            } else if (elapsed >= 4L && elapsed < 5L) {
                                scrollView.E = baseStep + (int) (baseStep * 0.2);
                            } else if (elapsed >= 5L) {
                                scrollView.E = baseStep + (int) (baseStep * 0.3);
                            }
                            int delta;
                            // A P of 2 moves toward the top (negative delta); any other value
                            // moves toward the bottom.
                            if (scrollView.P == 2) {
                                delta = scrollView.E * -1;
                            } else {
                                delta = scrollView.E;
                            }
                            WeakHashMap viewMap = ViewPropertyStore.viewMap;
                            scrollView.getLayoutDirection();
                            int canOverScroll = 0;
                            // Scrolls only while room remains in that direction: above 0 for a
                            // negative delta, below scrollRange for a positive one.
                            if (delta < 0 && scrollView.getScrollY() > 0 || delta > 0 && scrollView.getScrollY() < scrollRange) {
                                scrollView.y(2, 1);
                                if (!scrollView.B.c(0, delta, null, null, 1)) {
                                    scrollView.x(0, delta, 250);
                                } else if (scrollView.a0 && (!scrollView.canScrollVertically(-1) || scrollView.c0 != 0)) {
                                    // c0 minus delta, clamped to 0..d0; for example c0 = 10 and
                                    // delta = 20 give -10, which becomes 0.
                                    int offset = scrollView.c0 - delta;
                                    scrollView.c0 = offset;
                                    if (offset < 0) {
                                        scrollView.c0 = 0;
                                    } else {
                                        int maxOffset = scrollView.d0;
                                        if (offset > maxOffset) {
                                            scrollView.c0 = maxOffset;
                                        }
                                    }
                                }
                                // The next step is posted 7 ms later only on this branch, so the
                                // loop stops at an edge.
                                scrollView.M_3.sendEmptyMessageDelayed(1, 7L);
                            } else {
                                int overScrollMode = scrollView.getOverScrollMode();
                                // Mode 0 (always) allows the glow; mode 1 allows it only when
                                // scrollRange is above 0; any other mode gives none.
                                if (overScrollMode == 0 || overScrollMode == 1 && scrollRange > 0) {
                                    canOverScroll = 1;
                                }
                                // U lets the glow fire once per edge hit; it is set right after.
                                if (canOverScroll != 0 && !scrollView.U) {
                                    int direction = scrollView.P;
                                    EdgeEffect bottomGlow = scrollView.i;
                                    EdgeEffect topGlow = scrollView.h;
                                    // Direction 2 pulls h at velocity 10000 and releases i if
                                    // active; direction 1 does the reverse.
                                    if (direction == 2) {
                                        topGlow.setSize(scrollView.getWidth() - scrollView.getPaddingLeft() - scrollView.getPaddingRight(),
                                                scrollView.getHeight());
                                        topGlow.onAbsorb(10000);
                                        if (!bottomGlow.isFinished()) {
                                            bottomGlow.onRelease();
                                        }
                                    } else if (direction == 1) {
                                        bottomGlow.setSize(scrollView.getWidth() - scrollView.getPaddingLeft() - scrollView.getPaddingRight(),
                                                scrollView.getHeight());
                                        bottomGlow.onAbsorb(10000);
                                        if (!topGlow.isFinished()) {
                                            topGlow.onRelease();
                                        }
                                    }
                                    // Keeps redrawing while either glow is still animating.
                                    if (!topGlow.isFinished() || !bottomGlow.isFinished()) {
                                        scrollView.invalidate();
                                    }
                                    scrollView.U = true;
                                }
                                // U is set even without a glow, so this edge branch does nothing
                                // on later messages.
                                if (canOverScroll == 0 && !scrollView.U) {
                                    scrollView.U = true;
                                }
                            }
                        }
                    }
                }
    }
}
