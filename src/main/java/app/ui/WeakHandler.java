package app.ui;

import app.messaging.WfcRepository;
import app.messaging2.ResponseHolder;
import app.messaging2.ServiceBridge;
import app.log.LogFormatter;
import app.view.ViewPropertyStore;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.widget.EdgeEffect;

import androidx.core.widget.NestedScrollView;

import com.sec.unifiedwfc.LaunchUnifiedActivity;
import com.sec.unifiedwfc.VoWifiApplication;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * One Handler shared by several owners, with kind choosing the behaviour; owners are held weakly
 * so a queued message does not keep them alive.
 */
public final class WeakHandler extends Handler {
    public final int kind;
    public WeakReference target;

    /**
     * Bound to the looper of the creating thread, and no target is set here.
     */
    public WeakHandler() {
        this.kind = 2;
    }

    public WeakHandler(NestedScrollView scrollView) {
        this.kind = 1;
        this.target = new WeakReference(scrollView);
    }

    public WeakHandler(LaunchUnifiedActivity activity) {
        this.kind = 0;
        this.target = new WeakReference(activity);
    }

    /**
     * Always delivers on the main thread, whichever thread creates it.
     */
    public WeakHandler(ServiceBridge bridge) {
        super(Looper.getMainLooper());
        this.kind = 4;
        this.target = new WeakReference(bridge);
    }

