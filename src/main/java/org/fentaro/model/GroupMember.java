/*
 * Links one user membership to one group under one group role. It is read from server JSON and
 * saved as a provider row of four ids. fromJson copies each nested object's id into the matching
 * scalar field, and hasPermission answers permission checks through the attached role.
 */
package org.fentaro.model;

import android.content.ContentValues;
import android.net.Uri;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.fentaro.network.common.JsonUtils;
import org.fentaro.provider.CoachContentProvider;
import org.fentaro.repository.common.Entity;
import org.parceler.Parcel;

@Parcel
public class GroupMember implements Entity {

  /**
   * Holds one user membership in one group together with a list of roles. It is not a field of
   * GroupMember, so neither the parcel wrapper nor toContentValues includes it.
   */
  public static class Rollup {
    public UserMembership userMembership;
    public Group group;
    public List<GroupRole> groupRoles = new ArrayList<>();
  }

  public long groupMemberId;
  public long groupRoleId;
  public long groupId;
  public long userMembershipId;

  public GroupRole groupRole;
  public Group group;
  public UserMembership userMembership;

  public static final Uri CONTENT_URI = CoachContentProvider.CONTENT_URI("group_members");

  public static final String GROUP_MEMBER_ID = "group_member_id";
  public static final String GROUP_ROLE_ID = "group_member_group_role_id";
  public static final String GROUP_ID = "group_member_group_id";
  public static final String USER_MEMBERSHIP_ID = "group_member_user_membership_id";

  public static GroupMember fromJson(JsonObject json) {
    GroupMember gm = new GroupMember();
    gm.groupMemberId = JsonUtils.getAsLong(json, "groupMemberId");

    // Each nested object is optional. When its key is missing, the object stays null and its id
    // stays 0. The user membership is read from the "member" key.
    if (json.has("groupRole")) {
      gm.groupRole = GroupRole.fromJson(json.get("groupRole").getAsJsonObject());
      gm.groupRoleId = gm.groupRole.groupRoleId;
    }

    if (json.has("group")) {
      gm.group = Group.fromJson(json.get("group").getAsJsonObject());
      gm.groupId = gm.group.groupId;
    }

    if (json.has("member")) {
      gm.userMembership = UserMembership.fromJson(json.get("member").getAsJsonObject());
      gm.userMembershipId = gm.userMembership.userMembershipId;
    }

    return gm;
  }

  @Override
  public Uri getContentUri() {
    return CONTENT_URI;
  }

  @Override
  public ContentValues toContentValues() {
    ContentValues values = new ContentValues();
    // Only the four ids are stored; the role, group and user membership objects are not.
    values.put(GROUP_MEMBER_ID, groupMemberId);
    values.put(GROUP_ID, groupId);
    values.put(GROUP_ROLE_ID, groupRoleId);
    values.put(USER_MEMBERSHIP_ID, userMembershipId);
    return values;
  }

  /**
   * A member with no role has no permissions at all, for example after fromJson ran without a
   * groupRole key.
   */
  public boolean hasPermission(GroupRole.Permission permission) {
    if (groupRole != null) {
      return groupRole.hasPermission(permission);
    }
    return false;
  }
}
