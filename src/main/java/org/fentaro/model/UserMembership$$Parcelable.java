/*
 * Flattens a UserMembership into an Android Parcel and rebuilds it through CREATOR. writeToParcel
 * and createFromParcel each start a fresh IdentityCollection and pass it to the static write and
 * read methods. Those methods also handle the nested UserProfileResponse list by calling that
 * type's write and read with the same collection. Each object is written as an int identity
 * followed by its fields, or as the identity alone when the collection already holds that
 * instance. read must take the fields back in exactly the order write puts them.
 */
package org.fentaro.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UserMembership$$Parcelable
    implements Parcelable, ParcelWrapper<UserMembership>
{

    /**
     * The wrapped instance: getParcel returns it as is, and writeToParcel serializes it.
     */
    private UserMembership membership$$0;
    public final static Parcelable.Creator<UserMembership$$Parcelable> CREATOR = new Creator<UserMembership$$Parcelable>() {


        public UserMembership$$Parcelable createFromParcel(Parcel parcel) {
            return new UserMembership$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public UserMembership$$Parcelable[] newArray(int size) {
            return new UserMembership$$Parcelable[size] ;
        }

    }
    ;

    public UserMembership$$Parcelable(UserMembership membership$$2) {
        membership$$0 = membership$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(membership$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * An instance already in the map is written as its int key alone, so a shared object appears
     * once per parcel. Otherwise put assigns a new key, which is written before the fields.
     */
    public static void write(UserMembership object, Parcel parcel$$2, int flags, IdentityCollection identityMap$$0) {
        int identity = identityMap$$0 .getKey(object);
        if (identity != -1) {
            parcel$$2 .writeInt(identity);
        } else {
            parcel$$2 .writeInt(identityMap$$0 .put(object));
            parcel$$2 .writeString(object.firstName);
            parcel$$2 .writeString(object.lastName);
            // The boolean goes out as 1 or 0, and read treats only 1 as true.
            parcel$$2 .writeInt(object.hasIncompleteProfile ? 1: 0);
            parcel$$2 .writeString(object.memberNumber);
            parcel$$2 .writeLong(object.userMembershipId);
            parcel$$2 .writeLong(object.membershipId);
            // -1 marks a null list and stays distinct from size 0, so read can tell null from
            // empty. For example, two responses write 2 and then two nested records.
            if (object.profileResponses == null) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(object.profileResponses.size());
                for (UserProfileResponse userProfileResponse: object.profileResponses) {
                    UserProfileResponse$$Parcelable.write(userProfileResponse, parcel$$2, flags, identityMap$$0);
                }
            }
            parcel$$2 .writeString(object.email);
        }
    }

    public UserMembership getParcel() {
        return membership$$0;
    }

    /**
     * Reads the identity that write put first. A known, finished identity returns the shared
     * instance. A known identity that is still reserved means an object refers back to one being
     * built, and reading stops with an exception.
     */
    public static UserMembership read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$0 = parcel$$3 .readInt();
        if (identityMap$$1 .containsKey(identity$$0)) {
            if (identityMap$$1 .isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return ((UserMembership) identityMap$$1 .get(identity$$0));
            }
        } else {
            // The new object is registered under a reserved key before its fields are read. It is
            // stored again under the parcel's identity at the end, so later references in this
            // parcel resolve to it.
            int reserve = identityMap$$1 .reserve();
            UserMembership userMembership$$0 = new UserMembership();
            identityMap$$1 .put(reserve, userMembership$$0);
            userMembership$$0.firstName = parcel$$3 .readString();
            userMembership$$0.lastName = parcel$$3 .readString();
            userMembership$$0.hasIncompleteProfile = (parcel$$3 .readInt() == 1);
            userMembership$$0.memberNumber = parcel$$3 .readString();
            userMembership$$0.userMembershipId = parcel$$3 .readLong();
            userMembership$$0.membershipId = parcel$$3 .readLong();
            int int$$0 = parcel$$3 .readInt();
            java.util.ArrayList<UserProfileResponse> list$$0;
            // Any negative count restores null rather than an empty list.
            if (int$$0 < 0) {
                list$$0 = null;
            } else {
                list$$0 = new ArrayList<UserProfileResponse>(int$$0);
                for (int i$$0 = 0; i$$0 < int$$0; i$$0++) {
                    UserProfileResponse userProfileResponse$$0 = UserProfileResponse$$Parcelable.read(parcel$$3, identityMap$$1);
                    list$$0 .add(userProfileResponse$$0);
                }
            }
            userMembership$$0.profileResponses = list$$0;
            userMembership$$0.email = parcel$$3 .readString();
            identityMap$$1 .put(identity$$0, userMembership$$0);
            return userMembership$$0;
        }
    }

    public int describeContents() {
        return  0;
    }

}
