package app.offset;

import app.behavior.BehaviorAnimatorListener;
import app.entitlement.EntitlementClient;
import app.host.ActivityHost;
import app.common.log.VzwOptInUtils;
import app.messaging.CanadaProvisioningHandler;
import app.messaging.MessengerTask;
import app.messaging.WfcRepository;
import app.messaging.WfcUtil;
import app.messaging2.ErrorResponse;
import app.messaging2.SmfRequestHandler;
import app.messaging2.WorkerHost;
import app.preference.PreferenceAdapter;
import app.preference.PreferenceFragment;
import app.recycler.RecyclerScrollListener;
import app.tasks.BackgroundTask;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.util.Log;
import android.util.TypedValue;
import android.view.animation.PathInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.SeslImmersiveScrollBehavior;

/**
 * Routes each message by kind to one target, and the target's type must match the kind: 0
 * SeslImmersiveScrollBehavior, 1 EntitlementClient, 2 CanadaProvisioningHandler, 3
 * PreferenceFragment, 4 RecyclerView, and any other value WorkerHost. A mismatch fails with
 * ClassCastException when the first message arrives.
 */
public final class DispatchHandler extends Handler {
    public final Object target;
    public final int kind;

    /**
     * The no-argument super() binds to the calling thread's Looper, so this constructor must run
     * on a thread that has one.
     */
    public DispatchHandler(CanadaProvisioningHandler canadaProvisioningHandler) {
        super();
        this.kind = 2;
        this.target = canadaProvisioningHandler;
    }

    /**
     * The kind chosen here decides which cast handleMessage applies to obj.
     */
    public DispatchHandler(Object obj, Looper looper, int i) {
        super(looper);
        this.kind = i;
        this.target = obj;
    }

    /**
     * Acts only on what == 100 and only while Q() holds. The animation ends at (int)(h - height).
     * For example, with height 300 and h 80 it ends at -220. It starts at -300 when Z is set;
     * otherwise start and end are equal.
     */
    private final void handleImmersiveScrollMessage(Message message) {
        SeslImmersiveScrollBehavior seslImmersiveScrollBehavior = (SeslImmersiveScrollBehavior) this.target;
        if (message.what != 100 || !seslImmersiveScrollBehavior.Q()) {
            return;
        }
        // b0 holds the last value applied, so ScrollAnimatorListener can scroll the target by each
        // frame's delta rather than by the absolute value.
        int i = -seslImmersiveScrollBehavior.D.getUpNestedPreScrollRange();
        CoordinatorLayout coordinatorLayout = seslImmersiveScrollBehavior.E;
        AppBarLayout appBarLayout = seslImmersiveScrollBehavior.D;
        seslImmersiveScrollBehavior.b0 = i;
        PathInterpolator pathInterpolator = new PathInterpolator(0.17f, 0.17f, 0.2f, 1.0f);
        float h = seslImmersiveScrollBehavior.D.h();
        float height = (-seslImmersiveScrollBehavior.D.getHeight()) + h;
        int[] offsets = {0};
        ValueAnimator valueAnimator = seslImmersiveScrollBehavior.c0;
        // The update listener is attached only when the animator is created; a reused animator is
        // cancelled first so two runs never drive b0 at once.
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
        seslImmersiveScrollBehavior.c0.setIntValues(seslImmersiveScrollBehavior.Z ? -seslImmersiveScrollBehavior.D.getHeight() : (int) height, (int) height);
        seslImmersiveScrollBehavior.c0.start();
    }

