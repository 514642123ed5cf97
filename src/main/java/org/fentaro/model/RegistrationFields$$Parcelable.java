/*
 * Flattens a RegistrationFields into an Android Parcel and rebuilds it through a static write and
 * read pair keyed by a shared IdentityCollection. Each object begins with an identity number, and
 * an instance already seen in the same pass is written as that number alone and read back as the
 * same object. Profile responses are handed to UserProfileResponse$$Parcelable with the same
 * collection, so a response that appears more than once in the list is written once. read must
 * consume the names, password strings, membershipId and response list in exactly the order write
 * emits them.
 */
package org.fentaro.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class RegistrationFields$$Parcelable implements Parcelable, ParcelWrapper<org.fentaro.model.RegistrationFields> {

  private org.fentaro.model.RegistrationFields registrationFields$$0;

  public RegistrationFields$$Parcelable(org.fentaro.model.RegistrationFields registrationFields$$2) {
    registrationFields$$0 = registrationFields$$2;
  }

  @Override public void writeToParcel(Parcel parcel$$0, int flags) {
    // Numbering restarts for each top-level parcel, because a new collection is created here and
    // in CREATOR.
    write(registrationFields$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(org.fentaro.model.RegistrationFields registrationFields$$1, Parcel parcel$$0, int flags, IdentityCollection identityMap$$2) {
    int identity$$1 = identityMap$$2.getKey(registrationFields$$1);
    // A repeat of an instance already written costs only its identity number.
    if (identity$$1 != -1) {
      parcel$$0.writeInt(identity$$1);
    } else {
      identity$$1 = identityMap$$2.put(registrationFields$$1);
      parcel$$0.writeInt(identity$$1);
      parcel$$0.writeString(registrationFields$$1.firstName);
      parcel$$0.writeString(registrationFields$$1.lastName);
      parcel$$0.writeString(registrationFields$$1.password);
      parcel$$0.writeString(registrationFields$$1.memberNumber);
      parcel$$0.writeString(registrationFields$$1.passwordConfirm);
      parcel$$0.writeLong(registrationFields$$1.membershipId);
      // Size -1 marks a null list. A list of two responses writes 2 followed by two response
      // records, and read rebuilds an ArrayList of that size.
      if (registrationFields$$1.profileResponses == null) {
        parcel$$0.writeInt(-1);
      } else {
        parcel$$0.writeInt(registrationFields$$1.profileResponses.size());
        for (UserProfileResponse userProfileResponse$$1 : registrationFields$$1.profileResponses) {
          UserProfileResponse$$Parcelable.write(userProfileResponse$$1, parcel$$0, flags, identityMap$$2);
        }
      }
    }
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public org.fentaro.model.RegistrationFields getParcel() {
    return registrationFields$$0;
  }

  public static final Parcelable.Creator<RegistrationFields$$Parcelable> CREATOR = new Creator<RegistrationFields$$Parcelable>() {
    @Override public RegistrationFields$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new RegistrationFields$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override public RegistrationFields$$Parcelable[] newArray(int size) {
      return new RegistrationFields$$Parcelable[size];
    }
  };

  public static org.fentaro.model.RegistrationFields read(Parcel parcel$$4, IdentityCollection identityMap$$3) {
    int identity$$2 = parcel$$4.readInt();
    if (identityMap$$3.containsKey(identity$$2)) {
      // A key that is reserved but has no finished object means the object was referenced while
      // still under construction, and reading stops with an exception.
      if (identityMap$$3.isReserved(identity$$2)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (org.fentaro.model.RegistrationFields) identityMap$$3.get(identity$$2);
    }
    int reservation$$0 = identityMap$$3.reserve();
    org.fentaro.model.RegistrationFields registrationFields$$3;
    
    registrationFields$$3 = new org.fentaro.model.RegistrationFields();
    
    // The empty instance is registered before its fields are read, so back-references from nested
    // responses resolve to it.
    identityMap$$3.put(reservation$$0, registrationFields$$3);
    registrationFields$$3.firstName = parcel$$4.readString();
    registrationFields$$3.lastName = parcel$$4.readString();
    registrationFields$$3.password = parcel$$4.readString();
    registrationFields$$3.memberNumber = parcel$$4.readString();
    registrationFields$$3.passwordConfirm = parcel$$4.readString();
    registrationFields$$3.membershipId = parcel$$4.readLong();
    // Mirrors the write side: a negative size restores null and zero restores an empty list.
    int size$$5 = parcel$$4.readInt();
    List<UserProfileResponse> list$$5;
    if (size$$5 < 0) {
      list$$5 = null;
    } else {
      list$$5 = new ArrayList<UserProfileResponse>(size$$5);
      for (int i$$5 = 0; i$$5 < size$$5; i$$5++) {
        UserProfileResponse userProfileResponse$$3;
        userProfileResponse$$3 = UserProfileResponse$$Parcelable.read(parcel$$4, identityMap$$3);
        list$$5.add(userProfileResponse$$3);
      }
    }
    registrationFields$$3.profileResponses = list$$5;
    // Records the finished object under the identity number from the parcel so later
    // back-references return it.
    identityMap$$3.put(identity$$2, registrationFields$$3);
    return registrationFields$$3;
  }

}
