/*
 * Tracks one kind of constraint for a set of work specs and reports changes to a
 * WorkConstraintsTracker listener. Subclasses decide which specs belong here (matchesWorkSpec) and
 * which tracker value blocks them (isConstrained). replace rebuilds the matching specs and their
 * ids, then subscribes to or unsubscribes from the shared tracker. notifyListener turns a tracker
 * value into onConstraintsMet or onConstraintsNotMet on the listener's callback. The listener must
 * be set before replace or notifyListener, or nothing is reported.
 */
package app.observe.model;

import app.constraints.BaseConstraintTracker;
import app.constraints.ConstraintLogTag;
import app.constraints.state.ConstraintCallback;
import app.constraints.state.ConstraintEvents;
import app.listeners.EventRequest;
import app.retry.MacThreadLocal;
import app.util.Preconditions;
import app.work.WorkConstraintsTracker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public abstract class ConstraintController {
    public final BaseConstraintTracker tracker;
    /**
     * Specs accepted by matchesWorkSpec in the last replace call; cleared and refilled on every
     * call.
     */
    public final ArrayList matchingWorkSpecs;
    /**
     * Ids of matchingWorkSpecs, in the same order.
     */
    public final ArrayList matchingIds;
    /**
     * Set from outside; while null, notifyListener returns without doing anything.
     */
    public WorkConstraintsTracker listener;
    /**
     * Last tracker state this controller received; null until it first registers with the tracker.
     */
    public Object currentValue;

    public ConstraintController(BaseConstraintTracker tracker) {
        this.tracker = tracker;
        this.matchingWorkSpecs = new ArrayList();
        this.matchingIds = new ArrayList();
    }

    public abstract boolean matchesWorkSpec(EventRequest workSpec);

    public abstract boolean isConstrained(Object value);

    /**
     * Both lists are cleared first, so specs that no longer match drop out of tracking.
     */
    public final void replace(Collection workSpecs) {
        Preconditions.checkNotNullParameter(workSpecs, "workSpecs");
        matchingWorkSpecs.clear();
        matchingIds.clear();
        ArrayList matching = matchingWorkSpecs;
        Iterator iterator = workSpecs.iterator();
        while (iterator.hasNext()) {
            Object spec = iterator.next();
            if (matchesWorkSpec((EventRequest) spec)) {
                matching.add(spec);
            }
        }
        ArrayList matchingList = matchingWorkSpecs;
        ArrayList ids = matchingIds;
        for (EventRequest workSpec : (ArrayList<EventRequest>) matchingList) {
            ids.add(workSpec.id);
        }
        // With no matching specs the controller leaves the tracker; otherwise it joins under the
        // tracker's lock.
        if (matchingWorkSpecs.isEmpty()) {
            tracker.removeListener(this);
        } else {
            BaseConstraintTracker tracker = this.tracker;
            synchronized (tracker.lock) {
                // The block runs only when add reports a change. When this controller is the
                // tracker's first listener, the system state is read and tracking starts before
                // the value is handed out.
                if (tracker.listeners.add(this)) {
                    // the first listener reads the initial state and starts tracking
                    if (tracker.listeners.size() == 1) {
                        tracker.currentState = tracker.readSystemState();
                        MacThreadLocal.logger().log(ConstraintLogTag.TAG,
                                tracker.getClass().getSimpleName() + ": initial state = " + tracker.currentState);
                        tracker.startTracking();
                    }
                    Object value = currentValue = tracker.currentState;
                    notifyListener(listener, value);
                }
            }
        }
        // This runs on every path, so a newly registered controller notifies twice. After
        // unsubscribing, notifyListener returns early because the match list is empty.
        notifyListener(listener, currentValue);
    }

    public final void notifyListener(WorkConstraintsTracker listener, Object value) {
        if (matchingWorkSpecs.isEmpty() || listener == null) {
            return;
        }
        // A null value takes the not-met branch. For example, a null currentValue makes every
        // matching spec reported as not met.
        if (value != null && !isConstrained(value)) {
            ArrayList matching = matchingWorkSpecs;
            Preconditions.checkNotNullParameter(matching, "workSpecs");
            // The callback runs while holding the listener's lock.
            synchronized (listener.lock) {
                // Only specs whose id the listener accepts reach onConstraintsMet. The not-met
                // branch passes the full matching list.
                ArrayList filtered = new ArrayList();
                for (Object element : matching) {
                    if (listener.isWorkSpecIdMatching(((EventRequest) element).id)) {
                        filtered.add(element);
                    }
                }
                for (EventRequest workSpec : (ArrayList<EventRequest>) filtered) {
                    MacThreadLocal.logger().log(ConstraintEvents.TAG, "Constraints met for " + workSpec);
                }
                ConstraintCallback callback = (ConstraintCallback) listener.callback;
                if (callback != null) {
                    callback.onConstraintsMet(filtered);
                }
            }
        } else {
            ArrayList matching = matchingWorkSpecs;
            Preconditions.checkNotNullParameter(matching, "workSpecs");
            synchronized (listener.lock) {
                ConstraintCallback callback = (ConstraintCallback) listener.callback;
                if (callback != null) {
                    callback.onConstraintsNotMet(matching);
                }
            }
        }
    }
}
