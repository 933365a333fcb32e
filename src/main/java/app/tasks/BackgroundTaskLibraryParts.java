/*
 * Dispatches one deferred action chosen by the task kind. The run method casts the target and
 * payload to the types that kind expects, then performs one action on them. The actions are:
 * delivering a typeface, cancelling a future, pushing a tracker's state to controllers, building a
 * touch delegate, chaining a worker's future, scheduling a profile install, running a command and
 * releasing its guard, or widening a toolbar's touch targets. The method keeps no state between
 * calls and works only on its arguments. Kind 5 and any unlisted number take the default branch.
 */
package app.tasks;

import app.concurrent.ListenableFuture;
import app.constraints.BaseConstraintTracker;
import app.function.ConsumerCallback;
import app.futures.CancellableState;
import app.futures.ResultFuture;
import app.guard.ResourceGuard;
import app.listeners.WfcManager;
import app.logging.WorkerLogTags;
import app.net.RequestState;
import app.observe.model.ConstraintController;
import app.profile.AsyncHandlers;
import app.profile.ProfileInstallTask;
import app.retry.RetryResult;
import app.touch.InsetsFactory;
import app.touch.TouchTargetDelegate;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.profileinstaller.ProfileInstallerInitializer;
import androidx.work.impl.workers.ConstraintTrackingWorker;
import java.util.LinkedList;
import java.util.Random;
import java.util.concurrent.Future;

/**
 * Library code (typeface, futures, constraint tracking, touch delegates, profile installer and
 * executor task kinds) moved out of BackgroundTask.run; nothing in the app creates these kinds.
 * This file stays out of the build (pom exclusion list).
 */
