/*
 * One member's state on one prerequisite, stored as a row of member_prereqs. fromJson sets the
 * prereq and membership ids from its arguments and reads the rest from JSON, parsing each date in
 * the yyyy-MM-dd form with a US locale. toContentValues stores dates as epoch milliseconds and the
 * status as its constant name. Parceler copies the public fields through MemberPrereq$$Parcelable.
 */
package org.fentaro.model;

import android.content.ContentValues;
import android.net.Uri;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.fentaro.network.common.JsonUtils;
import org.fentaro.provider.CoachContentProvider;
import org.fentaro.repository.common.Entity;
import org.parceler.Parcel;

/**
 * Entity definition for the member_prereqs database table.
 */
@Parcel
public class MemberPrereq implements Entity {

  public static final Uri CONTENT_URI = CoachContentProvider.CONTENT_URI("member_prereqs");

  public static final String MEMBER_PREREQ_ID = "member_prereq_id";
  public static final String PREREQ_ID = "member_prereq_prereq_id";
  public static final String USER_MEMBERSHIP_ID = "member_prereq_user_membership_id";
  public static final String START_DATE = "member_prereq_start_date";
  public static final String COMPLETE_DATE = "member_prereq_complete_date";
  public static final String FAIL_DATE = "member_prereq_fail_date";
  public static final String EXPIRE_DATE = "member_prereq_expire_date";
  public static final String ACTION_URL = "member_prereq_action_url";
  public static final String STATUS = "member_prereq_status";

  public long memberPrereqId;
  public long prereqId;
  public long userMembershipId;
  /**
   * Each date starts at epoch 0, so toContentValues on a fresh instance stores 0 for it. fromJson
   * replaces these with whatever JsonUtils.getAsDate returns.
   */
  public Date startDate = new Date(0);
  public Date completeDate = new Date(0);
  public Date failDate = new Date(0);
  public Date expireDate = new Date(0);
  public String actionUrl;
  /**
   * Uses the same Cert.Status enum as MemberCert, stored by constant name.
   */
  public Cert.Status status;

  @Override
  public Uri getContentUri() {
    return CONTENT_URI;
  }

  @Override
  public ContentValues toContentValues() {
    final ContentValues contentValues = new ContentValues();
    contentValues.put(MEMBER_PREREQ_ID, memberPrereqId);
    contentValues.put(PREREQ_ID, prereqId);
    contentValues.put(USER_MEMBERSHIP_ID, userMembershipId);
    // getTime gives epoch milliseconds, so for example the default Date(0) is stored as 0.
    contentValues.put(START_DATE, startDate.getTime());
    contentValues.put(COMPLETE_DATE, completeDate.getTime());
    contentValues.put(FAIL_DATE, failDate.getTime());
    contentValues.put(EXPIRE_DATE, expireDate.getTime());
    contentValues.put(ACTION_URL, actionUrl);
    // Stored by constant name so Cert.Status.valueOf can read it back.
    contentValues.put(STATUS, status.name());
    return contentValues;
  }

  public static MemberPrereq fromJson (JsonObject jsonObject, final long prereqId, final long userMembershipId) {
    final MemberPrereq memberPrereq = new MemberPrereq();

    // The two ids come from the caller, while memberPrereqId comes from the JSON.
    memberPrereq.prereqId = prereqId;
    memberPrereq.userMembershipId = userMembershipId;
    memberPrereq.memberPrereqId = JsonUtils.getAsLong(jsonObject, "memberPrereqId");
    // Each date gets its own new formatter, so no SimpleDateFormat instance is shared between
    // fields or calls.
    memberPrereq.startDate = JsonUtils.getAsDate(jsonObject, "startDate",
        new SimpleDateFormat("yyyy-MM-dd", Locale.US));
    memberPrereq.completeDate = JsonUtils.getAsDate(jsonObject, "completeDate",
        new SimpleDateFormat("yyyy-MM-dd", Locale.US));
    memberPrereq.failDate = JsonUtils.getAsDate(jsonObject, "failDate",
        new SimpleDateFormat("yyyy-MM-dd", Locale.US));
    memberPrereq.expireDate = JsonUtils.getAsDate(jsonObject, "expireDate",
        new SimpleDateFormat("yyyy-MM-dd", Locale.US));
    memberPrereq.actionUrl = JsonUtils.getAsString(jsonObject, "actionUrl");
    // The JSON status must match a Cert.Status constant name exactly, or valueOf throws
    // IllegalArgumentException.
    memberPrereq.status = Cert.Status.valueOf(JsonUtils.getAsString(jsonObject, "status"));

    return memberPrereq;
  }
}
