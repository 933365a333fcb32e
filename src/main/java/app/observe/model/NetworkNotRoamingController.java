/*
 * Watches work specs whose required network type is 4. It treats them as constrained unless the
 * tracker state is both connected and not roaming. Registration and notification come from
 * ConstraintController.
 */
package app.observe.model;

import app.constraints.BaseConstraintTracker;
import app.constraints.state.ConstraintState;
import app.listeners.EventRequest;
import app.retry.MacThreadLocal;
import app.util.Preconditions;

public final class NetworkNotRoamingController extends ConstraintController {
    static {
        // The prefixed tag is built and null-checked when the class loads.
        String tag = MacThreadLocal.tagWithPrefix("NetworkNotRoamingCtrlr");
        Preconditions.checkNotNullExpressionValue(tag, "tagWithPrefix(\"NetworkNotRoamingCtrlr\")");
    }

    public NetworkNotRoamingController(BaseConstraintTracker tracker) {
        super(tracker);
    }

    @Override
    public boolean matchesWorkSpec(EventRequest workSpec) {
        Preconditions.checkNotNullParameter(workSpec, "workSpec");
        return workSpec.constraints.requiredNetworkType == 4;
    }

    @Override
    public boolean isConstrained(Object value) {
        ConstraintState state = (ConstraintState) value;
        Preconditions.checkNotNullParameter(state, "value");
        // Example: connected while roaming gives true, so the specs are reported as not met.
        return !state.connected || !state.notRoaming;
    }
}
