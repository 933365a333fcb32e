/*
 * Watches work specs whose required network type is 5. It treats them as constrained unless the
 * tracker state is both connected and metered. Registration and notification come from
 * ConstraintController.
 */
package app.observe.model;

import app.constraints.BaseConstraintTracker;
import app.constraints.state.ConstraintState;
import app.listeners.EventRequest;
import app.retry.MacThreadLocal;
import app.util.Preconditions;

public final class NetworkMeteredController extends ConstraintController {
    static {
        // The prefixed tag is built and null-checked when the class loads.
        String tag = MacThreadLocal.tagWithPrefix("NetworkMeteredCtrlr");
        Preconditions.checkNotNullExpressionValue(tag, "tagWithPrefix(\"NetworkMeteredCtrlr\")");
    }

    public NetworkMeteredController(BaseConstraintTracker tracker) {
        super(tracker);
    }

    @Override
    public boolean matchesWorkSpec(EventRequest workSpec) {
        Preconditions.checkNotNullParameter(workSpec, "workSpec");
        return workSpec.constraints.requiredNetworkType == 5;
    }

    @Override
    public boolean isConstrained(Object value) {
        ConstraintState state = (ConstraintState) value;
        Preconditions.checkNotNullParameter(state, "value");
        // Example: connected but unmetered gives true, so the specs are reported as not met.
        return !state.connected || !state.metered;
    }
}
