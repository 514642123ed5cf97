/*
 * Serializes a Membership into an Android Parcel and rebuilds it, using Parceler's
 * IdentityCollection so that an instance met twice is written in full once and afterwards
 * referenced by its integer key. writeToParcel and the Creator each start a fresh collection. The
 * static write and read pass that collection down into Sponsor$$Parcelable and
 * MembershipConfig$$Parcelable, so nested objects share one key space. read must consume values in
 * exactly the order write produces them: identity, sponsor, config list, strings, id, flag, then
 * the remaining strings.
 */
package org.fentaro.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Membership$$Parcelable
    implements Parcelable, ParcelWrapper<org.fentaro.model.Membership>
{

  /**
   * The wrapped instance; getParcel hands it back after unparcelling.
   */
  private org.fentaro.model.Membership membership$$0;

  public Membership$$Parcelable(org.fentaro.model.Membership membership$$2)
  {
    membership$$0 = membership$$2;
  }

  public int describeContents()
  {
    // No file descriptors are written, so no special content flags are reported.
    return 0;
  }

  public void writeToParcel(android.os.Parcel parcel$$0, int flags)
  {
    write(membership$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(org.fentaro.model.Membership membership1, android.os.Parcel parcel$$1, int flags, IdentityCollection identityMap)
  {
    // getKey yields -1 for an object not yet seen in this collection; any other value means it was
    // already written, so only its key goes out, e.g. a Membership reached twice is written in
    // full once and then as a single int.
    int identity = identityMap.getKey(membership1);
    if (identity != -1) {
      parcel$$1.writeInt(identity);
    } else {
      // put assigns a new key, written first so read can register the instance under it before
      // reading its fields.
      parcel$$1.writeInt(identityMap.put(membership1));
      org.fentaro.model.Sponsor$$Parcelable.write(membership1.sponsor, parcel$$1, flags, identityMap);
      // A null list is marked with -1 and an empty one with 0, so read can tell them apart: null
      // comes back as null, empty as an empty ArrayList.
      if (membership1.configs == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(membership1.configs.size());
        for (org.fentaro.model.MembershipConfig membershipConfig : membership1.configs) {
          org.fentaro.model.MembershipConfig$$Parcelable.write(membershipConfig, parcel$$1, flags, identityMap);
        }
      }
      parcel$$1.writeString(membership1.subTitle);
      parcel$$1.writeString(membership1.membershipTypeJson);
      parcel$$1.writeString(membership1.propertiesJson);
      parcel$$1.writeLong(membership1.membershipId);
      // The flag is written as 1 or 0, and read treats only 1 as true.
      parcel$$1.writeInt(membership1.isPrivate ? 1 : 0);
      parcel$$1.writeString(membership1.title);
      parcel$$1.writeString(membership1.token);
      parcel$$1.writeString(membership1.logoImageUuid);
      parcel$$1.writeString(membership1.coverImageUuid);
    }
  }

  public org.fentaro.model.Membership getParcel() {
    return membership$$0;
  }

  public static final android.os.Parcelable.Creator<Membership$$Parcelable> CREATOR = new android.os.Parcelable.Creator<Membership$$Parcelable>() {


    public Membership$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
      return new Membership$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    public Membership$$Parcelable[] newArray(int size) {
      return new Membership$$Parcelable[size];
    }
  };

  public static org.fentaro.model.Membership read(android.os.Parcel parcel$$4, IdentityCollection identityMap)
  {
    // A key already in the collection means the instance was read earlier in this parcel and is
    // returned as is; a key that is still only reserved belongs to an instance under construction
    // and stops the read.
    int identity = parcel$$4.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Membership) identityMap.get(identity);
    } else {
      // A slot is reserved and the new empty instance stored there before the nested reads, which
      // share this collection.
      int reservation$$0 = identityMap.reserve();
      org.fentaro.model.Membership membership$$1 = new org.fentaro.model.Membership();
      identityMap.put(reservation$$0,membership$$1);
      membership$$1.sponsor = org.fentaro.model.Sponsor$$Parcelable.read(parcel$$4, identityMap);
      List<org.fentaro.model.MembershipConfig> list$$0;
      int size$$0 = parcel$$4.readInt();
      // A negative size is the null marker written by write.
      if (size$$0 < 0) {
        list$$0 = null;
      } else {
        list$$0 = new ArrayList<org.fentaro.model.MembershipConfig>(size$$0);
        for (int i$$0 = 0; i$$0 < size$$0; i$$0++) {
          org.fentaro.model.MembershipConfig membershipConfig$$0 = org.fentaro.model.MembershipConfig$$Parcelable.read(parcel$$4, identityMap);
          list$$0.add(membershipConfig$$0);
        }
      }
      membership$$1.configs = list$$0;
      membership$$1.subTitle = parcel$$4.readString();
      membership$$1.membershipTypeJson = parcel$$4.readString();
      membership$$1.propertiesJson = parcel$$4.readString();
      membership$$1.membershipId = parcel$$4.readLong();
      membership$$1.isPrivate = parcel$$4.readInt()==1;
      membership$$1.title = parcel$$4.readString();
      membership$$1.token = parcel$$4.readString();
      membership$$1.logoImageUuid = parcel$$4.readString();
      membership$$1.coverImageUuid = parcel$$4.readString();
      // Registers the finished instance under the key read from the parcel, so later
      // back-references to that key resolve to it.
      identityMap.put(identity, membership$$1);
      return membership$$1;
    }
  }

}
