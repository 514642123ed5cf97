/*
 * Flattens a Sponsor into an Android Parcel and rebuilds it. An IdentityCollection ensures that an
 * instance met twice in one pass is written once and read back as the same object. write emits an
 * identity number followed by six scalar fields, and read must consume them in the same order;
 * reordering only one side shifts every later field.
 */
package org.fentaro.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Sponsor$$Parcelable implements Parcelable, ParcelWrapper<org.fentaro.model.Sponsor> {

  private org.fentaro.model.Sponsor sponsor$$0;

  public Sponsor$$Parcelable(org.fentaro.model.Sponsor sponsor$$2) {
    sponsor$$0 = sponsor$$2;
  }

  @Override public void writeToParcel(Parcel parcel$$0, int flags) {
    write(sponsor$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(org.fentaro.model.Sponsor sponsor$$1, Parcel parcel$$0, int flags, IdentityCollection identityMap$$2) {
    int identity$$1 = identityMap$$2.getKey(sponsor$$1);
    // An instance already written costs only its identity number in the parcel.
    if (identity$$1 != -1) {
      parcel$$0.writeInt(identity$$1);
    } else {
      identity$$1 = identityMap$$2.put(sponsor$$1);
      parcel$$0.writeInt(identity$$1);
      parcel$$0.writeString(sponsor$$1.targetLinkUrl);
      parcel$$0.writeLong(sponsor$$1.sponsorId);
      parcel$$0.writeLong(sponsor$$1.membershipId);
      parcel$$0.writeString(sponsor$$1.detail);
      parcel$$0.writeString(sponsor$$1.title);
      parcel$$0.writeString(sponsor$$1.imageUuid);
    }
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public org.fentaro.model.Sponsor getParcel() {
    return sponsor$$0;
  }

  public static final Parcelable.Creator<Sponsor$$Parcelable> CREATOR = new Creator<Sponsor$$Parcelable>() {
    @Override public Sponsor$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new Sponsor$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override public Sponsor$$Parcelable[] newArray(int size) {
      return new Sponsor$$Parcelable[size];
    }
  };

  public static org.fentaro.model.Sponsor read(Parcel parcel$$4, IdentityCollection identityMap$$3) {
    int identity$$2 = parcel$$4.readInt();
    if (identityMap$$3.containsKey(identity$$2)) {
      // A reserved key without a finished object signals a reference to an instance still being
      // built, and reading stops with an exception.
      if (identityMap$$3.isReserved(identity$$2)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (org.fentaro.model.Sponsor) identityMap$$3.get(identity$$2);
    }
    int reservation$$0 = identityMap$$3.reserve();
    org.fentaro.model.Sponsor sponsor$$3;
    
    sponsor$$3 = new org.fentaro.model.Sponsor();
    
    // The new instance fills the reservation before its fields are read, so a back-reference
    // resolves to it.
    identityMap$$3.put(reservation$$0, sponsor$$3);
    sponsor$$3.targetLinkUrl = parcel$$4.readString();
    sponsor$$3.sponsorId = parcel$$4.readLong();
    sponsor$$3.membershipId = parcel$$4.readLong();
    sponsor$$3.detail = parcel$$4.readString();
    sponsor$$3.title = parcel$$4.readString();
    sponsor$$3.imageUuid = parcel$$4.readString();
    // Stored under the parcel's identity number so later references return this instance.
    identityMap$$3.put(identity$$2, sponsor$$3);
    return sponsor$$3;
  }

}
