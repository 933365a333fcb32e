/*
 * Contract for schedulers that take work requests, cancel by id and report slot limits.
 */
package app.net;

import app.listeners.EventRequest;

public interface Scheduler {
    void schedule(EventRequest... requests);

    void cancel(String id);

    boolean hasLimitedSchedulingSlots();
}
