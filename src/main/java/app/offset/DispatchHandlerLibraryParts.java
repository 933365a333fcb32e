/*
 * Routes each message to one of three handlers chosen by kind, each casting the shared target to
 * the type its handler expects: a SeslImmersiveScrollBehavior for kind 0, a PreferenceFragment for
 * kind 3 and a RecyclerView for kind 4. Kind 0 starts a short app bar animation, and kind 3
 * replaces the list adapter. Kind 4 scrolls the list one step and posts message 0 again through
 * b2, so it repeats until no direction can move. Any other kind ignores the message.
 */
package app.offset;

import app.behavior.BehaviorAnimatorListener;
import app.preference.PreferenceAdapter;
import app.recycler.RecyclerScrollListener;
import android.animation.ValueAnimator;
import android.util.TypedValue;
import android.view.animation.PathInterpolator;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.preference.PreferenceScreen;
import com.google.android.material.appbar.AppBarLayout;
import app.preference.PreferenceFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.SeslImmersiveScrollBehavior;
import android.os.Message;
import android.util.Log;

/**
 * Library code moved out of DispatchHandler: kind 0 (immersive app bar scroll), kind 3 (preference
 * list rebind) and kind 4 (hover auto-scroll of a list); nothing in the app creates these kinds.
 * This file stays out of the build (pom exclusion list).
 */
final class DispatchHandlerLibraryParts {
    /**
     * Must hold the type that kind expects, otherwise the cast in the handler throws
     * ClassCastException.
     */
    public Object target;

    /**
     * Acts only on what 100, and only while Q() returns true.
     */
    private final void handleImmersiveScrollMessage(Message message) {
        SeslImmersiveScrollBehavior seslImmersiveScrollBehavior = (SeslImmersiveScrollBehavior) this.target;
        if (message.what != 100 || !seslImmersiveScrollBehavior.Q()) {
            return;
        }
        // b0 is set to the negated up-nested pre-scroll range before the animation starts.
        int i = -seslImmersiveScrollBehavior.D.getUpNestedPreScrollRange();
        CoordinatorLayout coordinatorLayout = seslImmersiveScrollBehavior.E;
        AppBarLayout appBarLayout = seslImmersiveScrollBehavior.D;
        seslImmersiveScrollBehavior.b0 = i;
        PathInterpolator pathInterpolator = new PathInterpolator(0.17f, 0.17f, 0.2f, 1.0f);
        float h = seslImmersiveScrollBehavior.D.h();
        float height = (-seslImmersiveScrollBehavior.D.getHeight()) + h;
        // One-element mutable array handed to the update listener.
        int[] offsets = {0};
        ValueAnimator valueAnimator = seslImmersiveScrollBehavior.c0;
        // The animator is created once and gets its update listener only then; a later message
        // cancels the running animation and restarts that same animator.
        if (valueAnimator == null) {
            seslImmersiveScrollBehavior.c0 = new ValueAnimator();
            seslImmersiveScrollBehavior.c0.addUpdateListener(new ScrollAnimatorListener(seslImmersiveScrollBehavior, offsets, coordinatorLayout, appBarLayout));
        } else {
            valueAnimator.cancel();
        }
        seslImmersiveScrollBehavior.c0.addListener(new BehaviorAnimatorListener(1, seslImmersiveScrollBehavior));
        seslImmersiveScrollBehavior.c0.setDuration(150L);
        seslImmersiveScrollBehavior.c0.setInterpolator(pathInterpolator);
        seslImmersiveScrollBehavior.c0.setStartDelay(0L);
        // Ends at h() minus the bar height, starting from minus the full height when Z is set. For
        // example, with height 200 and h() 56 it runs from -200 to -144 when Z is set, and
        // otherwise holds at -144.
        seslImmersiveScrollBehavior.c0.setIntValues(seslImmersiveScrollBehavior.Z ? -seslImmersiveScrollBehavior.D.getHeight() : (int) height, (int) height);
        seslImmersiveScrollBehavior.c0.start();
    }

