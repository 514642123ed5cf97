/*
 * Moves an Asset through an Android Parcel with Parceler's IdentityCollection, in the same way as
 * the other wrappers. The nested AssetUserMembership is written and read inline through its own
 * wrapper, sharing the same identity map. An instance already seen in the parcel is therefore
 * stored once and later only referred to by key.
 */
package org.fentaro.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class Asset$$Parcelable implements Parcelable, ParcelWrapper<Asset> {

    /**
     * Each top-level read starts a fresh IdentityCollection, so keys are meaningful only inside
     * one parcel.
     */
    public static final Parcelable.Creator<Asset$$Parcelable> CREATOR = new Parcelable.Creator<Asset$$Parcelable>() {
        @Override
        public Asset$$Parcelable createFromParcel(Parcel parcel) {
            return new Asset$$Parcelable(Asset$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Asset$$Parcelable[] newArray(int size) {
            return new Asset$$Parcelable[size];
        }
    };

    private Asset asset$0;

    public Asset$$Parcelable(Asset asset$1) {
        asset$0 = asset$1;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(asset$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Asset asset$1, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 marks an asset not yet written in this parcel; a known one is written as its key
        // only.
        int identity$0 = identityMap.getKey(asset$1);

        if (identity$0 != -1) {
            parcel.writeInt(identity$0);
        } else {
            parcel.writeInt(identityMap.put(asset$1));

            // The field order here is the format and differs from the declaration order. read
            // mirrors it entry by entry, including the widths: numPages is an int and assetId is a
            // long.
            parcel.writeString(asset$1.sourceUrl); // visible
            parcel.writeString(asset$1.thumbnailImageUuid); // visible
            parcel.writeInt(asset$1.numPages); // visible
            parcel.writeLong(asset$1.assetId); // visible
            parcel.writeString(asset$1.detail); // visible
            parcel.writeString(asset$1.title); // visible
            // The nested membership is written at this exact position and shares identityMap. A
            // membership met twice in one parcel is written in full once and afterwards only by
            // key.
            AssetUserMembership$$Parcelable.write(asset$1.assetUserMembership, parcel, flags, identityMap);
            parcel.writeString(asset$1.url); // visible
            parcel.writeString(asset$1.token); // visible
            parcel.writeString(asset$1.assetType); // visible
        }
    }

    @Override
    public Asset getParcel() {
        return asset$0;
    }

    public static Asset read(Parcel parcel, IdentityCollection identityMap) {
        int identity$0 = parcel.readInt();

        // A reserved but unfilled key means this asset is still being built higher up the same
        // read, so deserialization stops with an exception.
        if (identityMap.containsKey(identity$0)) {
            if (identityMap.isReserved(identity$0))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");

            return (Asset) identityMap.get(identity$0);
        }

        // The asset is registered under a reserved key before its fields, including the nested
        // membership, are read.
        int identity$1 = identityMap.reserve();

        Asset asset$1 = new Asset();

        identityMap.put(identity$1, asset$1);

        asset$1.sourceUrl = parcel.readString(); // visible
        asset$1.thumbnailImageUuid = parcel.readString(); // visible
        asset$1.numPages = parcel.readInt(); // visible
        asset$1.assetId = parcel.readLong(); // visible
        asset$1.detail = parcel.readString(); // visible
        asset$1.title = parcel.readString(); // visible
        // Read between title and url, matching where write put it, and using the same identityMap.
        asset$1.assetUserMembership = AssetUserMembership$$Parcelable.read(parcel, identityMap);
        asset$1.url = parcel.readString(); // visible
        asset$1.token = parcel.readString(); // visible
        asset$1.assetType = parcel.readString(); // visible

        // Registering under the key from the parcel lets later references to that key return this
        // instance.
        identityMap.put(identity$0, asset$1);

        return asset$1;
    }

    public int describeContents() {
        return 0;
    }

}
