/*
 * Runs one of several unrelated deferred jobs, chosen by kind, with inputs held in three untyped
 * slots. Kind 1 turns the four constraint proxy components on or off from broadcast extras and
 * then finishes the pending broadcast. Kind 2 runs a Callable and posts its result to a consumer
 * on a handler. Kind 3 starts a token on the launcher's processor, and kind 0 waits on a future
 * and reports the outcome as finished work. Every other kind, including the 4 set by the header
 * constructor, moves a header fling forward one animation frame at a time.
 */
package app.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.work.impl.background.systemalarm.ConstraintProxy$BatteryChargingProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$BatteryNotLowProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$NetworkStateProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$StorageNotLowProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxyUpdateReceiver;

import com.google.android.material.appbar.AppBarLayout;

import app.callback.ConsumerCallback;
import app.future.ListenableFuture;
import app.listeners.WorkSpec;
import app.offset.HeaderBehavior;
import app.proxy.ProxyEnabler;
import app.retry.Logger;
import app.wfc.provision.WfcProvisionHandler;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    /**
     * What each slot holds depends on kind, and run casts it without checks, so callers must fill
     * the slots to match: for kind 1, mDispatch is the pending result, mActivity the intent and
     * mSpanCount the context.
     */
    public Object mDispatch;
    public Object mActivity;
    public Object mSpanCount;

    public DispatchRunnable(final int kind) {
        this.kind = kind;
    }

    public DispatchRunnable(final Object mActivity, final Object mSpanCount,
            final Object mDispatch, int i) {
        this.kind = i;
        this.mActivity = mActivity;
        this.mSpanCount = mSpanCount;
        this.mDispatch = mDispatch;
    }

    /**
     * Fixes kind to 4, which run handles in its default branch: the behavior goes to mDispatch,
     * the parent to mActivity and the child view to mSpanCount.
     */
    public DispatchRunnable(final HeaderBehavior behavior,
            final CoordinatorLayout parent, final View child) {
        this.kind = 4;
        this.mDispatch = behavior;
        this.mActivity = parent;
        this.mSpanCount = child;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1: {

                BroadcastReceiver.PendingResult result = (BroadcastReceiver.PendingResult) this.mDispatch;
                Context context = (Context) this.mSpanCount;
                Intent intent = (Intent) this.mActivity;

                try {
                    final boolean booleanExtra_2 = intent.getBooleanExtra("KEY_BATTERY_NOT_LOW_PROXY_ENABLED", false);
                    final boolean booleanExtra_3 = intent.getBooleanExtra("KEY_BATTERY_CHARGING_PROXY_ENABLED", false);
                    final boolean booleanExtra_4 = intent.getBooleanExtra("KEY_STORAGE_NOT_LOW_PROXY_ENABLED", false);
                    final boolean booleanExtra_5 = intent.getBooleanExtra("KEY_NETWORK_STATE_PROXY_ENABLED", false);
                    final Logger logger = Logger.get();
                    final String tag = ConstraintProxyUpdateReceiver.a;

                    String logText = "Updating proxies: (BatteryNotLowProxy (" + booleanExtra_2 + "), BatteryChargingProxy (" + booleanExtra_3 + "), StorageNotLowProxy (" + booleanExtra_4 + "), NetworkStateProxy (" + booleanExtra_5 + "), ";

                    logger.log(tag, logText);

                    // Each proxy is enabled when its extra is true and disabled otherwise; a
                    // missing extra counts as false, so it disables that proxy.
                    ProxyEnabler.setComponentEnabled(context, ConstraintProxy$BatteryNotLowProxy.class, booleanExtra_2);
                    ProxyEnabler.setComponentEnabled(context, ConstraintProxy$BatteryChargingProxy.class, booleanExtra_3);
                    ProxyEnabler.setComponentEnabled(context, ConstraintProxy$StorageNotLowProxy.class, booleanExtra_4);
                    ProxyEnabler.setComponentEnabled(context, ConstraintProxy$NetworkStateProxy.class, booleanExtra_5);
                } finally {
                    // This sits in finally so the pending broadcast is released even when logging
                    // or a component toggle throws.
                    result.finish();
                }
                return;
            }

            case 2: {
                Object o;
                try {
                    // Any exception from the callable becomes a null result, so the consumer is
                    // still called.
                    o = ((Callable) this.mActivity).call();
                } catch (Exception z) {
                    o = null;
                }

                // The result reaches the consumer through a DismissRunnable posted on the handler,
                // so the consumer runs on that handler's thread.
                final DismissRunnable runnable = new DismissRunnable((ConsumerCallback)this.mSpanCount, o, 5, false);
                ((Handler)this.mDispatch).post(runnable);
                return;
            }

            case 3: {

                ((WorkerLauncher)this.mActivity).processor.start(((StartStopToken)this.mSpanCount), (WfcProvisionHandler) (this.mDispatch));

                return;
            }

            case 0: {
                // true is the outcome reported when the wait is interrupted or the future failed.
                boolean booleanValue = true;

                try {
                    // Blocks this thread until the future completes.
                    booleanValue = (Boolean)((ListenableFuture)this.mDispatch).get();

                } catch (InterruptedException ex) {
                    // keeps the default result
                } catch (ExecutionException ex2) {
                    // keeps the default result
                }

                ((ErrorResponseBuilder)this.mActivity).onWorkFinished((WorkSpec)this.mSpanCount, booleanValue);

                return;
            }

            default: {
                final View child = (View) this.mSpanCount;
                // A null child or null scroller ends the animation without touching the header.
                if (child != null) {
                    final OverScroller scroller = ((HeaderBehavior) (this.mDispatch)).scroller;
                    if (scroller != null) {
                        // computeScrollOffset advances the scroller and returns true while the
                        // fling still has distance to go; each true result moves the header to the
                        // new y.
                        if (scroller.computeScrollOffset()) {
                            final int currY2 = ((HeaderBehavior) (this.mDispatch)).scroller.getCurrY();

                            ((HeaderBehavior) this.mDispatch).setHeaderOffset(
                                    (CoordinatorLayout) this.mActivity,
                                    child,
                                    currY2
                            );

                            // Posting itself again for the next animation frame repeats this step
                            // until computeScrollOffset returns false.
                            child.postOnAnimation((Runnable) this);
                            return;
                        }

                        // The fling is over: stop the app bar's scroller.
                        final HeaderBehavior baseBehavior = (AppBarLayout.BaseBehavior) this.mDispatch;
                        final AppBarLayout appBarLayout = (AppBarLayout) child;
                        final OverScroller finishedScroller = baseBehavior.scroller;
                        if (finishedScroller != null) {
                            finishedScroller.forceFinished(true);
                        }
                    }
                }

                return;
            }
        }
    }
}
