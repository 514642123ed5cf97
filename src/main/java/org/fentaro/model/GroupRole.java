/*
 * Describes a role within a group: its singular and plural names and the permissions it grants. It
 * is read from server JSON and saved as a provider row. Permissions are held as a list of enum
 * constants. getPermissionsString and setPermissionsString convert that list to and from a
 * comma-separated column value, and hasPermission checks whether a constant is in it.
 */
package org.fentaro.model;

import android.content.ContentValues;
import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.fentaro.network.common.JsonUtils;
import org.fentaro.provider.CoachContentProvider;
import org.fentaro.repository.common.Entity;
import org.parceler.Parcel;

@Parcel
public class GroupRole implements Entity {

  /**
   * UNKNOWN is what fromJson records for any permission name other than MANAGE_EVENTS.
   */
  public enum Permission { UNKNOWN, MANAGE_EVENTS };

  public long groupRoleId;
  public String namePlural;
  public String nameSingular;
  public List<Permission> permissions = new ArrayList<>();

  public static final Uri CONTENT_URI = CoachContentProvider.CONTENT_URI("group_roles");

  public static final String GROUP_ROLE_ID = "group_role_id";
  public static final String NAME_PLURAL = "group_role_name_plural";
  public static final String NAME_SINGULAR = "group_role_name_singular";
  public static final String PERMISSIONS = "group_role_permissions";

  public static GroupRole fromJson(JsonObject json) {
    GroupRole g = new GroupRole();
    g.groupRoleId = JsonUtils.getAsLong(json, "groupRoleId");
    // The JSON key "name" holds the singular name.
    g.nameSingular = JsonUtils.getAsString(json, "name");
    g.namePlural = JsonUtils.getAsString(json, "namePlural");

    if (json.has("permissions")) {
      for (JsonElement permElem : json.getAsJsonArray("permissions")) {
        String permName = permElem.getAsString();
        // Every other name is kept as UNKNOWN, so the list has one entry per element of the JSON
        // array.
        if ("MANAGE_EVENTS".equals(permName)) {
          g.permissions.add(Permission.MANAGE_EVENTS);
        } else {
          g.permissions.add(Permission.UNKNOWN);
        }
      }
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

    values.put(GROUP_ROLE_ID, groupRoleId);
    values.put(NAME_SINGULAR, nameSingular);
    values.put(NAME_PLURAL, namePlural);
    values.put(PERMISSIONS, getPermissionsString());

    return values;
  }

  /**
   * Joins the constant names with commas and no spaces. An empty list gives an empty string.
   */
  public String getPermissionsString() {
    StringBuilder sb = new StringBuilder();
    for (Permission p : permissions) {
      if (sb.length() > 0) {
        sb.append(",");
      }
      sb.append(p.name());
    }

    return sb.toString();
  }

  /**
   * Replaces the whole list, and null or empty input leaves it empty. "MANAGE_EVENTS,UNKNOWN"
   * restores both constants. Any piece that is not an exact constant name, including one with
   * spaces, makes valueOf throw IllegalArgumentException after the earlier pieces have already
   * been added.
   */
  public void setPermissionsString(String permString) {
    permissions.clear();
    if (permString != null && !permString.isEmpty() ) {
      String[] permStrings = permString.split(",");
      for (String ps : permStrings) {
        permissions.add(Permission.valueOf(ps));
      }
    }
  }

  /**
   * Compares by reference, which is exact for enum constants. An empty list grants nothing.
   */
  public boolean hasPermission(Permission perm) {
    for (Permission p : permissions) {
      if (p == perm) return true;
    }
    return false;
  }
}
