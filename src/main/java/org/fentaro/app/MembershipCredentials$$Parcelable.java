/*
 * Moves a MembershipCredentials through an Android Parcel by writing and reading its five fields
 * in a fixed order. An IdentityCollection gives each object an integer key, so an instance already
 * written in the same pass is stored as its key only and read back as the same object.
 * writeToParcel and CREATOR each start with a fresh collection, while write and read accept one so
 * that enclosing wrappers can share references.
 */
package org.fentaro.app;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * A Parcelable implementation of MembershipCredentials.
 */
public class MembershipCredentials$$Parcelable implements Parcelable, ParcelWrapper<org.fentaro.app.MembershipCredentials> {

    private org.fentaro.app.MembershipCredentials membershipCredentials$$0;

    public MembershipCredentials$$Parcelable(org.fentaro.app.MembershipCredentials credentials) {
        membershipCredentials$$0 = credentials;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(membershipCredentials$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(org.fentaro.app.MembershipCredentials credentials, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A key of -1 means the instance is new to this pass and its fields must follow.
        int identity = identityMap.getKey(credentials);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // The new key goes first so that read can tell a back-reference from a full record.
            parcel.writeInt(identityMap.put(credentials));
            // read relies on this exact order: password, memberNumber, oAuthCode, membershipId,
            // token; membershipId is the only long.
            parcel.writeString(credentials.password);
            parcel.writeString(credentials.memberNumber);
            parcel.writeString(credentials.oAuthCode);
            parcel.writeLong(credentials.membershipId);
            parcel.writeString(credentials.token);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public org.fentaro.app.MembershipCredentials getParcel() {
        return membershipCredentials$$0;
    }

    public static org.fentaro.app.MembershipCredentials read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved key means the object is still being read, so meeting it again would be an
            // instance loop.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (org.fentaro.app.MembershipCredentials) identityMap.get(identity);
        }
        // A slot is reserved before the fields are read, and the object is stored under the
        // parcel's key once filled.
        int reservedKey = identityMap.reserve();
        org.fentaro.app.MembershipCredentials credentials = new org.fentaro.app.MembershipCredentials();
        identityMap.put(reservedKey, credentials);
        credentials.password = parcel.readString();
        credentials.memberNumber = parcel.readString();
        credentials.oAuthCode = parcel.readString();
        credentials.membershipId = parcel.readLong();
        credentials.token = parcel.readString();
        identityMap.put(identity, credentials);
        return credentials;
    }

    public static final Parcelable.Creator<MembershipCredentials$$Parcelable> CREATOR = new Parcelable.Creator<MembershipCredentials$$Parcelable>() {
        @Override
        public MembershipCredentials$$Parcelable createFromParcel(Parcel parcel) {
            // Each parcel read starts with an empty identity map.
            return new MembershipCredentials$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public MembershipCredentials$$Parcelable[] newArray(int size) {
            return new MembershipCredentials$$Parcelable[size];
        }
    };
}
