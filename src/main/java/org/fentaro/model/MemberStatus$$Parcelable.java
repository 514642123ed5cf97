/*
 * Lets Android pass a MemberStatus through a Parcel. Its one int field is written after an
 * identity key from an IdentityCollection. writeToParcel and the CREATOR each open a fresh
 * collection and call the static write and read, which other wrappers can call with a shared one.
 * An instance seen earlier in the same collection is written as only its key and read back as that
 * same object, so a shared reference is not duplicated.
 */
package org.fentaro.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MemberStatus$$Parcelable
    implements Parcelable, ParcelWrapper<MemberStatus>
{

    /**
     * The wrapped instance, returned as is by getParcel.
     */
    private MemberStatus memberStatus$$0;

    public static final Parcelable.Creator<MemberStatus$$Parcelable> CREATOR
        = new Parcelable.Creator<MemberStatus$$Parcelable>() {


        public MemberStatus$$Parcelable createFromParcel(Parcel parcel) {
            return new MemberStatus$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public MemberStatus$$Parcelable[] newArray(int size) {
            return new MemberStatus$$Parcelable[size] ;
        }

    }
    ;

    public MemberStatus$$Parcelable(MemberStatus memberStatus$$2) {
        memberStatus$$0 = memberStatus$$2;
    }

    public void writeToParcel(Parcel parcel$$1, int flags) {
        write(memberStatus$$0, parcel$$1, flags, new IdentityCollection());
    }

    public static void write(MemberStatus memberStatus$$3, Parcel parcel$$2, int flags$$0, IdentityCollection identityMap$$1) {
        // -1 from getKey means the instance is new to this pass, so its key and field are written.
        // Otherwise only the key is written.
        int identity$$0 = identityMap$$1 .getKey(memberStatus$$3);
        if (identity$$0 != -1) {
            parcel$$2 .writeInt(identity$$0);
        } else {
            identity$$0 = identityMap$$1 .put(memberStatus$$3);
            parcel$$2 .writeInt(identity$$0);
            // incompleteCerts is the only value after the key, and read takes back exactly one
            // int.
            parcel$$2 .writeInt(memberStatus$$3 .incompleteCerts);
        }
    }

    @Override
    public MemberStatus getParcel() {
        return memberStatus$$0;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    public static MemberStatus read(Parcel parcel$$3, IdentityCollection identityMap$$2) {
        int id = parcel$$3 .readInt();
        // A known id returns the instance already built in this read instead of a copy.
        if (identityMap$$2 .containsKey(id)) {
            // A reserved id means the object is still being built and was reached again, so
            // reading cannot go on.
            if (identityMap$$2 .isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((MemberStatus) identityMap$$2 .get(id)) ;
        }
        // Reserving the key before reading marks the object as under construction until it is
        // registered under the parcel's id.
        int key = identityMap$$2 .reserve();
        MemberStatus memberStatus$$1 = new MemberStatus();
        identityMap$$2 .put(key, memberStatus$$1);
        int i = parcel$$3 .readInt();
        memberStatus$$1 .incompleteCerts = i;
        MemberStatus memberStatus$$0 = memberStatus$$1;
        // Registering under the id from the parcel lets later references with that id resolve to
        // this instance.
        identityMap$$2 .put(id, memberStatus$$0);
        return memberStatus$$0;
    }

}
