/*
 * Runs one posted step chosen by an integer kind: run switches on taskType and casts target to the
 * type that case expects, so a mismatched pair fails only when run is called, with a
 * ClassCastException. Kind 25 takes the database close read lock and opens a write transaction
 * around collectInvalidatedTableIds. It then hands the resulting set of table ids to every
 * registered observer while holding the observer map's lock. Kind 6 is a loop: each pass scrolls a
 * list by one ramp step and reposts the same instance on the next animation frame until the ramp
 * ends. Every kind without its own case, including 1 to 5, 9 and 23, falls to the default branch.
 */
package app.retry;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import androidx.fragment.app.N_2;
import androidx.lifecycle.z_2;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.work.Worker;
import app.appcompat.AlertLayoutHolder;
import app.appcompat.ToolbarActionBarHost;
import app.arch.EntryIterator;
import app.auth.AuthUtils;
import app.autoscroll.AutoScrollController;
import app.autoscroll.ScrollRamp;
import app.collections.EmptySet;
import app.collections.builders.SetBuilder;
import app.db.query.SimpleQuery;
import app.db.sql.SqlDatabase;
import app.db.sql.SqlStatement;
import app.db.tracking.TableInvalidationTracker;
import app.db.tracking.TableObserver;
import app.drag.DragHelper;
import app.menu.ContentHolder;
import app.menu.DispatchingMenu;
import app.preference.PreferenceDialog;
import app.preference.PreferenceGroupController;
import app.preference.PreferenceListFragment;
import app.sheet.SettlingTracker;
import kotlin.jvm.internal.Intrinsics;
import app.view.compat.InsetsFactory;
import app.view.compat.TouchTargetDelegate;
import app.view.compat.ViewPropertyStore;
import app.widget.ScrollbarController;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.material.textfield.TextInputLayout;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.locks.Lock;

/**
 * Library code moved out of UiTaskRunnable: its kinds 0, 6-8, 10-22, 24, 25 and the default kind
 * (Room invalidation tracking, Material, AppCompat, preference, fragment and minified androidx
 * steps). Nothing in the app creates these kinds.
 * This file stays out of the build (pom exclusion list).
 */
final class UiTaskRunnableLibraryParts implements Runnable {
    /**
     * Selects the switch case in run; target must be an instance of the type that case casts to.
     */
    public final int taskType;

    /**
     * The object each case acts on; collectInvalidatedTableIds also reads it as a
     * TableInvalidationTracker.
     */
    public final Object target;

    /**
     * No checks are made here, so a wrong kind and target pairing only shows up when run executes.
     */
    UiTaskRunnableLibraryParts(int i, Object obj) {
        this.taskType = i;
        this.target = obj;
    }