    /**
     * Hover auto-scroll. Only what == 0 is handled, and an adapter must be attached.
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
            // D1 is whole seconds since E1; integer division drops the remainder, so 2999 ms gives
            // 2.
            recyclerView.D1 = (currentTimeMillis - recyclerView.E1) / 1000;
            // Throttle: with w1 set, at least F1 ms must have passed since H1; with P0 set, at
            // least G1 ms. Otherwise this message does nothing and nothing is re-posted.
            if ((!recyclerView.w1 || currentTimeMillis - recyclerView.H1 >= recyclerView.F1) && (!recyclerView.P0 || currentTimeMillis - recyclerView.H1 >= recyclerView.G1)) {
                // K1 makes the listener see state 1 only once per hover.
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
                // Converts the q2 dp value to pixels; adding 0.5 before the int cast rounds to the
                // nearest pixel.
                int applyDimension = (int) (TypedValue.applyDimension(1, RecyclerView.q2, recyclerView.x0.getResources().getDisplayMetrics()) + 0.5f);
                recyclerView.B1 = applyDimension;
                // With a base step of 30 px, j = 3 gives 33, j = 4 gives 36, j >= 5 gives 39, and
                // j <= 2 keeps 30. The int cast truncates each bonus.
                long j = recyclerView.D1;
                // The scroll step grows the longer the hover lasts
                if (j > 2 && j < 4) {
                    recyclerView.B1 = applyDimension + ((int) (applyDimension * 0.1d));
                } else if (j >= 4 && j < 5) {
                    recyclerView.B1 = applyDimension + ((int) (applyDimension * 0.2d));
                } else if (j >= 5) {
                    recyclerView.B1 = applyDimension + ((int) (applyDimension * 0.3d));
                }
                // I1 == 2 scrolls toward negative offsets and any other value toward positive
                // ones; a reversed horizontal layout flips the sign. When the direction differs
                // from U1 while T1 is set, a1, c1 and b1 are reset for the new direction.
                int i2 = recyclerView.I1;
                int verticalEdgeEffectDimension;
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
                // An empty list has no last child, so nothing happens.
                if (recyclerView.getChildAt(recyclerView.getChildCount() - 1) != null) {
                    // Scrolls only if that direction can still move. The zero-delay re-post keeps
                    // scrolling on every loop pass until an edge is reached or the hover stops.
                    if ((verticalEdgeEffectDimension < 0 && backwardScrollable) || (verticalEdgeEffectDimension > 0 && forwardScrollable)) {
                        recyclerView.F0(horizontal ? 1 : 2, 1);
                        int dx = horizontal ? (reversed ? -verticalEdgeEffectDimension : verticalEdgeEffectDimension) : 0;
                        int dy = vertical ? verticalEdgeEffectDimension : 0;
                        // If B returns false the step is applied through u0 and the state is set
                        // to 1; otherwise the step goes to n.
                        if (!((RecyclerView) this.target).B(dx, dy, null, null, 1)) {
                            recyclerView.u0(horizontal ? (reversed ? -verticalEdgeEffectDimension : verticalEdgeEffectDimension) : 0, !vertical ? 0 : verticalEdgeEffectDimension, null, 0);
                            recyclerView.setScrollState(1);
                        } else {
                            recyclerView.n(verticalEdgeEffectDimension);
                        }
                        recyclerView.b2.sendEmptyMessageDelayed(0, 0L);
                        return;
                    }
                    // Mode 0 always allows the edge glow. Mode 1 allows it only when content
                    // overflows: not every adapter item is shown, or the first or last child
                    // reaches past the R1 padding.
                    int overScrollMode = recyclerView.getOverScrollMode();
                    boolean canOverScroll = false;
                    int childCount;
                    if (overScrollMode == 0) {
                        canOverScroll = true;
                    } else if (overScrollMode == 1 && (childCount = recyclerView.getChildCount()) != 0 && (childCount != recyclerView.p.a() || recyclerView.getChildAt(0).getTop() < recyclerView.R1.top || recyclerView.getChildAt(childCount - 1).getBottom() > recyclerView.getHeight() - recyclerView.R1.bottom)) {
                        canOverScroll = true;
                    }
                    // J1 limits the edge effect to once per hover at an edge.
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
                                // Absorbs a fixed 10000 velocity on the reached edge and releases
                                // the opposite edge, so only one side glows.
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
                    if (recyclerView.Q == 1) {
                        recyclerView.setScrollState(0);
                    }
                    // J1 is set even when no glow was possible, so this edge branch settles after
                    // one pass.
                    if (!canOverScroll && !recyclerView.J1) {
                        recyclerView.J1 = true;
                    }
                }
            }
        }
    }

    @Override
    public final void handleMessage(Message message) {
        // Every path in case 1 returns, so it never falls through into case 2.
        switch (kind) {
            case 0: {
                handleImmersiveScrollMessage(message);
                return;
            }
            case 1: {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("handleMessage:");
                VzwOptInUtils.appendIntAndLog(stringBuilder, message.what, "[UNWFC]-- TS43API");
                EntitlementClient entitlementClient = (EntitlementClient) this.target;
                if (((ActivityHost) entitlementClient.host) == null) {
                    Log.i("[UNWFC]-- TS43API", "mResult null");
                } else {
                    Log.i("[UNWFC]-- TS43API", "mResult not null");
                }
                // A null host drops the update. what 5, 6 and unknown values are ignored.
                switch (message.what) {
                    case 0:
                        ActivityHost activityHost = (ActivityHost) entitlementClient.host;
                        if (activityHost != null) {
                            activityHost.setState(4);
                            return;
                        }
                        return;
                    case 1:
                        ActivityHost activityHost2 = (ActivityHost) entitlementClient.host;
                        if (activityHost2 != null) {
                            activityHost2.setState(2);
                            return;
                        }
                        return;
                    case 2:
                        ActivityHost activityHost3 = (ActivityHost) entitlementClient.host;
                        if (activityHost3 != null) {
                            // arg2 7 and 6 each pick their own state; any other arg2 falls back to
                            // state 1.
                            int i2 = message.arg2;
                            if (i2 == 7) {
                                activityHost3.setState(8);
                                return;
                            } else if (i2 == 6) {
                                activityHost3.setState(7);
                                return;
                            } else {
                                activityHost3.setState(1);
                                return;
                            }
                        }
                        return;
                    case 3:
                        ActivityHost activityHost4 = (ActivityHost) entitlementClient.host;
                        if (activityHost4 != null) {
                            activityHost4.setState(3);
                            return;
                        }
                        return;
                    case 4:
                        ActivityHost activityHost5 = (ActivityHost) entitlementClient.host;
                        if (activityHost5 != null) {
                            activityHost5.setState(6);
                            return;
                        }
                        return;
                    case 5:
                    case 6:
                    default:
                        return;
                    case 7:
                        Log.i("[UNWFC]-- TS43API", "websheet cancelled");
                        ActivityHost activityHost6 = (ActivityHost) entitlementClient.host;
                        if (activityHost6 != null) {
                            activityHost6.setState(5);
                            return;
                        }
                        return;
                }
            }
            case 2:
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("handleMessage phoneId: ");
                CanadaProvisioningHandler canadaProvisioningHandler = (CanadaProvisioningHandler) this.target;
                stringBuilder2.append(canadaProvisioningHandler.phoneId);
                stringBuilder2.append(" mIsSimProvisioned: ");
                VzwOptInUtils.appendBooleanAndLog(stringBuilder2, canadaProvisioningHandler.registered, "[UNWFC]-- CanadaProvisioning");
                // Any message.what ends the wait: the dialog is dismissed, the slot flag is
                // cleared and the observer is unregistered. phoneId must be a valid index into
                // simSlotFlags.
                if (canadaProvisioningHandler.progressDialog != null) {
                    int i3 = message.what;
                    canadaProvisioningHandler.dismissDialog();
                    int phoneId = canadaProvisioningHandler.phoneId;
                    WfcUtil.flags[phoneId] = false;
                    Context applicationContext = canadaProvisioningHandler.context.getApplicationContext();
                    CanadaProvisioningHandler.unregisterMdnObserver(canadaProvisioningHandler, applicationContext.getContentResolver());
                    // Provisioning is written as false only for VoWiFi in Canada while the SIM is
                    // still not registered.
                    if (WfcUtil.isVowifiInCanada(applicationContext, canadaProvisioningHandler.phoneId) && !canadaProvisioningHandler.registered) {
                        WfcRepository.setWfcEnabled(canadaProvisioningHandler.phoneId, canadaProvisioningHandler.context, false);
                        return;
                    }
                    return;
                }
                Log.i("[UNWFC]-- CanadaProvisioning", "mProgressDialog is null");
                return;
            case 3:
                // Only what == 1 rebinds the list, with a fresh adapter built from the current
                // screen.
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
            default:
                // Sets the handler thread's priority to background (10). It stays that way for
                // every later message on this thread.
                Process.setThreadPriority(10);
                Messenger messenger = message.replyTo;
                WorkerHost workerHost = (WorkerHost) this.target;
                // Without replyTo no answer can be sent, so the request is dropped.
                if (messenger == null) {
                    workerHost.context.getPackageName();
                    return;
                }
                if (message.getData() == null) {
                    workerHost.context.getPackageName();
                    Messenger messenger2 = message.replyTo;
                    ErrorResponse errorResponse = new ErrorResponse(0);
                    errorResponse.addErrorMessage("request_not_found", 9);
                    SmfRequestHandler.sendReply(messenger2, null, errorResponse.toString());
                    return;
                }
                int i4 = message.what;
                // The Looper recycles the delivered Message after handleMessage returns, so the
                // executors get a copy.
                Message obtain = Message.obtain();
                obtain.copyFrom(message);
                workerHost.context.getPackageName();
                // what 0 runs on ioExecutor; every other code runs as a MessengerTask on
                // taskExecutor.
                if (i4 == 0) {
                    BackgroundTask backgroundTask = new BackgroundTask(workerHost, 9, obtain);
                    workerHost.ioExecutor.execute(backgroundTask);
                    return;
                }
                MessengerTask messengerTask = new MessengerTask(i4, workerHost, obtain);
                workerHost.taskExecutor.execute(messengerTask);
                return;
        }
    }
}
