/*
 * Parcels and rebuilds a MembershipConfig with the same IdentityCollection scheme as
 * Membership$$Parcelable, which calls this class's static write and read for each entry of a
 * Membership's config list. An instance is written once under a new key and referenced by that key
 * afterwards. read consumes the key, configKey, the two ids and configValue in exactly the order
 * write emits them.
 */
package org.fentaro.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MembershipConfig$$Parcelable
    implements Parcelable, ParcelWrapper<org.fentaro.model.MembershipConfig>
{

  private org.fentaro.model.MembershipConfig membershipConfig$$0;

  public MembershipConfig$$Parcelable(org.fentaro.model.MembershipConfig membershipConfig$$2)
  {
    membershipConfig$$0 = membershipConfig$$2;
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(android.os.Parcel parcel$$0, int flags)
  {
    write(membershipConfig$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(org.fentaro.model.MembershipConfig membershipConfig1, android.os.Parcel parcel$$1, int flags, IdentityCollection identityMap)
  {
    // -1 means not yet written in this collection; otherwise only the existing key is written, as
    // when one config instance appears twice in a list.
    int identity = identityMap.getKey(membershipConfig1);
    if (identity != -1) {
      parcel$$1.writeInt(identity);
    } else {
      // The freshly assigned key precedes the fields so read can register the instance under it.
      parcel$$1.writeInt(identityMap.put(membershipConfig1));
      parcel$$1.writeString(membershipConfig1.configKey);
      parcel$$1.writeLong(membershipConfig1.membershipConfigId);
      parcel$$1.writeLong(membershipConfig1.membershipId);
      parcel$$1.writeString(membershipConfig1.configValue);
    }
  }

  public org.fentaro.model.MembershipConfig getParcel() {
    return membershipConfig$$0;
  }

  public static final android.os.Parcelable.Creator<MembershipConfig$$Parcelable> CREATOR = new android.os.Parcelable.Creator<MembershipConfig$$Parcelable>() {


    public MembershipConfig$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
      return new MembershipConfig$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    public MembershipConfig$$Parcelable[] newArray(int size) {
      return new MembershipConfig$$Parcelable[size];
    }
  };

  public static org.fentaro.model.MembershipConfig read(android.os.Parcel parcel$$4, IdentityCollection identityMap)
  {
    int identity = parcel$$4.readInt();
    // A known key returns the earlier instance, but a key that is still only reserved belongs to
    // an instance being built and stops the read.
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (MembershipConfig) identityMap.get(identity);
    } else {
      // The reserved slot holds the new instance while its four fields are read; it is then
      // registered under the key from the parcel.
      int reservation$$0 = identityMap.reserve();
      org.fentaro.model.MembershipConfig membershipConfig$$1 = new org.fentaro.model.MembershipConfig();
      identityMap.put(reservation$$0,membershipConfig$$1);
      membershipConfig$$1.configKey = parcel$$4.readString();
      membershipConfig$$1.membershipConfigId = parcel$$4.readLong();
      membershipConfig$$1.membershipId = parcel$$4.readLong();
      membershipConfig$$1.configValue = parcel$$4.readString();
      identityMap.put(identity, membershipConfig$$1);
      return membershipConfig$$1;
    }
  }

}