    /**
     * Handles only what 0, and needs an adapter in p; without one it logs and stops without
     * posting again.
     */
    private final void handleHoverScrollMessage(Message message) {
        int i = message.what;
        RecyclerView recyclerView = (RecyclerView) this.target;
        boolean reversed = false;
        if (i == 0) {
            if (recyclerView.p == null) {
                Log.e("SeslRecyclerView", "No adapter attached; skipping MSG_HOVERSCROLL_MOVE");
                return;
            }
            long currentTimeMillis = System.currentTimeMillis();
            // D1 is the whole seconds elapsed since E1, and it drives the step growth below.
            recyclerView.D1 = (currentTimeMillis - recyclerView.E1) / 1000;
            // While w1 is set, F1 ms must pass since H1, and while P0 is set, G1 ms must.
            // Otherwise this message does nothing and is not posted again.
            if ((!recyclerView.w1 || currentTimeMillis - recyclerView.H1 >= recyclerView.F1) && (!recyclerView.P0 || currentTimeMillis - recyclerView.H1 >= recyclerView.G1)) {
                // K1 makes the listener hear scroll state 1 only once per hover.
                if (recyclerView.w1 && !recyclerView.K1) {
                    RecyclerScrollListener scrollListener = recyclerView.l0;
                    if (scrollListener != null) {
                        recyclerView.L1 = 1;
                        scrollListener.onScrollStateChanged(recyclerView, 1);
                    }
                    recyclerView.K1 = true;
                }
                boolean vertical = recyclerView.q.e();
                boolean horizontal = recyclerView.q.d();
                if (recyclerView.q.A() == 1) {
                    reversed = true;
                }
                boolean forwardScrollable = recyclerView.p();
                boolean backwardScrollable = recyclerView.q();
                // Converts q2 from dp (unit 1) to pixels, rounded to the nearest pixel by the
                // added 0.5.
                int applyDimension = (int) (TypedValue.applyDimension(1, RecyclerView.q2, recyclerView.x0.getResources().getDisplayMetrics()) + 0.5f);
                recyclerView.B1 = applyDimension;
                long j = recyclerView.D1;
                // The scroll step grows the longer the hover lasts
                if (j > 2 && j < 4) {
                    // D1 is a long, so this branch means exactly 3 seconds. With a 20 px base, the
                    // step is 22 px at 3 s, 24 px at 4 s and 26 px from 5 s on; it stays 20 px up
                    // to 2 s.
                    recyclerView.B1 = applyDimension + ((int) (applyDimension * 0.1d));
                } else if (j >= 4 && j < 5) {
                    recyclerView.B1 = applyDimension + ((int) (applyDimension * 0.2d));
                } else if (j >= 5) {
                    recyclerView.B1 = applyDimension + ((int) (applyDimension * 0.3d));
                }
                int i2 = recyclerView.I1;
                int verticalEdgeEffectDimension;
                // When I1 is 2 the step is negative, unless the list is horizontal and reversed.
                // When U1 differs from I1 and T1 is set, a1, c1 and b1 are reset before U1 takes
                // I1.
                if (i2 == 2) {
                    verticalEdgeEffectDimension = (!horizontal || !reversed) ? recyclerView.B1 * (-1) : recyclerView.B1;
                    if (recyclerView.U1 != i2 && recyclerView.T1) {
                        recyclerView.a1 = null;
                        recyclerView.c1 = 0;
                        recyclerView.b1 = recyclerView.W1;
                        recyclerView.U1 = i2;
                        recyclerView.T1 = true;
                    }
                }
                else {
                    verticalEdgeEffectDimension = (!horizontal || !reversed) ? recyclerView.B1 : recyclerView.B1 * (-1);
                    if (recyclerView.U1 != i2 && recyclerView.T1) {
                        recyclerView.a1 = null;
                        recyclerView.c1 = 0;
                        recyclerView.b1 = recyclerView.V1;
                        recyclerView.U1 = i2;
                        recyclerView.T1 = true;
                    }
                }
                if (recyclerView.getChildAt(recyclerView.getChildCount() - 1) != null) {
                    // Scrolls only while there is room in the step's direction: a negative step
                    // needs q() and a positive one needs p().
                    if ((verticalEdgeEffectDimension < 0 && backwardScrollable) || (verticalEdgeEffectDimension > 0 && forwardScrollable)) {
                        recyclerView.F0(horizontal ? 1 : 2, 1);
                        // For a reversed horizontal list, dx is the negated step.
                        int dx = horizontal ? (reversed ? -verticalEdgeEffectDimension : verticalEdgeEffectDimension) : 0;
                        int dy = vertical ? verticalEdgeEffectDimension : 0;
                        // When B(...) returns false, the list moves itself through u0 and enters
                        // scroll state 1; otherwise n(step) is called.
                        if (!((RecyclerView) this.target).B(dx, dy, null, null, 1)) {
                            recyclerView.u0(horizontal ? (reversed ? -verticalEdgeEffectDimension : verticalEdgeEffectDimension) : 0, !vertical ? 0 : verticalEdgeEffectDimension, null, 0);
                            recyclerView.setScrollState(1);
                        } else {
                            recyclerView.n(verticalEdgeEffectDimension);
                        }
                        // Posting message 0 again with no delay is what keeps the hover scroll
                        // going.
                        recyclerView.b2.sendEmptyMessageDelayed(0, 0L);
                        return;
                    }
                    // Mode 0 always allows overscroll. Mode 1 allows it only with children present
                    // and either a child count different from p.a(), or the first child's top
                    // above R1.top, or the last child's bottom below the height minus R1.bottom.
                    int overScrollMode = recyclerView.getOverScrollMode();
                    boolean canOverScroll = false;
                    int childCount;
                    if (overScrollMode == 0) {
                        canOverScroll = true;
                    } else if (overScrollMode == 1 && (childCount = recyclerView.getChildCount()) != 0 && (childCount != recyclerView.p.a() || recyclerView.getChildAt(0).getTop() < recyclerView.R1.top || recyclerView.getChildAt(childCount - 1).getBottom() > recyclerView.getHeight() - recyclerView.R1.bottom)) {
                        canOverScroll = true;
                    }
                    // J1 limits the glow to once: one edge absorbs 10000 and the opposite edge is
                    // released if it is still showing.
                    if (canOverScroll && !recyclerView.J1) {
                        if (horizontal) {
                            recyclerView.E();
                            recyclerView.F();
                        } else {
                            recyclerView.G();
                            recyclerView.D();
                        }
                        int i3 = recyclerView.I1;
                        if (i3 == 2) {
                            if (horizontal) {
                                recyclerView.L.onAbsorb(10000);
                                if (!recyclerView.N.isFinished()) {
                                    recyclerView.N.onRelease();
                                }
                            } else {
                                recyclerView.M_3.onAbsorb(10000);
                                if (!recyclerView.O.isFinished()) {
                                    recyclerView.O.onRelease();
                                }
                            }
                        } else if (i3 == 1) {
                            if (horizontal) {
                                recyclerView.N.onAbsorb(10000);
                                if (!recyclerView.L.isFinished()) {
                                    recyclerView.L.onRelease();
                                }
                            } else {
                                recyclerView.O.onAbsorb(10000);
                                RecyclerView.d(recyclerView, 1);
                                if (!recyclerView.M_3.isFinished()) {
                                    recyclerView.M_3.onRelease();
                                }
                            }
                        }
                        recyclerView.invalidate();
                        recyclerView.J1 = true;
                    }
                    // Scroll state 1 drops back to 0 once movement stops at the end.
                    if (recyclerView.Q == 1) {
                        recyclerView.setScrollState(0);
                    }
                    if (!canOverScroll && !recyclerView.J1) {
                        recyclerView.J1 = true;
                    }
                }
            }
        }
    }

    /**
     * Messages of kinds other than 0, 3 and 4 fall through unhandled.
     */
    public final void handleMessage(Message message) {
        switch (kind) {
            case 0: {
                handleImmersiveScrollMessage(message);
                return;
            }
            // Acts on what 1 only. It rebinds the list to a new PreferenceAdapter over screen g
            // and then calls l(); a null g leaves the list as it was.
            case 3:
                if (message.what != 1) {
                    return;
                }
                PreferenceFragment fragment = (PreferenceFragment) this.target;
                PreferenceScreen preferenceScreen = fragment.preferenceManager.g;
                if (preferenceScreen != null) {
                    fragment.recyclerView.setAdapter(new PreferenceAdapter(preferenceScreen));
                    preferenceScreen.l();
                    return;
                }
                return;
            case 4:
                handleHoverScrollMessage(message);
                return;
        }
    }

    /**
     * Not set by any constructor, so it stays 0 and selects the kind 0 handler until it is
     * assigned.
     */
    public int kind;
}
