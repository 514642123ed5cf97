/*
 * Moves an AssetUserMembership through an Android Parcel with Parceler's IdentityCollection. Write
 * and read follow one fixed field order, and the order must stay the same on both sides. Dates go
 * through Java serialization. The status enum goes as its name, so null in either stays null after
 * a round trip.
 */
package org.fentaro.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class AssetUserMembership$$Parcelable implements Parcelable, ParcelWrapper<AssetUserMembership> {

    /**
     * Top-level reads start a fresh IdentityCollection; nested reads from Asset$$Parcelable pass
     * in the asset's map instead.
     */
    public static final Parcelable.Creator<AssetUserMembership$$Parcelable> CREATOR = new Parcelable.Creator<AssetUserMembership$$Parcelable>() {
        @Override
        public AssetUserMembership$$Parcelable createFromParcel(Parcel parcel) {
            return new AssetUserMembership$$Parcelable(AssetUserMembership$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public AssetUserMembership$$Parcelable[] newArray(int size) {
            return new AssetUserMembership$$Parcelable[size];
        }
    };

    private AssetUserMembership assetUserMembership$0;

    public AssetUserMembership$$Parcelable(AssetUserMembership assetUserMembership$1) {
        assetUserMembership$0 = assetUserMembership$1;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(assetUserMembership$0, parcel, flags, new IdentityCollection());
    }

    public static void write(AssetUserMembership assetUserMembership$1, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means the instance was not yet written in this parcel; otherwise only its key is
        // written.
        int identity$0 = identityMap.getKey(assetUserMembership$1);

        if (identity$0 != -1) {
            parcel.writeInt(identity$0);
        } else {
            parcel.writeInt(identityMap.put(assetUserMembership$1));

            parcel.writeLong(assetUserMembership$1.assetUserMembershipId); // visible
            // writeSerializable accepts null, and readSerializable returns null for it, so an
            // unset date survives the trip.
            parcel.writeSerializable(assetUserMembership$1.dateStarted); // visible

            parcel.writeLong(assetUserMembership$1.assetId); // visible
            parcel.writeLong(assetUserMembership$1.userMembershipId); // visible
            parcel.writeSerializable(assetUserMembership$1.dateCompleted); // visible
            parcel.writeInt(assetUserMembership$1.progress); // visible
            parcel.writeString(assetUserMembership$1.token); // visible


            // Written by enum name, with null kept as null. Reordering the Status constants
            // therefore leaves parcels readable, but renaming one does not.
            parcel.writeString(assetUserMembership$1.status == null ? null : assetUserMembership$1.status.name()); // visible
        }
    }

    @Override
    public AssetUserMembership getParcel() {
        return assetUserMembership$0;
    }

    public static AssetUserMembership read(Parcel parcel, IdentityCollection identityMap) {
        int identity$0 = parcel.readInt();

        // A key that is reserved but not yet filled means this instance is already being built
        // higher up the same read, so an exception is thrown instead of a loop.
        if (identityMap.containsKey(identity$0)) {
            if (identityMap.isReserved(identity$0))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");

            return (AssetUserMembership) identityMap.get(identity$0);
        }

        // The instance goes under a reserved key before its fields are read, then under the
        // parcel's key once they are filled.
        int identity$1 = identityMap.reserve();

        AssetUserMembership assetUserMembership$1 = new AssetUserMembership();

        identityMap.put(identity$1, assetUserMembership$1);

        // Reads follow the write order exactly: id, start date, asset id, user membership id,
        // completion date, progress, token, status.
        assetUserMembership$1.assetUserMembershipId = parcel.readLong(); // visible
        assetUserMembership$1.dateStarted = (Date) parcel.readSerializable(); // visible

        assetUserMembership$1.assetId = parcel.readLong(); // visible
        assetUserMembership$1.userMembershipId = parcel.readLong(); // visible
        assetUserMembership$1.dateCompleted = (Date) parcel.readSerializable(); // visible
        assetUserMembership$1.progress = parcel.readInt(); // visible
        assetUserMembership$1.token = parcel.readString(); // visible


        String status = parcel.readString(); // visible

        // Enum.valueOf throws IllegalArgumentException for a name that is not a constant of
        // Status.
        assetUserMembership$1.status = (status == null ? null : Enum.valueOf(AssetUserMembership.Status.class, status));

        identityMap.put(identity$0, assetUserMembership$1);

        return assetUserMembership$1;
    }

    public int describeContents() {
        return 0;
    }

}
