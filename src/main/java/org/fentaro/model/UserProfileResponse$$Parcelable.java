/*
 * Flattens a UserProfileResponse into a Parcel and rebuilds it using Parceler's
 * IdentityCollection. This happens either on its own through CREATOR and writeToParcel, or nested
 * inside a membership parcel, where the membership code calls write and read directly with its own
 * collection. A record is an int identity followed by four fields, or the identity alone for an
 * instance already written.
 */
package org.fentaro.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UserProfileResponse$$Parcelable
    implements Parcelable, ParcelWrapper<UserProfileResponse>
{

    private UserProfileResponse userProfileResponse$$0;
    public final static Parcelable.Creator<UserProfileResponse$$Parcelable> CREATOR = new Creator<UserProfileResponse$$Parcelable>() {


        public UserProfileResponse$$Parcelable createFromParcel(Parcel parcel) {
            return new UserProfileResponse$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public UserProfileResponse$$Parcelable[] newArray(int size) {
            return new UserProfileResponse$$Parcelable[size] ;
        }

    }
    ;

    public UserProfileResponse$$Parcelable(UserProfileResponse userProfileResponse$$2) {
        userProfileResponse$$0 = userProfileResponse$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(userProfileResponse$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * The field order is userMembershipId, response, profileQuestionId, userProfileResponseId.
     * read must take them back in exactly that order, or every later value in the parcel shifts.
     */
    public static void write(UserProfileResponse object, Parcel parcel$$2, int flags, IdentityCollection identityMap$$0) {
        int identity = identityMap$$0 .getKey(object);
        if (identity != -1) {
            parcel$$2 .writeInt(identity);
        } else {
            parcel$$2 .writeInt(identityMap$$0 .put(object));
            parcel$$2 .writeLong(object.userMembershipId);
            parcel$$2 .writeString(object.response);
            parcel$$2 .writeLong(object.profileQuestionId);
            parcel$$2 .writeLong(object.userProfileResponseId);
        }
    }

    @Override
    public UserProfileResponse getParcel() {
        return userProfileResponse$$0;
    }

    /**
     * A reserved identity means the parcel refers to an object still being built, and reading
     * stops with an exception. A finished identity returns the same instance, so shared references
     * survive the round trip.
     */
    public static UserProfileResponse read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$0 = parcel$$3 .readInt();
        if (identityMap$$1 .containsKey(identity$$0)) {
            if (identityMap$$1 .isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return ((UserProfileResponse) identityMap$$1 .get(identity$$0));
            }
        } else {
            // Registered before its fields are read and again under the parcel's identity
            // afterwards, matching the key write handed out.
            int reserve = identityMap$$1 .reserve();
            UserProfileResponse userProfileResponse$$0 = new UserProfileResponse();
            identityMap$$1 .put(reserve, userProfileResponse$$0);
            userProfileResponse$$0.userMembershipId = parcel$$3 .readLong();
            userProfileResponse$$0.response = parcel$$3 .readString();
            userProfileResponse$$0.profileQuestionId = parcel$$3 .readLong();
            userProfileResponse$$0.userProfileResponseId = parcel$$3 .readLong();
            identityMap$$1 .put(identity$$0, userProfileResponse$$0);
            return userProfileResponse$$0;
        }
    }

    /**
     * 0 reports that the flattened data holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return  0;
    }

}
