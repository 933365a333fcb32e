package e911helper;

import app.errors.ErrorReplier;

import kotlin.jvm.internal.Intrinsics;

public final class E911HelperResult {
    public final String data;
    public final int result;

    public E911HelperResult(String str, int i) {
        Intrinsics.checkNotNull(str, "data");
        this.result = i;
        this.data = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof E911HelperResult)) {
            return false;
        }
        E911HelperResult e911HelperResult = (E911HelperResult) obj;
        return this.result == e911HelperResult.result && Intrinsics.areEqual(this.data, e911HelperResult.data);
    }

    @Override
    public final int hashCode() {
        return this.data.hashCode() + (Integer.hashCode(this.result) * 31);
    }

    @Override
    public final String toString() {
        int i = this.result;
        String str = this.data;
        StringBuilder sb = new StringBuilder("E911HelperResult(result=");
        sb.append(i);
        sb.append(", data=");
        return ErrorReplier.appendAll(sb, str, ")");
    }
}
