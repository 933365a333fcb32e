/*
 * Holds a postal address as six nullable strings and lets it cross process boundaries as a
 * Parcelable. Equality and hashing both cover all six fields in the same order (houseNumber, road,
 * location, city, state, zip), so two equal Address objects always share a hash code.
 * writeToParcel writes the strings in that same order, and the creator that rebuilds an Address
 * has to read them back in that order.
 */
package app.messaging;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import parcel.AddressCreator;

public final class Address implements Parcelable {

    public static final Parcelable.Creator<Address> CREATOR = new AddressCreator(13);

    /**
     * Fields are public and mutable, so changing one after an Address is placed in a hashed
     * collection changes its hashCode, and the entry can then no longer be found.
     */
    public String city;

    public String houseNumber;

    public String location;

    public String road;

    public String state;

    public String zip;

    /**
     * Every field starts as null; such an Address hashes to 0 and equals any other all-null
     * Address.
     */
    public Address() {
        this(null, null, null, null, null, null);
    }

    public final String getCity() {
        return this.city;
    }

    public final String getHouseNumber() {
        return this.houseNumber;
    }

    public final String getLocation() {
        return this.location;
    }

    public final String getRoad() {
        return this.road;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public final String getState() {
        return this.state;
    }

    @Override
    public final int hashCode() {
        String houseNumber = this.houseNumber;
        int hashCode = 0;
        // This is the usual 31-multiplier chain with null counted as 0. For example, with only
        // state set the result is state.hashCode() * 31, and with only zip set it is
        // zip.hashCode().
        int hashCode2 = (houseNumber == null ? 0 : houseNumber.hashCode()) * 31;
        String road = this.road;
        int hashCode3 = (hashCode2 + (road == null ? 0 : road.hashCode())) * 31;
        String location = this.location;
        int hashCode4 = (hashCode3 + (location == null ? 0 : location.hashCode())) * 31;
        String city = this.city;
        int hashCode5 = (hashCode4 + (city == null ? 0 : city.hashCode())) * 31;
        String state = this.state;
        int hashCode6 = (hashCode5 + (state == null ? 0 : state.hashCode())) * 31;
        String zip = this.zip;
        if (zip != null) {
            hashCode = zip.hashCode();
        }
        return hashCode6 + hashCode;
    }

    @Override
    public final String toString() {
        return "Address(houseNumber=" + this.houseNumber + ", road=" + this.road + ", location=" + this.location + ", city=" + this.city + ", state=" + this.state + ", zip=" + this.zip + ")";
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The order of these writes is the parcel format; Parcel.writeString accepts null, so
        // unset fields need no placeholder.
        Intrinsics.checkNotNull(out, "out");
        out.writeString(this.houseNumber);
        out.writeString(this.road);
        out.writeString(this.location);
        out.writeString(this.city);
        out.writeString(this.state);
        out.writeString(this.zip);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Address)) {
            return false;
        }
        Address address = (Address) other;
        return Intrinsics.areEqual(this.houseNumber, address.houseNumber) && Intrinsics.areEqual(this.road, address.road) && Intrinsics.areEqual(this.location, address.location) && Intrinsics.areEqual(this.city, address.city) && Intrinsics.areEqual(this.state, address.state) && Intrinsics.areEqual(this.zip, address.zip);
    }

    public final String getZip() {
        return this.zip;
    }

    public Address(String houseNumber, String road, String location, String city, String state, String zip) {
        this.houseNumber = houseNumber;
        this.road = road;
        this.location = location;
        this.city = city;
        this.state = state;
        this.zip = zip;
    }
}
