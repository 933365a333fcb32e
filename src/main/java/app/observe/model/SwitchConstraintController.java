/*
 * Folds five constraint checks into one controller, and kind picks which pair of checks runs in
 * matchesWorkSpec and isConstrained. Kinds 0, 1 and any value above 3 read a Boolean tracker
 * value. Kinds 2 and 3 read a ConstraintState.
 */
package app.observe.model;

import app.constraints.BaseConstraintTracker;
import app.constraints.state.ConstraintState;
import app.listeners.EventRequest;
import app.util.Preconditions;

public final class SwitchConstraintController extends ConstraintController {
    /**
     * 0 means charging, 1 battery not low, 2 network type 2, and 3 network types 3 or 6. Any other
     * value means storage not low.
     */
    public final int kind;

    public SwitchConstraintController(BaseConstraintTracker tracker, int kind) {
        super(tracker);
        this.kind = kind;
    }

    @Override
    public boolean matchesWorkSpec(EventRequest workSpec) {
        switch (kind) {
            case 0:
                Preconditions.checkNotNullParameter(workSpec, "workSpec");
                // The null check sits inside each branch, so every kind rejects a null spec the
                // same way.
                return workSpec.constraints.requiresCharging;
            case 1:
                Preconditions.checkNotNullParameter(workSpec, "workSpec");
                return workSpec.constraints.requiresBatteryNotLow;
            case 2:
                Preconditions.checkNotNullParameter(workSpec, "workSpec");
                return workSpec.constraints.requiredNetworkType == 2;
            case 3:
                Preconditions.checkNotNullParameter(workSpec, "workSpec");
                int netType = workSpec.constraints.requiredNetworkType;
                // Network types 3 and 6 share one check.
                return netType == 3 || netType == 6;
            default:
                Preconditions.checkNotNullParameter(workSpec, "workSpec");
                return workSpec.constraints.requiresStorageNotLow;
        }
    }

    @Override
    public boolean isConstrained(Object value) {
        switch (kind) {
            case 0:
                // For the Boolean kinds, false means constrained; the cast fails if the tracker
                // supplies something else.
                return !(Boolean) value;
            case 1:
                return !(Boolean) value;
            case 2:
                ConstraintState state2 = (ConstraintState) value;
                Preconditions.checkNotNullParameter(state2, "value");
                // Type 2 needs a connection that is also validated.
                return !state2.connected || !state2.validated;
            case 3:
                ConstraintState state3 = (ConstraintState) value;
                Preconditions.checkNotNullParameter(state3, "value");
                // Unlike NetworkMeteredController, a metered connection here counts as
                // constrained. Example: connected and metered gives true.
                return !state3.connected || state3.metered;
            default:
                return !(Boolean) value;
        }
    }
}
