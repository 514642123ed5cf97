/*
 * Flattens a ProfileQuestion into an Android Parcel and rebuilds it through a static write and
 * read pair. Other wrappers can call the same pair to nest a question inside their own data. Each
 * object is preceded by an identity number from a shared IdentityCollection, so an instance
 * already written in the same pass goes out as that number alone and is read back as the same
 * instance. The response and each option are handed to UserProfileResponse$$Parcelable and
 * ProfileOption$$Parcelable with the same collection, which keeps identities consistent across the
 * whole tree. read must consume fields in exactly the order write emits them.
 */
package org.fentaro.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ProfileQuestion$$Parcelable implements Parcelable, ParcelWrapper<org.fentaro.model.ProfileQuestion> {

  private org.fentaro.model.ProfileQuestion profileQuestion$$0;

  public ProfileQuestion$$Parcelable(org.fentaro.model.ProfileQuestion profileQuestion$$2) {
    profileQuestion$$0 = profileQuestion$$2;
  }

  @Override public void writeToParcel(Parcel parcel$$0, int flags) {
    // A new IdentityCollection for each top-level write restarts identity numbering for every
    // parcel, and CREATOR does the same on the read side.
    write(profileQuestion$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(org.fentaro.model.ProfileQuestion profileQuestion$$1, Parcel parcel$$0, int flags, IdentityCollection identityMap$$2) {
    int identity$$1 = identityMap$$2.getKey(profileQuestion$$1);
    // This instance was already written earlier in this pass, so only its identity number goes out
    // and read returns the cached instance.
    if (identity$$1 != -1) {
      parcel$$0.writeInt(identity$$1);
    } else {
      identity$$1 = identityMap$$2.put(profileQuestion$$1);
      parcel$$0.writeInt(identity$$1);
      // Booleans travel as 1 or 0, and read treats only 1 as true.
      parcel$$0.writeInt(profileQuestion$$1.deferred ? 1 : 0);
      parcel$$0.writeString(profileQuestion$$1.helpText);
      UserProfileResponse$$Parcelable.write(profileQuestion$$1.response, parcel$$0, flags, identityMap$$2);
      parcel$$0.writeString(profileQuestion$$1.name);
      // A null list is marked by size -1 so read can restore null instead of an empty list. An
      // empty list writes 0 and comes back as an empty ArrayList, and three options write 3
      // followed by three option records.
      if (profileQuestion$$1.options == null) {
        parcel$$0.writeInt(-1);
      } else {
        parcel$$0.writeInt(profileQuestion$$1.options.size());
        for (ProfileOption profileOption$$1 : profileQuestion$$1.options) {
          ProfileOption$$Parcelable.write(profileOption$$1, parcel$$0, flags, identityMap$$2);
        }
      }
      parcel$$0.writeInt(profileQuestion$$1.optional ? 1 : 0);
      parcel$$0.writeLong(profileQuestion$$1.membershipId);
      parcel$$0.writeLong(profileQuestion$$1.profileQuestionId);
      parcel$$0.writeString(profileQuestion$$1.type);
      parcel$$0.writeInt(profileQuestion$$1.priority);
      parcel$$0.writeString(profileQuestion$$1.prompt);
    }
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public org.fentaro.model.ProfileQuestion getParcel() {
    return profileQuestion$$0;
  }

  public static final Parcelable.Creator<ProfileQuestion$$Parcelable> CREATOR = new Creator<ProfileQuestion$$Parcelable>() {
    @Override public ProfileQuestion$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new ProfileQuestion$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override public ProfileQuestion$$Parcelable[] newArray(int size) {
      return new ProfileQuestion$$Parcelable[size];
    }
  };

  public static org.fentaro.model.ProfileQuestion read(Parcel parcel$$4, IdentityCollection identityMap$$3) {
    int identity$$2 = parcel$$4.readInt();
    if (identityMap$$3.containsKey(identity$$2)) {
      // A key that is reserved but not yet filled means this object was requested while it was
      // still being built, which this reader cannot resolve.
      if (identityMap$$3.isReserved(identity$$2)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (org.fentaro.model.ProfileQuestion) identityMap$$3.get(identity$$2);
    }
    int reservation$$0 = identityMap$$3.reserve();
    org.fentaro.model.ProfileQuestion profileQuestion$$3;
    
    profileQuestion$$3 = new org.fentaro.model.ProfileQuestion();
    
    // The reservation is filled before any field is read, so a nested back-reference to this
    // question resolves to this same, partly filled instance.
    identityMap$$3.put(reservation$$0, profileQuestion$$3);
    profileQuestion$$3.deferred = parcel$$4.readInt()==1;
    profileQuestion$$3.helpText = parcel$$4.readString();
    profileQuestion$$3.response = UserProfileResponse$$Parcelable.read(parcel$$4, identityMap$$3);
    profileQuestion$$3.name = parcel$$4.readString();
    int size$$5 = parcel$$4.readInt();
    List<ProfileOption> list$$5;
    if (size$$5 < 0) {
      list$$5 = null;
    } else {
      list$$5 = new ArrayList<ProfileOption>(size$$5);
      for (int i$$5 = 0; i$$5 < size$$5; i$$5++) {
        ProfileOption profileOption$$3;
        profileOption$$3 = ProfileOption$$Parcelable.read(parcel$$4, identityMap$$3);
        list$$5.add(profileOption$$3);
      }
    }
    profileQuestion$$3.options = list$$5;
    profileQuestion$$3.optional = parcel$$4.readInt()==1;
    profileQuestion$$3.membershipId = parcel$$4.readLong();
    profileQuestion$$3.profileQuestionId = parcel$$4.readLong();
    profileQuestion$$3.type = parcel$$4.readString();
    profileQuestion$$3.priority = parcel$$4.readInt();
    profileQuestion$$3.prompt = parcel$$4.readString();
    // The finished instance is stored under the identity number read from the parcel, where later
    // back-references look it up.
    identityMap$$3.put(identity$$2, profileQuestion$$3);
    return profileQuestion$$3;
  }

}
