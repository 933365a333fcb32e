/*
 * Base for saved-state objects that carry a parent state through a Parcel. EMPTY_STATE stands for
 * "no parent state". The Parcelable constructor stores it as null, and the Parcel constructor
 * turns a null it reads back into EMPTY_STATE.
 */
package core.state;

import app.state.StateCreator;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ParcelableState implements Parcelable {
    public static final EmptyState EMPTY_STATE = new EmptyState();
    public static final Parcelable.Creator<ParcelableState> CREATOR = new StateCreator(1);
    public final Parcelable superState;

    public ParcelableState() {
        this.superState = null;
    }

    public ParcelableState(Parcelable parcelable) {
        if (parcelable == null) {
            throw new IllegalArgumentException("superState must not be null");
        }
        // Passing EMPTY_STATE stores null, so writeToParcel writes a null parcelable for it.
        this.superState = parcelable != EMPTY_STATE ? parcelable : null;
    }

    public ParcelableState(Parcel parcel, ClassLoader classLoader) {
        Parcelable parcelable = parcel.readParcelable(classLoader);
        // After unparcelling, superState is never null, because a null read is replaced by
        // EMPTY_STATE.
        this.superState = parcelable == null ? EMPTY_STATE : parcelable;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel out, int i) {
        out.writeParcelable(this.superState, i);
    }
}