    /**
     * Collects the first column of every modification-log row flagged invalidated = 1, then runs
     * the tracker's cleanup statement once if any were found. Case 25 calls it inside a write
     * transaction, so the read and the cleanup commit together. With no flagged rows the statement
     * is skipped and an empty set comes back.
     */
    public SetBuilder collectInvalidatedTableIds() {
        final TableInvalidationTracker tracker = (TableInvalidationTracker) this.target;
        final SetBuilder set = new SetBuilder();
        final Cursor cursor = tracker.database.query(new SimpleQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;"), null);
        try {
            while (cursor.moveToNext()) {
                set.add(cursor.getInt(0));
            }
        } catch (final Throwable t) {
            // On failure the cursor is closed with the throwable attached and the throwable is
            // rethrown; the success path closes it at the call below with null.
            try {
                throw t;
            } finally {
                kotlin.io.CloseableKt.closeFinally(cursor, t);
            }
        }
        kotlin.io.CloseableKt.closeFinally(cursor, null);
        // The result of finalizeInstance is what both the emptiness check and the caller see, not
        // the raw builder.
        final SetBuilder invalidated = AuthUtils.finalizeInstance(set);
        if (!invalidated.backing.isEmpty()) {
            // A missing cleanup statement is only an error when there are ids to clear; with an
            // empty result a null statement is never touched.
            if (((TableInvalidationTracker) this.target).cleanupStatement == null) {
                throw new IllegalStateException("Required value was null.".toString());
            }
            final SqlStatement statement = ((TableInvalidationTracker) this.target).cleanupStatement;
            if (statement == null) {
                throw new IllegalArgumentException("Required value was null.".toString());
            }
            statement.execute();
        }
        return invalidated;
    }

    @Override
    public void run() {
        final int taskType = this.taskType;
        switch (taskType) {
            // Any kind without its own case lands here and treats target as a TextInputLayout: it
            // clicks the view at f.j, then calls jumpDrawablesToCurrentState so that view's
            // drawable state changes show at once instead of animating.
            default: {
                final TextInputLayout textInputLayout = (TextInputLayout) this.target;
                final View iconView = textInputLayout.f.j;
                iconView.performClick();
                iconView.jumpDrawablesToCurrentState();
                return;
            }
            case 25: {
                // Holding the read lock keeps the database from being closed mid-scan; it is
                // released in the finally block whatever happens.
                final Lock readLock = ((TableInvalidationTracker) this.target).database.closeLock.readLock();
                Intrinsics.checkNotNull(readLock, "readWriteLock.readLock()");
                readLock.lock();
                Set set = null;
                try {
                    // The compareAndSet consumes a pending refresh atomically, so concurrent runs
                    // do at most one scan per request. The flag is also consumed when the database
                    // is already in a transaction; then set stays null and the method returns
                    // without notifying anyone.
                    if (((TableInvalidationTracker) this.target).ensureInitialized() && ((TableInvalidationTracker) this.target).pendingRefresh.compareAndSet(true, false)) {
                        if (!((TableInvalidationTracker) this.target).database.getOpenHelper().getWritableDatabase().inTransaction()) {
                            final SqlDatabase database = ((TableInvalidationTracker) this.target).database.getOpenHelper().getWritableDatabase();
                            database.beginTransaction();
                            try {
                                set = this.collectInvalidatedTableIds();
                                database.setTransactionSuccessful();
                            } finally {
                                database.endTransaction();
                            }
                        }
                    }
                } catch (final IllegalStateException ex) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", ex);
                    set = EmptySet.INSTANCE;
                } catch (final SQLiteException ex2) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", ex2);
                    set = EmptySet.INSTANCE;
                } finally {
                    readLock.unlock();
                    ((TableInvalidationTracker) this.target).getClass();
                }
                // Null means no scan ran: the tracker was not initialized, no refresh was pending,
                // or a transaction was open.
                if (set == null) {
                    return;
                }
                if (!set.isEmpty()) {
                    final TableInvalidationTracker tracker = (TableInvalidationTracker) this.target;
                    // Observers are walked under the map's own lock, and each one receives the
                    // same set instance.
                    synchronized (tracker.observerMap) {
                        final Iterator iterator = tracker.observerMap.iterator();
                        while (true) {
                            final EntryIterator entries = (EntryIterator) iterator;
                            if (!entries.hasNext()) {
                                return;
                            }
                            ((TableObserver) ((Map.Entry) entries.next())
                                    .getValue()).notifyTables(set);
                        }
                    }
                }
                return;
            }
            case 24: {
                final ContentHolder holder = (ContentHolder) this.target;
                // The delegate is installed on view h and widens the touch area of view e. It
                // passes half of e's measured height as all four insets, so a 48 px tall e gets 24
                // px on each side. An unmeasured e gives 0.
                final TouchTargetDelegate delegate = new TouchTargetDelegate(((SnackbarContentLayout) holder.content).h);
                final SnackbarContentLayout snackbarContentLayout = (SnackbarContentLayout) holder.content;
                final int height = snackbarContentLayout.e.getMeasuredHeight() / 2;
                delegate.addDelegate(snackbarContentLayout.e, InsetsFactory.create(height, height, height, height));
                ((SnackbarContentLayout) holder.content).h.setTouchDelegate(delegate);
                return;
            }
            case 22: {
                ((StaggeredGridLayoutManager) this.target).D0();
                return;
            }
            // From state 1 the running animator is cancelled first, and from state 2 it is reused
            // as is; any other state leaves it alone. Then it animates from its current value down
            // to 0 over 500 ms and marks state 3. For example, cancelling at 0.6 starts a 0.6 to 0
            // fade.
            case 21: {
                final ScrollbarController scroller = (ScrollbarController) this.target;
                final int state = scroller.animationState;
                final ValueAnimator animator = scroller.fadeAnimator;
                if (state != 1) {
                    if (state != 2) {
                        return;
                    }
                } else {
                    animator.cancel();
                }
                final float floatValue = (float) animator.getAnimatedValue();
                final float endValue = 0.0f;
                scroller.animationState = 3;
                animator.setFloatValues(floatValue, endValue);
                animator.setDuration(500L);
                animator.start();
                return;
            }
            // Item-change dispatch is paused so clearing and refilling the menu does not report
            // each change, and it is resumed in finally even if a callback throws. If
            // onCreatePanelMenu returns false, onPreparePanel is not called. Either one returning
            // false clears the menu, so no half-built items remain.
            case 20: {
                final ToolbarActionBarHost actionBar = (ToolbarActionBarHost) this.target;
                final Window.Callback callback = actionBar.windowCallback;
                final Menu menu = actionBar.getMenu();
                DispatchingMenu dispatchingMenu;
                if (menu instanceof DispatchingMenu) {
                    dispatchingMenu = (DispatchingMenu) menu;
                } else {
                    dispatchingMenu = null;
                }
                if (dispatchingMenu != null) {
                    dispatchingMenu.stopDispatchingItemsChanged();
                }
                try {
                    menu.clear();
                    if (!callback.onCreatePanelMenu(0, menu) || !callback.onPreparePanel(0, null, menu)) {
                        menu.clear();
                    }
                } finally {
                    if (dispatchingMenu != null) {
                        dispatchingMenu.startDispatchingItemsChanged();
                    }
                }
                return;
            }
            // Padding is recomputed only when the orientation differs from the last one recorded.
            // The orientation is saved on every run, so the next run compares against it.
            case 19: {
                final AlertLayoutHolder holder = (AlertLayoutHolder) this.target;
                if (holder.controller.context.getResources().getConfiguration().orientation != holder.controller.lastOrientation) {
                    final View viewById = holder.controller.window.findViewById(2131296702);
                    final View viewById2 = viewById.findViewById(2131296910);
                    final View viewById3 = viewById.findViewById(2131296766);
                    final View viewById4 = viewById.findViewById(2131296916);
                    final View viewById5 = viewById.findViewById(2131296378);
                    final View viewById6 = viewById.findViewById(2131296438);
                    final View viewById7 = viewById.findViewById(2131296419);
                    // A view counts as visible when it exists and is not GONE (8); a null lookup
                    // counts as hidden.
                    final boolean visible6 = viewById6 != null && viewById6.getVisibility() != 8;
                    final boolean visible4 = viewById4 != null && viewById4.getVisibility() != 8;
                    final boolean visible7 = viewById7 != null && viewById7.getVisibility() != 8;
                    final View customTitleView = holder.controller.customTitleView;
                    final boolean customVisible = customTitleView != null && customTitleView.getVisibility() != 8;
                    final Resources resources = holder.controller.context.getResources();
                    // The container loses its top padding when view 6 shows alone without views 4
                    // and 7, or when a custom title is showing.
                    if ((visible6 && !visible4 && !visible7) || customVisible) {
                        viewById.setPadding(0, 0, 0, 0);
                    } else {
                        viewById.setPadding(0, resources.getDimensionPixelSize(2131166121), 0, 0);
                    }
                    if (viewById2 != null) {
                        final int dimensionPixelSize = resources.getDimensionPixelSize(2131166117);
                        // This view drops its bottom padding only when views 6 and 4 show and view
                        // 7 does not.
                        if (visible6 && visible4 && !visible7) {
                            viewById2.setPadding(dimensionPixelSize, 0, dimensionPixelSize, 0);
                        } else {
                            viewById2.setPadding(dimensionPixelSize, 0, dimensionPixelSize, resources.getDimensionPixelSize(2131166120));
                        }
                    }
                    if (viewById3 != null) {
                        viewById3.setPadding(resources.getDimensionPixelSize(2131166090), 0, resources.getDimensionPixelSize(2131166089), resources.getDimensionPixelSize(2131166085));
                    }
                    if (viewById5 != null) {
                        final int dimensionPixelSize2 = resources.getDimensionPixelSize(2131166094);
                        viewById5.setPadding(dimensionPixelSize2, 0, dimensionPixelSize2, resources.getDimensionPixelSize(2131166093));
                    }
                    // New paddings take effect only after this layout pass is requested on the
                    // root view.
                    holder.rootView.requestLayout();
                }
                holder.controller.lastOrientation = holder.controller.context.getResources().getConfiguration().orientation;
                return;
            }
            case 18: {
                ((PreferenceGroupController) this.target).syncPreferences();
                return;
            }
            // The lock held while clearing W is this task instance.
            case 17: {
                synchronized (this) {
                    ((PreferenceGroup) this.target).W.clear();
                }
                return;
            }
            // The container is passed as its own focusable candidate.
            case 16: {
                final PreferenceListFragment fragment = (PreferenceListFragment) this.target;
                final ViewGroup listContainer = fragment.listContainer;
                listContainer.focusableViewAvailable(listContainer);
                return;
            }
            case 15: {
                ((PreferenceDialog) this.target).runDeferred();
                return;
            }
            // The field f is swapped for the shared value z_2.k under the lock on a, and the old
            // value goes to k only after the lock is released, so k never runs while the lock is
            // held.
            case 14: {
                final z_2 liveData = (z_2) this.target;
                final Object pending;
                synchronized (liveData.a) {
                    pending = liveData.f;
                    liveData.f = z_2.k;
                }
                liveData.k(pending);
                return;
            }
            case 13: {
                ((N_2) this.target).y(true);
                return;
            }
            // When L is set, getClass on the result of m() throws a NullPointerException if m()
            // returned null.
            case 12: {
                final androidx.fragment.app.u_2 fragment = (androidx.fragment.app.u_2) this.target;
                if (fragment.L != null) {
                    fragment.m().getClass();
                }
                return;
            }
            case 11: {
                final androidx.fragment.app.o_2 dialogFragment = (androidx.fragment.app.o_2) this.target;
                dialogFragment.d0_3.onDismiss(dialogFragment.l0);
                return;
            }
            // Each exception is swallowed only when its message matches the given text exactly.
            // Any other message, including a null one, is rethrown.
            case 10: {
                try {
                    androidx.activity.k_2.n((androidx.activity.k_2) this.target);
                } catch (final IllegalStateException ex2) {
                    if (!TextUtils.equals(ex2.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw ex2;
                    }
                } catch (final NullPointerException ex3) {
                    if (!TextUtils.equals(ex3.getMessage(),
                            "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        throw ex3;
                    }
                }
                return;
            }
            // settlingPosted is cleared first so a later settle pass can be posted again. While
            // the drag helper still reports settling, the tracker continues toward targetState.
            // Otherwise E(targetState) is called only when L is 2.
            case 8: {
                final SettlingTracker tracker = (SettlingTracker) this.target;
                tracker.settlingPosted = false;
                final BottomSheetBehavior behavior = (BottomSheetBehavior) tracker.behavior;
                final DragHelper dragHelper = behavior.M_3;
                if (dragHelper != null && dragHelper.continueSettling()) {
                    tracker.continueSettlingToState(tracker.targetState);
                } else if (behavior.L == 2) {
                    behavior.E(tracker.targetState);
                }
                return;
            }
            case 7: {
                ((DragHelper) this.target).setDragState(0);
                return;
            }
            // A pending reset restarts the ramp at the current time. A stopTime of -1 means no
            // stop has been requested, so the first end check cannot fire.
            case 6: {
                final AutoScrollController controller = (AutoScrollController) this.target;
                if (controller.animating) {
                    final ScrollRamp ramp = controller.ramp;
                    if (controller.needsReset) {
                        controller.needsReset = false;
                        // restart the ramp from the current time
                        final long startTime = ramp.startTime = AnimationUtils.currentAnimationTimeMillis();
                        ramp.stopTime = -1L;
                        ramp.lastDeltaTime = startTime;
                        ramp.stopValue = 0.5F;
                    }
                    // The loop ends when a requested stop is older than the ramp-down time or
                    // shouldAnimate returns false. Clearing animating is what stops the reposting
                    // below.
                    if ((ramp.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > ramp.stopTime + ramp.rampDownDuration) || !controller.shouldAnimate()) {
                        controller.animating = false;
                    } else {
                        if (controller.needsCancel) {
                            controller.needsCancel = false;
                            final long uptimeMillis = SystemClock.uptimeMillis();
                            // A one-off ACTION_CANCEL (3) event is sent so the target view drops
                            // any touch gesture in progress, and the event is recycled right
                            // after.
                            final MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                            controller.targetView.onTouchEvent(obtain);
                            obtain.recycle();
                        }
                        // A lastDeltaTime of 0 means the ramp was never started, so there is no
                        // base time for elapsed.
                        if (ramp.lastDeltaTime == 0L) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        final long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        final float value = ramp.getValueAt(currentAnimationTimeMillis);
                        final long elapsed = currentAnimationTimeMillis - ramp.lastDeltaTime;
                        ramp.lastDeltaTime = currentAnimationTimeMillis;
                        // Each step scrolls by elapsed × (4v − 4v²) × direction, truncated to int.
                        // The factor peaks at 1 when v is 0.5 and falls to 0 at v = 0 or 1. For
                        // example, 16 ms at v = 0.25 gives 16 × 0.75 = 12 px.
                        controller.listView.scrollListBy((int) (elapsed * (value * 4.0f + -4.0f * value * value) * ramp.direction));
                        final View view = controller.targetView;
                        final WeakHashMap viewProperties = ViewPropertyStore.viewProperties;
                        // Reposting this same instance on the next animation frame keeps the loop
                        // going.
                        view.postOnAnimation(this);
                    }
                }
                return;
            }
            // The result of f() goes to h.j; any Throwable from f() or from h.j goes to h.k
            // instead.
            case 0: {
                final Worker worker = (Worker) this.target;
                try {
                    final WorkResult result = worker.f();
                    worker.h.j(result);
                } catch (final Throwable t) {
                    worker.h.k(t);
                }
                return;
            }
        }
    }
}
