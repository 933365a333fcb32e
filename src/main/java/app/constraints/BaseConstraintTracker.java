/*
 * Base for trackers that keep one current state value and a set of listeners, both guarded by the
 * lock object. Subclasses supply the initial state and the start/stop hooks. setState publishes
 * each change by handing a snapshot of the listeners to a background task, and removeListener
 * calls stopTracking when the last listener goes.
 */
package app.constraints;

import app.collections.CollectionUtils;
import app.executors.TaskExecutor;
import app.observe.model.ConstraintController;
import app.serial.SerialExecutor;
import app.tasks.BackgroundTask;
import app.util.Preconditions;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.List;

public abstract class BaseConstraintTracker {
    public final Context appContext;
    public Object state;
    public final TaskExecutor taskExecutor;
    public final Object lock;
    /**
     * Insertion-ordered and duplicate-free; removeListener and setState touch it only while
     * holding lock.
     */
    public final LinkedHashSet listeners;

    public BaseConstraintTracker(Context context, TaskExecutor taskExecutor) {
        this.taskExecutor = taskExecutor;
        // The application context is stored instead of the given one, so the tracker does not hold
        // on to a shorter-lived context.
        Context applicationContext = context.getApplicationContext();
        Preconditions.checkExpressionValue(applicationContext, "context.applicationContext");
        this.appContext = applicationContext;
        this.lock = new Object();
        this.listeners = new LinkedHashSet();
    }

    public abstract Object getInitialState();

    public abstract void startTracking();

    public abstract void stopTracking();

    public final void removeListener(ConstraintController constraintController) {
        Preconditions.checkParameterIsNotNull(constraintController, "listener");
        synchronized (this.lock) {
            // Tracking stops only when this call actually removed a listener and left the set
            // empty; removing an unknown listener changes nothing.
            if (this.listeners.remove(constraintController) && this.listeners.isEmpty()) {
                stopTracking();
            }
        }
    }

    public final void setState(Object obj) {
        synchronized (this.lock) {
            final Object obj2 = this.state;
            // If the current state is non-null and areEqual reports it equal to the new value,
            // nothing happens, so repeated identical updates send no notification; a null current
            // state is always replaced.
            if (obj2 != null && Preconditions.areEqual(obj2, obj)) {
                return;
            }
            this.state = obj;
            // The listeners are copied while the lock is held, so the background task walks a
            // fixed snapshot even if listeners are removed before it runs.
            final List list = CollectionUtils.toList(this.listeners);
            ((SerialExecutor) this.taskExecutor.backgroundExecutor).execute(new BackgroundTask(list, 2, this));
        }
    }
}
