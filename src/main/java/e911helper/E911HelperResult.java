/*
 * An immutable pair of a non-null data string and an int result code. Two results are equal when
 * both fields match, and the text form is E911HelperResult(result=…, data=…).
 */
package e911helper;

import app.errors.ErrorReplier;

import kotlin.jvm.internal.Intrinsics;

public final class E911HelperResult {
    public final String data;
    public final int result;

    public E911HelperResult(String data, int result) {
        // A null data throws at construction, so hashCode and equals can use data without a null
        // check.
        Intrinsics.checkNotNull(data, "data");
        this.result = result;
        this.data = data;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof E911HelperResult)) {
            return false;
        }
        E911HelperResult e911HelperResult = (E911HelperResult) other;
        return this.result == e911HelperResult.result && Intrinsics.areEqual(this.data, e911HelperResult.data);
    }

    @Override
    public final int hashCode() {
        // The result is weighted by 31 and the data hash by 1. Data hashing to 10 with result 2
        // gives 10 + 2 * 31 = 72.
        return this.data.hashCode() + (Integer.hashCode(this.result) * 31);
    }

    @Override
    public final String toString() {
        int result = this.result;
        String data = this.data;
        StringBuilder sb = new StringBuilder("E911HelperResult(result=");
        sb.append(result);
        sb.append(", data=");
        return ErrorReplier.appendAll(sb, data, ")");
    }
}
