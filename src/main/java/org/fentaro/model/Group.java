/*
 * Represents a group that may sit under a parent group. It is built from server JSON and saved as
 * a provider row using the group_ columns. fromJson recursively builds the parent chain from
 * nested parentGroup objects and copies each nested id into the matching scalar field. ancestors
 * and ancestorsStringWithDelimiter walk that chain from the top down to produce a list or a joined
 * path of names.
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
public class Group implements Entity {
  public long groupId;
  public long groupTypeId;
  public long parentGroupId;
  public long membershipId;
  public String name;

  public GroupType groupType;
  public Group parentGroup;

  public static final Uri CONTENT_URI = CoachContentProvider.CONTENT_URI("groups");

  public static final String GROUP_ID = "group_id";
  public static final String GROUP_TYPE_ID = "group_group_type_id";
  public static final String PARENT_GROUP_ID = "group_parent_group_id";
  public static final String MEMBERSHIP_ID = "group_membership_id";
  public static final String NAME = "group_name";


  public static Group fromJson(JsonObject json) {
    Group g = new Group();
    g.groupId = JsonUtils.getAsLong(json, "groupId");
    g.membershipId = JsonUtils.getAsLong(json, "membershipId");
    g.name = JsonUtils.getAsString(json, "name");

    // Without a groupType or parentGroup key, the matching id stays 0 and the object reference
    // stays null.
    if (json.has("groupType")) {
      g.groupType = GroupType.fromJson(json.get("groupType").getAsJsonObject());
      g.groupTypeId = g.groupType.groupTypeId;
    }

    if (json.has("parentGroup")) {
      // Recursion: each nested parentGroup becomes its own Group with its own parent, down to the
      // first object without that key.
      g.parentGroup = Group.fromJson(json.get("parentGroup").getAsJsonObject());
      g.parentGroupId = g.parentGroup.groupId;
    }

    return g;
  }

  @Override
  public Uri getContentUri() {
    return CONTENT_URI;
  }

  @Override
  public ContentValues toContentValues() {
    ContentValues values = new ContentValues();

    // Only the ids and the name are stored. The nested type and parent objects are represented
    // solely by their ids.
    values.put(GROUP_ID, groupId);
    values.put(GROUP_TYPE_ID, groupTypeId);
    values.put(PARENT_GROUP_ID, parentGroupId);
    values.put(MEMBERSHIP_ID, membershipId);
    values.put(NAME, name);

    return values;
  }

  /**
   * Returns the chain from the topmost ancestor down to this group. For A as the parent of B, and
   * B as the parent of C, C.ancestors() gives [A, B, C].
   */
  public List<Group> ancestors() {
    List<Group> result = new ArrayList<>();
    if (parentGroup != null) {
      result.addAll(parentGroup.ancestors());
    }
    result.add(this);
    return result;
  }

  /**
   * Using the chain above with delimiter " / ", passing true gives "A / B / C", and passing false
   * drops this group to give "A / B".
   */
  public String ancestorsStringWithDelimiter(String delimiter, boolean descendantsInChain) {
    List<Group> ancestorGroups = ancestors();
    if (!descendantsInChain) {
      // Group does not override equals, so this removes exactly this instance, the last element of
      // the list.
      ancestorGroups.remove(this);
    }

    StringBuilder sb = new StringBuilder();
    for (Group g : ancestorGroups) {
      // The delimiter is added only once the builder holds text. If the first name is empty, the
      // next name gets no delimiter before it. A null name is appended as "null".
      if (sb.length() > 0) {
        sb.append(delimiter);
      }

      sb.append(g.name);
    }
    return sb.toString();
  }
}
