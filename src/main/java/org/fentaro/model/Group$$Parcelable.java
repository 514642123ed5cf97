/*
 * Streams a Group into a Parcel and back through a shared identity map. A group referenced more
 * than once is written in full the first time and afterwards only as its identity int. The
 * GroupType goes through its own wrapper. The parent group recurses into this same write and read,
 * so a whole chain of ancestors travels in one pass and comes back linked.
 */
package org.fentaro.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Group$$Parcelable implements Parcelable, ParcelWrapper<Group> {

  public static final Parcelable.Creator<Group$$Parcelable> CREATOR = new Parcelable.Creator<Group$$Parcelable>() {
    @Override
    public Group$$Parcelable createFromParcel(Parcel parcel) {
      return new Group$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public Group$$Parcelable[] newArray(int size) {
      return new Group$$Parcelable[size];
    }
  };

  private Group group$$0;

  public Group$$Parcelable(Group group) {
    group$$0 = group;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(group$$0, parcel, flags, new IdentityCollection());
  }

  public static void write(Group group, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(group);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // The order of these fields is the wire format that read mirrors. A chain three groups deep
      // writes three nested blocks, each parent block placed between its child's parentGroupId and
      // membershipId.
      parcel.writeInt(identityMap.put(group));
      GroupType$$Parcelable.write(group.groupType, parcel, flags, identityMap);
      parcel.writeLong(group.groupId);
      parcel.writeLong(group.groupTypeId);
      parcel.writeString(group.name);
      parcel.writeLong(group.parentGroupId);
      // Recursion on the parent: a parent already written in this pass, such as an ancestor shared
      // with another group, is emitted only as its identity.
      write(group.parentGroup, parcel, flags, identityMap);
      parcel.writeLong(group.membershipId);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public Group getParcel() {
    return group$$0;
  }

  public static Group read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Group) identityMap.get(identity);
    } else {
      // The group is registered before the parent is read, so an identity later in the parcel that
      // points back at this group resolves to this instance.
      int key = identityMap.reserve();
      Group group = new Group();
      identityMap.put(key, group);
      group.groupType = GroupType$$Parcelable.read(parcel, identityMap);
      group.groupId = parcel.readLong();
      group.groupTypeId = parcel.readLong();
      group.name = parcel.readString();
      group.parentGroupId = parcel.readLong();
      // The parent's full block, or just its identity, sits in the middle of this group's fields.
      // That is why membershipId is read only after the whole parent chain.
      group.parentGroup = read(parcel, identityMap);
      group.membershipId = parcel.readLong();
      identityMap.put(identity, group);
      return group;
    }
  }

}
