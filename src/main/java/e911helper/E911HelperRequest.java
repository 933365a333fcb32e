/*
 * An immutable pair of an ActionType and an int code. Two requests are equal when both the action
 * and the code match.
 */
package e911helper;

import kotlin.jvm.internal.Intrinsics;

public final class E911HelperRequest {
    public final ActionType action;
    public final int code;

    public E911HelperRequest(ActionType actionType, int i) {
        this.action = actionType;
        this.code = i;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof E911HelperRequest)) {
            return false;
        }
        E911HelperRequest e911HelperRequest = (E911HelperRequest) obj;
        // Intrinsics.areEqual checks for null first and then compares the actions with equals.
        return Intrinsics.areEqual(this.action, e911HelperRequest.action) && this.code == e911HelperRequest.code;
    }

    @Override
    public final int hashCode() {
        // Follows 31 * action hash + code. For example, an action hashing to 2 with code 5 gives 2
        // * 31 + 5 = 67.
        return Integer.hashCode(this.code) + (this.action.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "E911HelperRequest(action=" + this.action + ", code=" + this.code + ")";
    }
}