    public WeakHandler(Looper looper, ServiceBridge bridge) {
        super(looper);
        this.kind = 3;
        this.target = new WeakReference(bridge);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (kind) {
            case 0:
                super.handleMessage(msg);
                // If the activity is already gone, the message is logged and dropped.
                LaunchUnifiedActivity launchActivity = (LaunchUnifiedActivity) target.get();
                if (launchActivity != null) {
                    LogFormatter.logValue(new StringBuilder("message received: "), msg.what, "[UNWFC]-- LAUNCH");
                    switch (msg.what) {
                        case 10000:
                            launchActivity.resumeRunnable.run();
                            return;
                        case 10001:
                            Log.i("[UNWFC]-- LAUNCH", "IGNORE_ON_ACTIVITY_RESULT flushed");
                            return;
                        case 10002:
                            WfcRepository.INSTANCE.sendWfcSettingsUpdatedBroadcast(msg.arg1, VoWifiApplication.appContext, true);
                            return;
                        default:
                            Log.e("[UNWFC]-- LAUNCH", "Unknown msg : " + msg.what);
                            return;
                    }
                }
                Log.e("[UNWFC]-- LAUNCH", "LaunchUnifiedActivity is null");
                return;
            case 1:
                NestedScrollView scrollView = (NestedScrollView) target.get();
                if (scrollView != null) {
                    float scrollFactor = NestedScrollView.g0;
                    if (msg.what == 1) {
                        int scrollRange = scrollView.getScrollRange();
                        long currentTimeMillis = System.currentTimeMillis();
                        // Whole seconds since the scroll began, truncated by integer division:
                        // 3999 ms gives 3.
                        scrollView.Q = (currentTimeMillis - scrollView.R_3) / 1000L;
                        // A step is taken only once S milliseconds have passed since T.
                        if (currentTimeMillis - scrollView.T >= scrollView.S) {
                            // 10 dp converted to pixels and rounded, so at density 2.0 this is 20
                            // px.
                            int baseStep = (int) (TypedValue.applyDimension(1, 10.0F,
                                    scrollView.V.getResources().getDisplayMetrics()) + 0.5F);
                            scrollView.E = baseStep;
                            long elapsed = scrollView.Q;
                            // the auto-scroll step grows the longer the scroll lasts
                            if (elapsed > 2L && elapsed < 4L) {
                                // With a 20 px base: 22 px at 3 s, 24 px at 4 s, 26 px from 5 s
                                // on; 0 to 2 s keep the base.
                                scrollView.E = baseStep + (int) (baseStep * 0.1);
                            } else if (elapsed >= 4L && elapsed < 5L) {
                                scrollView.E = baseStep + (int) (baseStep * 0.2);
                            } else if (elapsed >= 5L) {
                                scrollView.E = baseStep + (int) (baseStep * 0.3);
                            }
                            int delta;
                            // P equal to 2 moves toward the top, so the step is negated.
                            if (scrollView.P == 2) {
                                delta = scrollView.E * -1;
                            } else {
                                delta = scrollView.E;
                            }
                            WeakHashMap viewMap = ViewPropertyStore.viewMap;
                            scrollView.getLayoutDirection();
                            int canOverScroll = 0;
                            // Scrolls only while room is left in the step's direction, and
                            // otherwise falls through to the edge glow.
                            if (delta < 0 && scrollView.getScrollY() > 0 || delta > 0 && scrollView.getScrollY() < scrollRange) {
                                scrollView.y(2, 1);
                                if (!scrollView.B.c(0, delta, null, null, 1)) {
                                    scrollView.x(0, delta, 250);
                                } else if (scrollView.a0 && (!scrollView.canScrollVertically(-1) || scrollView.c0 != 0)) {
                                    // c0 is clamped to the range 0 to d0.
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
                                // Reschedules itself every 7 ms while scrolling can continue.
                                scrollView.M_3.sendEmptyMessageDelayed(1, 7L);
                            } else {
                                int overScrollMode = scrollView.getOverScrollMode();
                                // Mode 0 always allows the glow, and mode 1 only when there is
                                // content to scroll.
                                if (overScrollMode == 0 || overScrollMode == 1 && scrollRange > 0) {
                                    canOverScroll = 1;
                                }
                                // Once U is set, later messages at the edge do nothing more.
                                if (canOverScroll != 0 && !scrollView.U) {
                                    int direction = scrollView.P;
                                    EdgeEffect bottomGlow = scrollView.i;
                                    EdgeEffect topGlow = scrollView.h;
                                    if (direction == 2) {
                                        // Fires the glow at the edge being scrolled toward and
                                        // releases the opposite one.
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
                                    // Redraws only while a glow is still animating.
                                    if (!topGlow.isFinished() || !bottomGlow.isFinished()) {
                                        scrollView.invalidate();
                                    }
                                    scrollView.U = true;
                                }
                                if (canOverScroll == 0 && !scrollView.U) {
                                    scrollView.U = true;
                                }
                            }
                        }
                    }
                }
                return;
            case 2:
                int what = msg.what;
                // These are the DialogInterface button ids, and obj must hold the click listener.
                if (what == -3 || what == -2 || what == -1) {
                    ((DialogInterface.OnClickListener) msg.obj).onClick((DialogInterface) target.get(), msg.what);
                    return;
                } else if (what == 1) {
                    ((DialogInterface) msg.obj).dismiss();
                    return;
                } else {
                    return;
                }
            case 3:
                ServiceBridge bridge = (ServiceBridge) target.get();
                if (bridge != null) {
                    // A missing bundle, request, id or pending entry ends handling here without
                    // waking any waiter.
                    Bundle data = msg.getData();
                    if (data == null) {
                        bridge.context.getPackageName();
                        return;
                    }
                    Bundle request = data.getBundle("smf_original_request");
                    if (request == null) {
                        bridge.context.getPackageName();
                        return;
                    }
                    String id = request.getString("smf_unique_id");
                    if (TextUtils.isEmpty(id)) {
                        bridge.context.getPackageName();
                        return;
                    }
                    // Removing the entry means each id is answered at most once, and a later
                    // duplicate finds nothing.
                    ResponseHolder holder = (ResponseHolder) bridge.pending.remove(id);
                    if (holder == null) {
                        bridge.context.getPackageName();
                        return;
                    }
                    // The body is set under the lock before notifyAll, so the waiter sees it when
                    // it wakes.
                    synchronized (holder.lock) {
                        holder.body = data.getString("smf_response_body");
                        bridge.context.getPackageName();
                        holder.lock.notifyAll();
                    }
                    return;
                }
                return;
            default:
                // For what 1, unbinds the bridge and wakes threads waiting on this handler's
                // monitor.
                super.handleMessage(msg);
                if (msg.what == 1) {
                    ServiceBridge bridge2 = (ServiceBridge) target.get();
                    if (bridge2 != null) {
                        bridge2.unbind();
                    }
                    synchronized (this) {
                        notifyAll();
                    }
                    return;
                }
                return;
        }
    }
}
