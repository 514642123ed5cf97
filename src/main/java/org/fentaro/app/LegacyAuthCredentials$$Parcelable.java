/*
 * Moves a LegacyAuthCredentials through an Android Parcel by writing and reading its two string
 * fields in a fixed order. An IdentityCollection maps each object to an integer key, so an
 * instance seen before is written as its key alone and read back as the same object. writeToParcel
 * and CREATOR each start with a fresh collection, while write and read take one so that enclosing
 * wrappers can share it.
 */
package org.fentaro.app;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * A Parcelable implementation of LegacyAuthCredentials.
 */
public class LegacyAuthCredentials$$Parcelable implements Parcelable, ParcelWrapper<org.fentaro.app.LegacyAuthCredentials> {

    /**
     * The wrapped instance, which getParcel returns unchanged.
     */
    private org.fentaro.app.LegacyAuthCredentials legacyAuthCredentials$$0;

    public LegacyAuthCredentials$$Parcelable(org.fentaro.app.LegacyAuthCredentials credentials) {
        legacyAuthCredentials$$0 = credentials;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(legacyAuthCredentials$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(org.fentaro.app.LegacyAuthCredentials credentials, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A key of -1 means this instance has not been written in this pass yet.
        int identity = identityMap.getKey(credentials);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put assigns a new key, which is written before the fields so that read can register
            // the object under it.
            parcel.writeInt(identityMap.put(credentials));
            // read must take the fields in this same order: password, then username.
            parcel.writeString(credentials.password);
            parcel.writeString(credentials.username);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public org.fentaro.app.LegacyAuthCredentials getParcel() {
        return legacyAuthCredentials$$0;
    }

    public static org.fentaro.app.LegacyAuthCredentials read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A key that is still only reserved means the object is being built, so reaching it
            // again would form a loop.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (org.fentaro.app.LegacyAuthCredentials) identityMap.get(identity);
        }
        // Reserves a slot before filling the fields, then registers the finished object under the
        // key read from the parcel.
        int reservedKey = identityMap.reserve();
        org.fentaro.app.LegacyAuthCredentials credentials = new org.fentaro.app.LegacyAuthCredentials();
        identityMap.put(reservedKey, credentials);
        credentials.password = parcel.readString();
        credentials.username = parcel.readString();
        identityMap.put(identity, credentials);
        return credentials;
    }

    public static final Parcelable.Creator<LegacyAuthCredentials$$Parcelable> CREATOR = new Parcelable.Creator<LegacyAuthCredentials$$Parcelable>() {
        @Override
        public LegacyAuthCredentials$$Parcelable createFromParcel(Parcel parcel) {
            return new LegacyAuthCredentials$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public LegacyAuthCredentials$$Parcelable[] newArray(int size) {
            return new LegacyAuthCredentials$$Parcelable[size];
        }
    };
}
