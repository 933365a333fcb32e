/*
 * Holds what delayed-work tracking needs: a WorkScheduler, an ActivityHost and a map of tracked
 * work, all set once in the constructor.
 */
package work.tracking;

import app.host.ActivityHost;

import app.retry.MacThreadLocal;

import java.util.HashMap;

public final class DelayedWorkTracker {
    public static final String TAG = MacThreadLocal.makeTag("DelayedWorkTracker");

    public final WorkScheduler scheduler;
    public final ActivityHost host;

    /**
     * A raw, unsynchronized map that starts empty; its key and value types are not fixed here.
     */
    public final HashMap trackedWork;

    public DelayedWorkTracker(WorkScheduler scheduler, ActivityHost wrapper) {
        this.scheduler = scheduler;
        this.host = wrapper;
        this.trackedWork = new HashMap();
    }
}
