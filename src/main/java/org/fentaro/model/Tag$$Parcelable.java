/*
 * Flattens a Tag into an Android Parcel and rebuilds it. An IdentityCollection ensures that an
 * instance met twice in one pass is written once and comes back as the same object. write emits an
 * identity number followed by the six tag fields, and read must take them in that same order or
 * every later field is misread.
 */
package org.fentaro.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Tag$$Parcelable implements Parcelable, ParcelWrapper<org.fentaro.model.Tag> {

  private org.fentaro.model.Tag tag$$0;

  public Tag$$Parcelable(org.fentaro.model.Tag tag$$2) {
    tag$$0 = tag$$2;
  }

  @Override public void writeToParcel(Parcel parcel$$0, int flags) {
    write(tag$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(org.fentaro.model.Tag tag$$1, Parcel parcel$$0, int flags, IdentityCollection identityMap$$2) {
    int identity$$1 = identityMap$$2.getKey(tag$$1);
    // A repeat instance writes only its identity number.
    if (identity$$1 != -1) {
      parcel$$0.writeInt(identity$$1);
    } else {
      identity$$1 = identityMap$$2.put(tag$$1);
      parcel$$0.writeInt(identity$$1);
      parcel$$0.writeString(tag$$1.color);
      parcel$$0.writeLong(tag$$1.tagId);
      parcel$$0.writeString(tag$$1.title);
      parcel$$0.writeString(tag$$1.category);
      parcel$$0.writeInt(tag$$1.priority);
      parcel$$0.writeString(tag$$1.group);
    }
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public org.fentaro.model.Tag getParcel() {
    return tag$$0;
  }

  public static final Parcelable.Creator<Tag$$Parcelable> CREATOR = new Creator<Tag$$Parcelable>() {
    @Override public Tag$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new Tag$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override public Tag$$Parcelable[] newArray(int size) {
      return new Tag$$Parcelable[size];
    }
  };

  public static org.fentaro.model.Tag read(Parcel parcel$$4, IdentityCollection identityMap$$3) {
    int identity$$2 = parcel$$4.readInt();
    if (identityMap$$3.containsKey(identity$$2)) {
      // A reserved but unfilled key means the tag was referenced while still under construction,
      // which aborts reading.
      if (identityMap$$3.isReserved(identity$$2)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (org.fentaro.model.Tag) identityMap$$3.get(identity$$2);
    }
    int reservation$$0 = identityMap$$3.reserve();
    org.fentaro.model.Tag tag$$3;
    
    tag$$3 = new org.fentaro.model.Tag();
    
    // The reservation is filled first so a back-reference resolves to this instance.
    identityMap$$3.put(reservation$$0, tag$$3);
    tag$$3.color = parcel$$4.readString();
    tag$$3.tagId = parcel$$4.readLong();
    tag$$3.title = parcel$$4.readString();
    tag$$3.category = parcel$$4.readString();
    tag$$3.priority = parcel$$4.readInt();
    tag$$3.group = parcel$$4.readString();
    // The tag is recorded under the parcel's identity number for later references.
    identityMap$$3.put(identity$$2, tag$$3);
    return tag$$3;
  }

}
