package valderix;

import app.errors.ErrorReplier;

import kotlin.jvm.internal.Intrinsics;

public final class ValdeRixResult {
    public final String data;
    public final int result;

    public ValdeRixResult(String str, int i) {
        Intrinsics.checkNotNull(str, "data");
        this.result = i;
        this.data = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ValdeRixResult)) {
            return false;
        }
        ValdeRixResult valdeRixResult = (ValdeRixResult) obj;
        return this.result == valdeRixResult.result && Intrinsics.areEqual(this.data, valdeRixResult.data);
    }

    @Override
    public final int hashCode() {
        return this.data.hashCode() + (Integer.hashCode(this.result) * 31);
    }

    @Override
    public final String toString() {
        int i = this.result;
        String str = this.data;
        StringBuilder sb = new StringBuilder("ValdeRixResult(result=");
        sb.append(i);
        sb.append(", data=");
        return ErrorReplier.appendAll(sb, str, ")");
    }
}
