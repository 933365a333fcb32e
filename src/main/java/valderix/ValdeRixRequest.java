package valderix;

import kotlin.jvm.internal.Intrinsics;

public final class ValdeRixRequest {
    public final ActionType action;
    public final int code;

    public ValdeRixRequest(ActionType actionType, int i) {
        this.action = actionType;
        this.code = i;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ValdeRixRequest)) {
            return false;
        }
        ValdeRixRequest valdeRixRequest = (ValdeRixRequest) obj;
        return Intrinsics.areEqual(this.action, valdeRixRequest.action) && this.code == valdeRixRequest.code;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.code) + (this.action.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "ValdeRixRequest(action=" + this.action + ", code=" + this.code + ")";
    }
}
