/*
 * An immutable value that pairs a Java class reference with its read-only and mutable
 * counterparts. Equality and hashing cover all three references, so equal mappings behave alike as
 * map keys or set members.
 */
package app.wfc.builtins;

import app.names.ClassRef;
import app.util.Preconditions;

public final class PlatformMutabilityMapping {

    public final ClassRef javaClass;

    public final ClassRef kotlinReadOnly;

    public final ClassRef kotlinMutable;

    public PlatformMutabilityMapping(ClassRef javaClass, ClassRef kotlinReadOnly, ClassRef kotlinMutable) {
        this.javaClass = javaClass;
        this.kotlinReadOnly = kotlinReadOnly;
        this.kotlinMutable = kotlinMutable;
    }

    @Override
    public final boolean equals(Object obj) {
        // Compares the fields one at a time through Preconditions.areEqual and stops at the first
        // mismatch.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlatformMutabilityMapping)) {
            return false;
        }
        PlatformMutabilityMapping other = (PlatformMutabilityMapping) obj;
        ClassRef otherJavaClass = other.javaClass;
        if (!Preconditions.areEqual(this.javaClass, otherJavaClass)) {
            return false;
        }
        if (!Preconditions.areEqual(this.kotlinReadOnly, other.kotlinReadOnly)) {
            return false;
        }
        if (!Preconditions.areEqual(this.kotlinMutable, other.kotlinMutable)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31-multiplier hash in field order javaClass, kotlinReadOnly,
        // kotlinMutable: with hashes 1, 2 and 3 it gives (1*31 + 2)*31 + 3 = 1026. All three
        // fields must be non-null, because each one's hashCode is called directly.
        return this.kotlinMutable.hashCode() + ((this.kotlinReadOnly.hashCode() + (this.javaClass.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "PlatformMutabilityMapping(javaClass=" + this.javaClass + ", kotlinReadOnly=" + this.kotlinReadOnly + ", kotlinMutable=" + this.kotlinMutable + ")";
    }
}
