/*
 * Lets Android pass a GroupType through a Parcel by writing and reading its four fields in one
 * fixed order. writeToParcel and the CREATOR each start a fresh IdentityCollection and hand off to
 * the static write and read methods. Other wrappers can also call those methods with a shared
 * collection. An instance already in the collection is written as only its integer key and is read
 * back as that same object, so shared references survive the round trip. read must consume values
 * in exactly the order write emits them.
 */
package org.fentaro.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GroupType$$Parcelable
    implements Parcelable, ParcelWrapper<GroupType>
{

    /**
     * The wrapped instance, set by the constructor and returned unchanged by getParcel.
     */
    private GroupType groupType$$0;

    public static final Parcelable.Creator<GroupType$$Parcelable> CREATOR
        = new Parcelable.Creator<GroupType$$Parcelable>() {


        public GroupType$$Parcelable createFromParcel(Parcel parcel) {
            return new GroupType$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public GroupType$$Parcelable[] newArray(int size) {
            return new GroupType$$Parcelable[size] ;
        }

    }
    ;

    public GroupType$$Parcelable(GroupType groupType$$2) {
        groupType$$0 = groupType$$2;
    }

    public void writeToParcel(Parcel parcel$$1, int flags) {
        write(groupType$$0, parcel$$1, flags, new IdentityCollection());
    }

    public static void write(GroupType groupType$$3, Parcel parcel$$2, int flags$$0, IdentityCollection identityMap$$1) {
        // getKey gives -1 for an instance not yet in the collection, and only that case writes the
        // fields.
        int identity$$0 = identityMap$$1 .getKey(groupType$$3);
        if (identity$$0 != -1) {
            parcel$$2 .writeInt(identity$$0);
        } else {
            identity$$0 = identityMap$$1 .put(groupType$$3);
            parcel$$2 .writeInt(identity$$0);
            // This order (namePlural, groupTypeId, nameSingular, membershipId) is the wire format,
            // and read takes values back in the same sequence.
            parcel$$2 .writeString(groupType$$3 .namePlural);
            parcel$$2 .writeLong(groupType$$3 .groupTypeId);
            parcel$$2 .writeString(groupType$$3 .nameSingular);
            parcel$$2 .writeLong(groupType$$3 .membershipId);
        }
    }

    @Override
    public GroupType getParcel() {
        return groupType$$0;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return  0;
    }

    public static GroupType read(Parcel parcel$$3, IdentityCollection identityMap$$2) {
        int id = parcel$$3 .readInt();
        // An id already in the collection is a back-reference to an object this read pass has
        // already built.
        if (identityMap$$2 .containsKey(id)) {
            if (identityMap$$2 .isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((GroupType) identityMap$$2 .get(id)) ;
        }
        // The key is reserved before any field is read. A loop that points back to this object
        // before it is finished then hits the reserved check and throws instead of recursing.
        int key = identityMap$$2 .reserve();
        GroupType groupType$$1 = new GroupType();
        identityMap$$2 .put(key, groupType$$1);
        java.lang.String s = parcel$$3 .readString();
        groupType$$1 .namePlural = s;
        long l = parcel$$3 .readLong();
        groupType$$1 .groupTypeId = l;
        java.lang.String s$$0 = parcel$$3 .readString();
        groupType$$1 .nameSingular = s$$0;
        long l$$0 = parcel$$3 .readLong();
        groupType$$1 .membershipId = l$$0;
        GroupType groupType$$0 = groupType$$1;
        // Registering under the id taken from the parcel lets later back-references with that id
        // return this same instance.
        identityMap$$2 .put(id, groupType$$0);
        return groupType$$0;
    }

}
