/*
 * Lets Android pass a MemberCert through a Parcel. writeToParcel and the CREATOR start a fresh
 * IdentityCollection and delegate to the static write and read. An object already seen in that
 * collection is written as just its key and read back as the same instance. Primitives go as float
 * and long, dates as Java serializables, the token as a string, and the status enum as its
 * constant name. read must take values in exactly the order write emits them.
 */
package org.fentaro.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MemberCert$$Parcelable
    implements Parcelable, ParcelWrapper<MemberCert>
{

    /**
     * The wrapped instance, returned as is by getParcel.
     */
    private MemberCert memberCert$$0;

    public static final Parcelable.Creator<MemberCert$$Parcelable> CREATOR
        = new Parcelable.Creator<MemberCert$$Parcelable>() {


        public MemberCert$$Parcelable createFromParcel(Parcel parcel) {
            return new MemberCert$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public MemberCert$$Parcelable[] newArray(int size) {
            return new MemberCert$$Parcelable[size] ;
        }

    }
    ;

    public MemberCert$$Parcelable(MemberCert memberCert$$2) {
        memberCert$$0 = memberCert$$2;
    }

    public void writeToParcel(Parcel parcel$$1, int flags) {
        write(memberCert$$0, parcel$$1, flags, new IdentityCollection());
    }

    public static void write(MemberCert memberCert$$3, Parcel parcel$$2, int flags$$0, IdentityCollection identityMap$$1) {
        // -1 from getKey marks an instance not yet written in this pass, and that is the only
        // branch that writes fields.
        int identity$$0 = identityMap$$1 .getKey(memberCert$$3);
        if (identity$$0 != -1) {
            parcel$$2 .writeInt(identity$$0);
        } else {
            identity$$0 = identityMap$$1 .put(memberCert$$3);
            parcel$$2 .writeInt(identity$$0);
            // Fields are written in this fixed sequence: creditsEarned, userMembershipId,
            // expireDate, certId, the three start and earn dates, token, status, failDate. read
            // mirrors it.
            parcel$$2 .writeFloat(memberCert$$3 .creditsEarned);
            parcel$$2 .writeLong(memberCert$$3 .userMembershipId);
            parcel$$2 .writeSerializable(memberCert$$3 .expireDate);
            parcel$$2 .writeLong(memberCert$$3 .certId);
            parcel$$2 .writeSerializable(memberCert$$3 .firstEarnDate);
            parcel$$2 .writeSerializable(memberCert$$3 .earnDate);
            parcel$$2 .writeSerializable(memberCert$$3 .startDate);
            parcel$$2 .writeString(memberCert$$3 .token);
            // The enum travels by name so read can rebuild it with Enum.valueOf. A null status is
            // written as a null string and comes back as null.
            parcel$$2 .writeString((memberCert$$3 .status == null ? null : memberCert$$3 .status.name()));
            parcel$$2 .writeSerializable(memberCert$$3 .failDate);
        }
    }

    @Override
    public MemberCert getParcel() {
        return memberCert$$0;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    public static MemberCert read(Parcel parcel$$3, IdentityCollection identityMap$$2) {
        int id = parcel$$3 .readInt();
        // A known id means this object was already built in the current read, so the stored
        // instance is returned instead of a new copy.
        if (identityMap$$2 .containsKey(id)) {
            if (identityMap$$2 .isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((MemberCert) identityMap$$2 .get(id)) ;
        }
        // Reserving the key before reading fields means a reference loop back to this object
        // mid-build is seen as reserved and throws.
        int key = identityMap$$2 .reserve();
        MemberCert memberCert$$1 = new MemberCert();
        identityMap$$2 .put(key, memberCert$$1);
        float f = parcel$$3 .readFloat();
        memberCert$$1 .creditsEarned = f;
        long l = parcel$$3 .readLong();
        memberCert$$1 .userMembershipId = l;
        // readSerializable returns Object, so each date is cast. A date written as null is read
        // back as null.
        java.util.Date date = ((java.util.Date) parcel$$3 .readSerializable());
        memberCert$$1 .expireDate = date;
        long l$$0 = parcel$$3 .readLong();
        memberCert$$1 .certId = l$$0;
        java.util.Date date$$0 = ((java.util.Date) parcel$$3 .readSerializable());
        memberCert$$1 .firstEarnDate = date$$0;
        java.util.Date date$$1 = ((java.util.Date) parcel$$3 .readSerializable());
        memberCert$$1 .earnDate = date$$1;
        java.util.Date date$$2 = ((java.util.Date) parcel$$3 .readSerializable());
        memberCert$$1 .startDate = date$$2;
        java.lang.String s = parcel$$3 .readString();
        memberCert$$1 .token = s;
        java.lang.String s$$0 = parcel$$3 .readString();
        // Enum.valueOf throws IllegalArgumentException when the name matches no Cert.Status
        // constant.
        memberCert$$1 .status = ((s$$0 == null? null : java.lang.Enum.valueOf(org.fentaro.model.Cert.Status.class, s$$0)));
        java.util.Date date$$3 = ((java.util.Date) parcel$$3 .readSerializable());
        memberCert$$1 .failDate = date$$3;
        MemberCert memberCert$$0 = memberCert$$1;
        // Storing under the parcel's own id lets later references with the same id resolve to this
        // instance.
        identityMap$$2 .put(id, memberCert$$0);
        return memberCert$$0;
    }

}