final class BackgroundTaskLibraryParts {
    /**
     * Callers must pair target and payload with the types their taskType expects, or the first
     * cast throws ClassCastException.
     */
    static void run(int taskType, Object target, Object payload) {
        switch (taskType) {
            case 0: {
                ((TypefaceCallback) target).onTypefaceRetrieved((Typeface) payload);
                break;
            }
            case 1: {
                RequestState requestState = (RequestState) target;
                Future listenableFuture = (ListenableFuture) payload;
                // The incoming future is cancelled with interruption only when the request's
                // stored result is already a CancellableState; otherwise it is left running.
                if (requestState.resultFuture.value instanceof CancellableState) {
                    listenableFuture.cancel(true);
                    break;
                }
                break;
            }
            case 2: {
                List list = (List) target;
                BaseConstraintTracker tracker = (BaseConstraintTracker) payload;
                Iterator iterator = list.iterator();
                // Every controller gets the same tracker state, and currentValue is set before the
                // listener is notified.
                while (iterator.hasNext()) {
                    ConstraintController baseConstraintController = (ConstraintController) iterator.next();
                    Object value = tracker.state;
                    baseConstraintController.currentValue = value;
                    baseConstraintController.notifyListener(baseConstraintController.listener, value);
                }
                break;
            }
            case 3: {
                WfcManager wfcManager = (WfcManager) target;
                wfcManager.getClass();
                TouchTargetDelegate delegate = new TouchTargetDelegate((View) wfcManager.holder);
                // Callbacks queued in extra receive the delegate first, in list order, and the
                // payload callback receives it last.
                Iterator iterator = ((LinkedList) wfcManager.extra).iterator();
                while (iterator.hasNext()) {
                    ((ConsumerCallback) iterator.next()).accept(delegate);
                }
                ((ConsumerCallback) payload).accept(delegate);
                int slop = TouchTargetDelegate.DEFAULT_SLOP;
                break;
            }
            case 4: {
                ConstraintTrackingWorker worker = (ConstraintTrackingWorker) target;
                ListenableFuture innerFuture = (ListenableFuture) payload;
                // Holding the lock on worker.i makes the check of j and the update of k one step
                // for any thread using the same lock. When j is set, k completes with a
                // RetryResult instead of following the inner future.
                synchronized (worker.i) {
                    if (worker.j) {
                        ResultFuture future = worker.k;
                        String tag = WorkerLogTags.TAG;
                        future.set(new RetryResult());
                    } else {
                        worker.k.setFuture(innerFuture);
                    }
                }
                break;
            }
            case 6: {
                ((ProfileInstallerInitializer) target).getClass();
                Handler handler = AsyncHandlers.create(Looper.getMainLooper());
                // nextInt(1000) yields 0 to 999, so the install task runs 5000 to 5999 ms after it
                // is posted to the main looper.
                int jitter = new Random().nextInt(Math.max(1000, 1));
                handler.postDelayed(new ProfileInstallTask((Context) payload, 0), jitter + 5000);
                break;
            }
            case 7: {
                Runnable runnable = (Runnable) payload;
                ResourceGuard guard = (ResourceGuard) target;
                guard.getClass();
                // The guard is released even when the runnable throws, and the return skips the
                // break.
                try {
                    runnable.run();
                    return;
                } finally {
                    guard.release();
                }
            }
            case 8: {
                int toolbarValue = Toolbar.e0;
                Toolbar toolbar = (Toolbar) target;
                toolbar.getClass();
                ViewGroup viewGroup = (ViewGroup) payload;
                TouchTargetDelegate touchTargetDelegate = new TouchTargetDelegate(viewGroup);
                boolean hasTargets = false;
                // The insets come from g's offsets in the parent. For example, top 8 and bottom 40
                // in a parent 56 high pass 8 and 16.
                if (toolbar.v(toolbar.g)) {
                    int top = toolbar.g.getTop();
                    int height = viewGroup.getHeight() - toolbar.g.getBottom();
                    touchTargetDelegate.addTarget(toolbar.g, InsetsFactory.of(0, top, 0, height));
                    hasTargets = true;
                }
                int childCount = viewGroup.getChildCount();
                ActionMenuView actionMenuView = null;
                int index = 0;
                // Stops at the first ActionMenuView child, and any later ones are ignored. If
                // there is none, actionMenuView stays null and the menu step is skipped.
                while (true) {
                    if (index < childCount) {
                        View childAt = viewGroup.getChildAt(index);
                        if (childAt instanceof ActionMenuView) {
                            actionMenuView = (ActionMenuView) childAt;
                            break;
                        } else {
                            index++;
                        }
                    } else {
                        break;
                    }
                }
                // A visibility of 0 is View.VISIBLE, and hidden menu children are skipped the same
                // way.
                if (actionMenuView != null && actionMenuView.getVisibility() == 0) {
                    ViewGroup menuView = (ViewGroup) actionMenuView;
                    int menuChildCount = menuView.getChildCount();
                    for (int childIndex = 0; childIndex < menuChildCount; childIndex++) {
                        View menuChild = menuView.getChildAt(childIndex);
                        if (menuChild.getVisibility() == 0) {
                            // Half the measured width is used: a 48 px child gives 24. Only the
                            // first child also gets 24 in the first inset; the others get 0.
                            int measuredWidth = menuChild.getMeasuredWidth() / 2;
                            touchTargetDelegate.addTarget(menuChild, InsetsFactory.of(childIndex == 0 ? measuredWidth : 0, measuredWidth, 0, measuredWidth));
                            hasTargets = true;
                        }
                    }
                }
                // The delegate is installed only if at least one target was added; otherwise the
                // parent's current touch delegate stays in place.
                if (hasTargets) {
                    viewGroup.setTouchDelegate(touchTargetDelegate);
                    return;
                }
                return;
            }
            // Here the target is the command and the payload is the guard, the reverse of kind 7.
            // The guard is still released if the command throws.
            default: {
                Runnable command = (Runnable) target;
                ResourceGuard guard = (ResourceGuard) payload;
                try {
                    command.run();
                } finally {
                    guard.release();
                }
                break;
            }
        }
    }
}
