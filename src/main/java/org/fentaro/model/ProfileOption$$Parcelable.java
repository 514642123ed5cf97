/*
 * Converts a ProfileOption to and from an Android Parcel. The static write emits an identity int
 * and then, for an instance not yet seen in the shared IdentityCollection, the four fields in a
 * fixed order. The static read consumes them in that same order and reuses the existing instance
 * for a repeated identity. writeToParcel and the CREATOR each start a fresh map, and other
 * wrappers can call write and read directly with their own map.
 */
package org.fentaro.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ProfileOption$$Parcelable implements Parcelable, ParcelWrapper<org.fentaro.model.ProfileOption> {

  private org.fentaro.model.ProfileOption profileOption$$0;

  public ProfileOption$$Parcelable(org.fentaro.model.ProfileOption profileOption$$2) {
    profileOption$$0 = profileOption$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(profileOption$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(org.fentaro.model.ProfileOption profileOption$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // -1 means this is the instance's first appearance in this parcel; otherwise only the identity
    // is written, as a back-reference.
    int identity$$0 = identityMap$$0.getKey(profileOption$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      identity$$0 = identityMap$$0.put(profileOption$$1);
      parcel$$1.writeInt(identity$$0);
      // Field order here must match read exactly: profileQuestionId, priority, prompt,
      // profileOptionId.
      parcel$$1.writeLong(profileOption$$1.profileQuestionId);
      parcel$$1.writeInt(profileOption$$1.priority);
      parcel$$1.writeString(profileOption$$1.prompt);
      parcel$$1.writeLong(profileOption$$1.profileOptionId);
    }
  }

  @Override
  public org.fentaro.model.ProfileOption getParcel() {
    return profileOption$$0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static org.fentaro.model.ProfileOption read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$2.readInt();
    // A seen identity returns the shared instance. A slot that is only reserved means the object
    // is still being built, so reading stops with an exception.
    if (identityMap$$1.containsKey(identity$$1)) {
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (org.fentaro.model.ProfileOption) identityMap$$1.get(identity$$1);
    }
    int reservation$$0 = identityMap$$1.reserve();
    org.fentaro.model.ProfileOption profileOption$$3 = new org.fentaro.model.ProfileOption();
    // The empty option is stored in a reserved slot before its fields are read.
    identityMap$$1.put(reservation$$0, profileOption$$3);
    profileOption$$3.profileQuestionId = parcel$$2.readLong();
    profileOption$$3.priority = parcel$$2.readInt();
    profileOption$$3.prompt = parcel$$2.readString();
    profileOption$$3.profileOptionId = parcel$$2.readLong();
    // Maps the parcel identity to the finished option for later back-references.
    identityMap$$1.put(identity$$1, profileOption$$3);
    return profileOption$$3;
  }

  public static final Parcelable.Creator<ProfileOption$$Parcelable> CREATOR = new Parcelable.Creator<ProfileOption$$Parcelable>() {
    @Override
    public ProfileOption$$Parcelable createFromParcel(Parcel parcel$$3) {
      // A new map per top-level read keeps identities local to one parcel.
      return new ProfileOption$$Parcelable(ProfileOption$$Parcelable.read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public ProfileOption$$Parcelable[] newArray(int size) {
      return new ProfileOption$$Parcelable[size];
    }
  };
}
