/*
 * Wraps a single signature string as a value type whose equality, hash and text form all depend
 * only on that string. A null signature makes hashCode throw NullPointerException, although equals
 * treats two null signatures as equal.
 */
package app.auth;

import kotlin.jvm.internal.Intrinsics;

public final class MemberSignature {
    public final String signature;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MemberSignature)) {
            return false;
        }
        MemberSignature memberSignature = (MemberSignature) obj;
        return Intrinsics.areEqual(this.signature, memberSignature.signature);
    }

    @Override
    public final int hashCode() {
        return this.signature.hashCode();
    }

    @Override
    public final String toString() {
        return "MemberSignature(signature=" + this.signature + ")";
    }

    public MemberSignature(String signature) {
        this.signature = signature;
    }
}
