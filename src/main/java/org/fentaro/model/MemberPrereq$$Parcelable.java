/*
 * Lets Android pass a MemberPrereq through a Parcel. writeToParcel and the CREATOR open a fresh
 * IdentityCollection and delegate to the static write and read. An object already recorded in that
 * collection is written as only its integer key and read back as the same instance. Longs and the
 * action URL go as primitives and a string, the four dates as Java serializables, and the status
 * as a Cert.Status constant name. The read sequence must match the write sequence exactly.
 */
package org.fentaro.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MemberPrereq$$Parcelable
    implements Parcelable, ParcelWrapper<MemberPrereq>
{

    /**
     * The wrapped instance, returned unchanged by getParcel.
     */
    private MemberPrereq memberPrereq$$0;

    public static final Parcelable.Creator<MemberPrereq$$Parcelable> CREATOR
        = new Parcelable.Creator<MemberPrereq$$Parcelable>() {


        public MemberPrereq$$Parcelable createFromParcel(Parcel parcel) {
            return new MemberPrereq$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public MemberPrereq$$Parcelable[] newArray(int size) {
            return new MemberPrereq$$Parcelable[size] ;
        }

    }
    ;

    public MemberPrereq$$Parcelable(MemberPrereq memberPrereq$$2) {
        memberPrereq$$0 = memberPrereq$$2;
    }

    public void writeToParcel(Parcel parcel$$1, int flags) {
        write(memberPrereq$$0, parcel$$1, flags, new IdentityCollection());
    }

    public static void write(MemberPrereq memberPrereq$$3, Parcel parcel$$2, int flags$$0, IdentityCollection identityMap$$1) {
        // getKey returning -1 means this object has not been written in the current pass, so its
        // fields follow its new key.
        int identity$$0 = identityMap$$1 .getKey(memberPrereq$$3);
        if (identity$$0 != -1) {
            parcel$$2 .writeInt(identity$$0);
        } else {
            identity$$0 = identityMap$$1 .put(memberPrereq$$3);
            parcel$$2 .writeInt(identity$$0);
            // Wire order is userMembershipId, memberPrereqId, actionUrl, expireDate, startDate,
            // prereqId, completeDate, failDate, status, and read repeats it value for value.
            parcel$$2 .writeLong(memberPrereq$$3 .userMembershipId);
            parcel$$2 .writeLong(memberPrereq$$3 .memberPrereqId);
            parcel$$2 .writeString(memberPrereq$$3 .actionUrl);
            parcel$$2 .writeSerializable(memberPrereq$$3 .expireDate);
            parcel$$2 .writeSerializable(memberPrereq$$3 .startDate);
            parcel$$2 .writeLong(memberPrereq$$3 .prereqId);
            parcel$$2 .writeSerializable(memberPrereq$$3 .completeDate);
            parcel$$2 .writeSerializable(memberPrereq$$3 .failDate);
            // The status is written by name, with null kept as a null string so read can restore a
            // null status.
            parcel$$2 .writeString((memberPrereq$$3 .status == null ? null : memberPrereq$$3 .status.name()));
        }
    }

    @Override
    public MemberPrereq getParcel() {
        return memberPrereq$$0;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    public static MemberPrereq read(Parcel parcel$$3, IdentityCollection identityMap$$2) {
        int id = parcel$$3 .readInt();
        // An id already present is a back-reference to an object built earlier in this read, which
        // is returned directly.
        if (identityMap$$2 .containsKey(id)) {
            if (identityMap$$2 .isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((MemberPrereq) identityMap$$2 .get(id)) ;
        }
        // The key is reserved before fields are read, so a loop that reaches this object again
        // mid-build is found reserved and throws.
        int key = identityMap$$2 .reserve();
        MemberPrereq memberPrereq$$1 = new MemberPrereq();
        identityMap$$2 .put(key, memberPrereq$$1);
        long l = parcel$$3 .readLong();
        memberPrereq$$1 .userMembershipId = l;
        long l$$0 = parcel$$3 .readLong();
        memberPrereq$$1 .memberPrereqId = l$$0;
        java.lang.String s = parcel$$3 .readString();
        memberPrereq$$1 .actionUrl = s;
        // Each date is cast from the Object that readSerializable returns, and a null written
        // earlier reads back as null.
        java.util.Date date = ((java.util.Date) parcel$$3 .readSerializable());
        memberPrereq$$1 .expireDate = date;
        java.util.Date date$$0 = ((java.util.Date) parcel$$3 .readSerializable());
        memberPrereq$$1 .startDate = date$$0;
        long l$$1 = parcel$$3 .readLong();
        memberPrereq$$1 .prereqId = l$$1;
        java.util.Date date$$1 = ((java.util.Date) parcel$$3 .readSerializable());
        memberPrereq$$1 .completeDate = date$$1;
        java.util.Date date$$2 = ((java.util.Date) parcel$$3 .readSerializable());
        memberPrereq$$1 .failDate = date$$2;
        java.lang.String s$$0 = parcel$$3 .readString();
        // Enum.valueOf throws IllegalArgumentException if the stored name is not a Cert.Status
        // constant.
        memberPrereq$$1 .status = ((s$$0 == null? null : java.lang.Enum.valueOf(org.fentaro.model.Cert.Status.class, s$$0)));
        MemberPrereq memberPrereq$$0 = memberPrereq$$1;
        // Registering under the id from the parcel makes later references with that id return this
        // instance.
        identityMap$$2 .put(id, memberPrereq$$0);
        return memberPrereq$$0;
    }

}
