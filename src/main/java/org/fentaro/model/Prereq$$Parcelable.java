/*
 * Converts a Prereq to and from an Android Parcel, including the Cert, Content and MemberPrereq
 * objects it references. The static write and read walk the prerequisite's fields in one fixed
 * order and hand each referenced object to its own wrapper's write or read. They pass the same
 * IdentityCollection, so an instance reachable by several paths is written once and restored as
 * one shared object. writeToParcel and the CREATOR begin a new map per parcel; the wrapper itself
 * just holds the instance for getParcel.
 */
package org.fentaro.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Prereq$$Parcelable implements Parcelable, ParcelWrapper<org.fentaro.model.Prereq> {

  private org.fentaro.model.Prereq prereq$$0;

  public Prereq$$Parcelable(org.fentaro.model.Prereq prereq$$2) {
    prereq$$0 = prereq$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(prereq$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(org.fentaro.model.Prereq prereq$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // -1 means this instance has not yet been written in this parcel. Any other key means only the
    // identity int is emitted, as a back-reference.
    int identity$$0 = identityMap$$0.getKey(prereq$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      identity$$0 = identityMap$$0.put(prereq$$1);
      parcel$$1.writeInt(identity$$0);
      parcel$$1.writeInt(prereq$$1.expireDays);
      // Booleans travel as 1 or 0; read maps only 1 back to true.
      parcel$$1.writeInt(prereq$$1.isRequired ? 1 : 0);
      parcel$$1.writeLong(prereq$$1.contentId);
      parcel$$1.writeString(prereq$$1.description);
      parcel$$1.writeLong(prereq$$1.certId);
      parcel$$1.writeLong(prereq$$1.membershipId);
      // Nested objects go through their own wrappers with the shared identity map. Their bytes sit
      // at this point in the stream, so read must call the matching readers at the same point.
      Cert$$Parcelable.write(prereq$$1.targetCert, parcel$$1, flags$$0, identityMap$$0);
      Content$$Parcelable.write(prereq$$1.content, parcel$$1, flags$$0, identityMap$$0);
      parcel$$1.writeLong(prereq$$1.prereqId);
      parcel$$1.writeString(prereq$$1.actionLabel);
      // The enum is written as its constant name, with null written as a null string. read
      // reverses this with Enum.valueOf, so the name must match a TypeCode constant.
      parcel$$1.writeString(prereq$$1.typeCode == null ? null : prereq$$1.typeCode.name());
      parcel$$1.writeInt(prereq$$1.sequence);
      parcel$$1.writeFloat(prereq$$1.credits);
      parcel$$1.writeLong(prereq$$1.targetCertId);
      parcel$$1.writeString(prereq$$1.name);
      MemberPrereq$$Parcelable.write(prereq$$1.memberPrereq, parcel$$1, flags$$0, identityMap$$0);
      // The Date is written with Java serialization and read back with a cast to Date.
      parcel$$1.writeSerializable(prereq$$1.expireDate);
    }
  }

  @Override
  public org.fentaro.model.Prereq getParcel() {
    return prereq$$0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static org.fentaro.model.Prereq read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$2.readInt();
    // A known identity returns the existing instance. If that slot is only reserved, the object is
    // still under construction and reading stops with an exception.
    if (identityMap$$1.containsKey(identity$$1)) {
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (org.fentaro.model.Prereq) identityMap$$1.get(identity$$1);
    }
    // The empty Prereq is placed in a reserved slot before any field is read. The reads below must
    // match write's order field for field.
    int reservation$$0 = identityMap$$1.reserve();
    org.fentaro.model.Prereq prereq$$3 = new org.fentaro.model.Prereq();
    identityMap$$1.put(reservation$$0, prereq$$3);
    prereq$$3.expireDays = parcel$$2.readInt();
    prereq$$3.isRequired = parcel$$2.readInt() == 1;
    prereq$$3.contentId = parcel$$2.readLong();
    prereq$$3.description = parcel$$2.readString();
    prereq$$3.certId = parcel$$2.readLong();
    prereq$$3.membershipId = parcel$$2.readLong();
    prereq$$3.targetCert = Cert$$Parcelable.read(parcel$$2, identityMap$$1);
    prereq$$3.content = Content$$Parcelable.read(parcel$$2, identityMap$$1);
    prereq$$3.prereqId = parcel$$2.readLong();
    prereq$$3.actionLabel = parcel$$2.readString();
    String enum$$0 = parcel$$2.readString();
    // A null string restores a null typeCode; any other value must name a TypeCode constant or
    // valueOf throws.
    prereq$$3.typeCode = enum$$0 == null ? null : Enum.valueOf(org.fentaro.model.Prereq.TypeCode.class, enum$$0);
    prereq$$3.sequence = parcel$$2.readInt();
    prereq$$3.credits = parcel$$2.readFloat();
    prereq$$3.targetCertId = parcel$$2.readLong();
    prereq$$3.name = parcel$$2.readString();
    prereq$$3.memberPrereq = MemberPrereq$$Parcelable.read(parcel$$2, identityMap$$1);
    prereq$$3.expireDate = (Date) parcel$$2.readSerializable();
    // Registers the completed object under its parcel identity, so later back-references in the
    // same parcel resolve to it.
    identityMap$$1.put(identity$$1, prereq$$3);
    return prereq$$3;
  }

  public static final Parcelable.Creator<Prereq$$Parcelable> CREATOR = new Parcelable.Creator<Prereq$$Parcelable>() {
    @Override
    public Prereq$$Parcelable createFromParcel(Parcel parcel$$3) {
      // A fresh map per top-level read keeps identities local to this parcel.
      return new Prereq$$Parcelable(Prereq$$Parcelable.read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public Prereq$$Parcelable[] newArray(int size) {
      return new Prereq$$Parcelable[size];
    }
  };
}
