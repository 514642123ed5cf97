/*
 * One row of the group types table: constant column names, a content URI from
 * CoachContentProvider, conversion to ContentValues for storage, and a factory that fills the
 * fields from a Gson JsonObject. It is annotated for Parceler, which lets GroupType$$Parcelable
 * copy the public fields directly.
 */
package org.fentaro.model;

import android.content.ContentValues;
import android.net.Uri;

import com.google.gson.JsonObject;

import org.fentaro.network.common.JsonUtils;
import org.fentaro.provider.CoachContentProvider;
import org.fentaro.repository.common.Entity;
import org.parceler.Parcel;

/**
 * Entity definition for the group types database table.
 */
@Parcel
public class GroupType implements Entity {

  /**
   * Content URI for the group_types path, built once when the class loads and returned by
   * getContentUri.
   */
  public static final Uri CONTENT_URI = CoachContentProvider.CONTENT_URI("group_types");

  public static final String GROUP_TYPE_ID = "group_type_id";
  public static final String MEMBERSHIP_ID = "group_type_membership_id";
  public static final String NAME_SINGULAR = "group_type_name_singular";
  public static final String NAME_PLURAL = "group_type_name_plural";

  public long groupTypeId;
  public long membershipId;
  public String nameSingular;
  public String namePlural;

  @Override
  public Uri getContentUri() {
    return CONTENT_URI;
  }

  @Override
  public ContentValues toContentValues() {
    // Each field is put under its column constant, so a row written here and one read through
    // these constants use the same keys.
    final ContentValues contentValues = new ContentValues();
    contentValues.put(GROUP_TYPE_ID, groupTypeId);
    contentValues.put(MEMBERSHIP_ID, membershipId);
    contentValues.put(NAME_SINGULAR, nameSingular);
    contentValues.put(NAME_PLURAL, namePlural);
    return contentValues;
  }

  public static GroupType fromJson (JsonObject jsonObject) {
    final GroupType groupType = new GroupType();

    // The JSON keys match the field names except for nameSingular, which is read from "name".
    groupType.groupTypeId = JsonUtils.getAsLong(jsonObject, "groupTypeId");
    groupType.membershipId = JsonUtils.getAsLong(jsonObject, "membershipId");
    groupType.nameSingular = JsonUtils.getAsString(jsonObject, "name");
    groupType.namePlural = JsonUtils.getAsString(jsonObject, "namePlural");

    return groupType;
  }
}
