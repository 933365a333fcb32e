package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.messaging.Address;

/**
 * Parcelable creator of Address. The fields are read back in the order Address.writeToParcel
 * writes them: houseNumber, road, location, city, state, zip.
 */
public final class AddressCreator implements Parcelable.Creator<Address> {
    /** The creator id the owning class registered under. */
    public final int kind;

    public AddressCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Address createFromParcel(Parcel in) {
        String houseNumber = in.readString();
        String road = in.readString();
        String location = in.readString();
        String city = in.readString();
        String state = in.readString();
        String zip = in.readString();
        return new Address(houseNumber, road, location, city, state, zip);
    }

    @Override
    public Address[] newArray(int size) {
        return new Address[size];
    }
}
