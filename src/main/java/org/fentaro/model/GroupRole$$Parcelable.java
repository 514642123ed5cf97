/*
 * Streams a GroupRole and its permission list into a Parcel and back. A shared identity map means
 * a role referenced several times in one parcel, such as by several group members, is written in
 * full once. The permission list is encoded as a count followed by each enum constant's name, with
 * -1 standing for a null list. read turns the names back into constants in the same order.
 */
package org.fentaro.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GroupRole$$Parcelable implements Parcelable, ParcelWrapper<GroupRole> {

  public static final Parcelable.Creator<GroupRole$$Parcelable> CREATOR = new Parcelable.Creator<GroupRole$$Parcelable>() {
    @Override
    public GroupRole$$Parcelable createFromParcel(Parcel parcel) {
      return new GroupRole$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public GroupRole$$Parcelable[] newArray(int size) {
      return new GroupRole$$Parcelable[size];
    }
  };

  private GroupRole groupRole$$0;

  public GroupRole$$Parcelable(GroupRole groupRole) {
    groupRole$$0 = groupRole;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(groupRole$$0, parcel, flags, new IdentityCollection());
  }

  public static void write(GroupRole groupRole, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(groupRole);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(groupRole));
      // Field order here is the wire format, and read follows it exactly: plural name, id,
      // permission count and names, then singular name.
      parcel.writeString(groupRole.namePlural);
      parcel.writeLong(groupRole.groupRoleId);
      if (groupRole.permissions == null) {
        // -1 marks a null list so read can tell it apart from an empty list, which writes 0 and no
        // names. For [MANAGE_EVENTS, UNKNOWN] the parcel holds 2, "MANAGE_EVENTS", "UNKNOWN".
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(groupRole.permissions.size());
        for (GroupRole.Permission permission : groupRole.permissions) {
          // Constants are sent by name, not by ordinal. A null element is sent as a null string.
          parcel.writeString(permission == null ? null : permission.name());
        }
      }
      parcel.writeString(groupRole.nameSingular);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public GroupRole getParcel() {
    return groupRole$$0;
  }

  public static GroupRole read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (GroupRole) identityMap.get(identity);
    } else {
      // The role is registered before its fields are read, so back-references resolve to this
      // instance.
      int key = identityMap.reserve();
      GroupRole groupRole = new GroupRole();
      identityMap.put(key, groupRole);
      groupRole.namePlural = parcel.readString();
      groupRole.groupRoleId = parcel.readLong();
      int size = parcel.readInt();
      ArrayList<GroupRole.Permission> list;
      // Any negative count restores a null list. Otherwise the list is presized to the count.
      if (size < 0) {
        list = null;
      } else {
        list = new ArrayList<GroupRole.Permission>(size);
        for (int i = 0; i < size; i++) {
          String value = parcel.readString();
          // valueOf throws IllegalArgumentException if a name has no matching constant. A null
          // string restores a null element.
          list.add(value == null ? null : GroupRole.Permission.valueOf(value));
        }
      }
      groupRole.permissions = list;
      groupRole.nameSingular = parcel.readString();
      identityMap.put(identity, groupRole);
      return groupRole;
    }
  }

}
