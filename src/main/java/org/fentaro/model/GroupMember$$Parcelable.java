/*
 * Streams a GroupMember and its nested user membership, group and group role into a Parcel and
 * back. A single identity map is passed through this wrapper and the UserMembership, Group and
 * GroupRole wrappers. So an object reached twice anywhere in the graph is written once and
 * afterwards only by identity, and reading returns one shared instance for it. The four scalar ids
 * come first and the three nested objects follow; read must take them in that same order.
 */
package org.fentaro.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GroupMember$$Parcelable implements Parcelable, ParcelWrapper<GroupMember> {

  public static final Parcelable.Creator<GroupMember$$Parcelable> CREATOR = new Parcelable.Creator<GroupMember$$Parcelable>() {
    @Override
    public GroupMember$$Parcelable createFromParcel(Parcel parcel) {
      return new GroupMember$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public GroupMember$$Parcelable[] newArray(int size) {
      return new GroupMember$$Parcelable[size];
    }
  };

  private GroupMember groupMember$$0;

  public GroupMember$$Parcelable(GroupMember groupMember) {
    groupMember$$0 = groupMember;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(groupMember$$0, parcel, flags, new IdentityCollection());
  }

  public static void write(GroupMember groupMember, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(groupMember);
    // A member already written in this pass goes out as its identity only.
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(groupMember));
      parcel.writeLong(groupMember.groupRoleId);
      parcel.writeLong(groupMember.groupMemberId);
      parcel.writeLong(groupMember.userMembershipId);
      parcel.writeLong(groupMember.groupId);
      UserMembership$$Parcelable.write(groupMember.userMembership, parcel, flags, identityMap);
      // The group's full block includes its whole parent chain, so a member of a deeply nested
      // group carries every ancestor in the parcel.
      Group$$Parcelable.write(groupMember.group, parcel, flags, identityMap);
      GroupRole$$Parcelable.write(groupMember.groupRole, parcel, flags, identityMap);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public GroupMember getParcel() {
    return groupMember$$0;
  }

  public static GroupMember read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      // A reserved entry means the member refers back to itself while still being built. Reading
      // stops with an exception rather than returning a half-built object.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (GroupMember) identityMap.get(identity);
    } else {
      // The member is registered under a reserved key before the nested reads, so back-references
      // inside them resolve to this instance. It is stored under the parcel's identity once
      // complete.
      int key = identityMap.reserve();
      GroupMember groupMember = new GroupMember();
      identityMap.put(key, groupMember);
      groupMember.groupRoleId = parcel.readLong();
      groupMember.groupMemberId = parcel.readLong();
      groupMember.userMembershipId = parcel.readLong();
      groupMember.groupId = parcel.readLong();
      groupMember.userMembership = UserMembership$$Parcelable.read(parcel, identityMap);
      groupMember.group = Group$$Parcelable.read(parcel, identityMap);
      groupMember.groupRole = GroupRole$$Parcelable.read(parcel, identityMap);
      identityMap.put(identity, groupMember);
      return groupMember;
    }
  }

}
