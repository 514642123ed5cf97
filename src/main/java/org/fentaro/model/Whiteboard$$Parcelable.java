/*
 * Wraps a Whiteboard so Android can move it through a Parcel, writing and reading its fields in a
 * fixed order with no field names. An IdentityCollection maps each instance seen in one parcel to
 * an integer. An instance met a second time is written as that integer alone and read back as the
 * same object. The nested ContentShare goes through ContentShare$$Parcelable with the same map, so
 * shared references within one parcel are preserved.
 */
package org.fentaro.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Whiteboard$$Parcelable
    implements Parcelable, ParcelWrapper<org.fentaro.model.Whiteboard>
{

    /**
     * The wrapped instance that writeToParcel serializes and getParcel returns.
     */
    private org.fentaro.model.Whiteboard whiteboard$$0;

    public static final Parcelable.Creator<Whiteboard$$Parcelable> CREATOR = new Creator<Whiteboard$$Parcelable>() {


        public Whiteboard$$Parcelable createFromParcel(Parcel parcel$$5) {
            // Each top-level read starts a fresh identity map, so identity numbers from one parcel
            // never match objects from another.
            return new Whiteboard$$Parcelable(Whiteboard$$Parcelable.read(parcel$$5, new IdentityCollection()));
        }

        public Whiteboard$$Parcelable[] newArray(int size) {
            return new Whiteboard$$Parcelable[size] ;
        }

    }
    ;

    public Whiteboard$$Parcelable(org.fentaro.model.Whiteboard whiteboard$$2) {
        whiteboard$$0 = whiteboard$$2;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        // A new map per call means back-references are only detected within this one write.
        Whiteboard$$Parcelable.write(whiteboard$$0, parcel$$0, flags, (new IdentityCollection()));
    }

    public static void write(org.fentaro.model.Whiteboard whiteboard$$3, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        // -1 means this instance has not yet been written into the current parcel.
        int identity$$0 = identityMap$$0 .getKey(whiteboard$$3);
        if ((identity$$0 != -1)) {
            // Back-reference: only the identity number is written and no fields, and read returns
            // the instance already stored under that key.
            parcel$$1 .writeInt(identity$$0);
        }
         else {
            parcel$$1 .writeInt(identityMap$$0 .put(whiteboard$$3));
            parcel$$1 .writeInt(((boolean) whiteboard$$3 .isSystem  ? 1 : 0));
            parcel$$1 .writeString(whiteboard$$3 .data );
            parcel$$1 .writeLong(whiteboard$$3 .whiteboardId );
            parcel$$1 .writeLong(whiteboard$$3 .userMembershipId );
            parcel$$1 .writeString(whiteboard$$3 .assetPack );
            // Dates go through Java serialization, so read must cast them back to Date.
            parcel$$1 .writeSerializable(whiteboard$$3 .timeCreated );
            org.fentaro.model.ContentShare$$Parcelable.write(whiteboard$$3 .share , parcel$$1, flags$$0, identityMap$$0);
            parcel$$1 .writeLong(whiteboard$$3 .membershipId );
            parcel$$1 .writeString(whiteboard$$3 .title );
            parcel$$1 .writeSerializable(whiteboard$$3 .timeModified );
        }

    }

    @Override
    public org.fentaro.model.Whiteboard getParcel() {
        return whiteboard$$0;
    }

    /**
     * Reads an identity int first: a known key returns the stored instance, otherwise the fields
     * follow in write order.
     */
    public static org.fentaro.model.Whiteboard read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$3 .readInt();
        if ((identityMap$$1 .containsKey(identity$$1))) {
            // A reserved key belongs to an object whose fields are still being read, so returning
            // it would mean a construction loop.
            if ((identityMap$$1 .isReserved(identity$$1))) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((org.fentaro.model.Whiteboard) identityMap$$1 .get(identity$$1));
        }
        // The empty object is stored under a reserved key before its fields are read, so the
        // nested share read works against the same map and can already see it.
        int realIdentity$$0 = identityMap$$1 .reserve();
        org.fentaro.model.Whiteboard whiteboard$$1 = new org.fentaro.model.Whiteboard();
        identityMap$$1 .put(realIdentity$$0, whiteboard$$1);
        // Mirrors the 1/0 encoding in write: 1 gives true, any other value gives false.
        whiteboard$$1 .isSystem = (parcel$$3 .readInt() == 1);
        whiteboard$$1 .data = parcel$$3 .readString();
        whiteboard$$1 .whiteboardId = parcel$$3 .readLong();
        whiteboard$$1 .userMembershipId = parcel$$3 .readLong();
        whiteboard$$1 .assetPack = parcel$$3 .readString();
        whiteboard$$1 .timeCreated = ((java.util.Date) parcel$$3 .readSerializable());
        whiteboard$$1 .share = org.fentaro.model.ContentShare$$Parcelable.read(parcel$$3, identityMap$$1);
        whiteboard$$1 .membershipId = parcel$$3 .readLong();
        whiteboard$$1 .title = parcel$$3 .readString();
        whiteboard$$1 .timeModified = ((java.util.Date) parcel$$3 .readSerializable());
        // Also stored under the number read from the parcel, so a later back-reference with that
        // number returns this instance.
        identityMap$$1 .put(identity$$1, whiteboard$$1);
        return whiteboard$$1;
    }

}
