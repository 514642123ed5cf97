/*
 * Wraps a Criteria so it can travel in an Android Parcel through the Parceler library. write emits
 * an identity key, then the selection string, then the argument count (or -1 for a null array),
 * then each argument. read takes the same fields in the same order, so the two must change
 * together. One IdentityCollection per write or read pass lets an instance already seen be sent as
 * its key alone and restored as the same object.
 */
package org.fentaro.repository.common;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Criteria$$Parcelable implements Parcelable, ParcelWrapper<org.fentaro.repository.common.Criteria> {

  private org.fentaro.repository.common.Criteria criteria$$0;

  public Criteria$$Parcelable(org.fentaro.repository.common.Criteria criteria$$1) {
    criteria$$0 = criteria$$1;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(criteria$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(org.fentaro.repository.common.Criteria criteria$$1, android.os.Parcel parcel$$1, int flags, IdentityCollection identitycollection$$0) {
    int mapped$$0 = identitycollection$$0.getKey(criteria$$1);
    // This instance was already written in this pass, so only its existing key goes out, and read
    // later returns the instance it stored under that key.
    if (mapped$$0 != -1) {
      parcel$$1.writeInt(mapped$$0);
    } else {
      parcel$$1.writeInt(identitycollection$$0.put(criteria$$1));
      parcel$$1.writeString(criteria$$1.selection);
      if (criteria$$1.arguments == null) {
        // -1 marks a null array, kept apart from length 0 for an empty one; read turns any
        // negative count back into null.
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(criteria$$1.arguments.length);
        String[] arr$$0 = criteria$$1.arguments;
        for (String s$$0 : arr$$0) {
          parcel$$1.writeString(s$$0);
        }
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public org.fentaro.repository.common.Criteria getParcel() {
    return criteria$$0;
  }

  public static final Parcelable.Creator<Criteria$$Parcelable> CREATOR = new Parcelable.Creator<Criteria$$Parcelable>() {
    @Override
    public Criteria$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
      return new Criteria$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    @Override
    public Criteria$$Parcelable[] newArray(int size) {
      return new Criteria$$Parcelable[size];
    }
  };

  public static org.fentaro.repository.common.Criteria read(android.os.Parcel parcel$$3, IdentityCollection identitycollection$$1) {
    int id$$0 = parcel$$3.readInt();
    // A known id is either a finished instance to share or one still reserved because it is being
    // built, which means the reads have looped back on themselves.
    if (identitycollection$$1.containsKey(id$$0)) {
      if (identitycollection$$1.isReserved(id$$0)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (org.fentaro.repository.common.Criteria) identitycollection$$1.get(id$$0);
    }
    // The reserved key holds the new instance before its fields are read. The instance is then
    // stored again under the id read from the parcel, so later back-references resolve to it.
    int key$$0 = identitycollection$$1.reserve();
    org.fentaro.repository.common.Criteria criteria$$2 = new org.fentaro.repository.common.Criteria();
    identitycollection$$1.put(key$$0,criteria$$2);
    criteria$$2.selection = parcel$$3.readString();
    int len$$0 = parcel$$3.readInt();
    if (len$$0 < 0) {
      criteria$$2.arguments = null;
    } else {
      String[] value$$1 = new String[len$$0];
      for (int i$$1 = 0; i$$1 < len$$0; i$$1++) {
        value$$1[i$$1] = parcel$$3.readString();
      }
      criteria$$2.arguments = value$$1;
    }
    identitycollection$$1.put(id$$0, criteria$$2);
    return criteria$$2;
  }
}
