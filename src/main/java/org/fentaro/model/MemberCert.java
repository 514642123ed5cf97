/*
 * One member's progress on one certificate, stored as a row of member_certs. fromJson takes the
 * cert and membership ids from the caller and everything else from JSON, parsing dates in the
 * yyyy-MM-dd form with a US locale. toContentValues flattens each date to epoch milliseconds and
 * the status to its constant name, the same name that fromJson parses back. Parceler copies the
 * public fields through MemberCert$$Parcelable.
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
 * Entity definition for the member_certs database table.
 */
@Parcel
public class MemberCert implements Entity {

  public static final Uri CONTENT_URI = CoachContentProvider.CONTENT_URI("member_certs");

  public static final String TOKEN = "member_cert_token";
  public static final String CERT_ID = "member_cert_cert_id";
  public static final String USER_MEMBERSHIP_ID = "member_cert_user_membership_id";
  public static final String START_DATE = "member_cert_start_date";
  public static final String FIRST_EARN_DATE = "member_cert_first_earn_date";
  public static final String EARN_DATE = "member_cert_earn_date";
  public static final String EXPIRE_DATE = "member_cert_expire_date";
  public static final String FAIL_DATE = "member_cert_fail_date";
  public static final String STATUS = "member_cert_status";
  public static final String CREDITS_EARNED = "member_cert_credits_earned";

  public String token;
  public long certId;
  public long userMembershipId;
  public Date startDate;
  public Date firstEarnDate;
  public Date earnDate;
  public Date expireDate;
  public Date failDate;
  /**
   * Shares the Cert.Status enum and is stored by its constant name.
   */
  public Cert.Status status;
  public float creditsEarned;

  @Override
  public Uri getContentUri() {
    return CONTENT_URI;
  }

  @Override
  public ContentValues toContentValues() {
    final ContentValues contentValues = new ContentValues();
    contentValues.put(TOKEN, token);
    contentValues.put(CERT_ID, certId);
    contentValues.put(USER_MEMBERSHIP_ID, userMembershipId);
    // When startDate is null, the start column takes firstEarnDate's time. For example, a null
    // start with a first earn time of 86400000 stores 86400000 as the start.
    contentValues.put(START_DATE, (startDate != null ? startDate : firstEarnDate).getTime());
    contentValues.put(FIRST_EARN_DATE, firstEarnDate.getTime());
    contentValues.put(EARN_DATE, earnDate.getTime());
    contentValues.put(EXPIRE_DATE, expireDate.getTime());
    contentValues.put(FAIL_DATE, failDate.getTime());
    // Stored as the enum constant's name, which Cert.Status.valueOf turns back into the constant.
    contentValues.put(STATUS, status.name());
    contentValues.put(CREDITS_EARNED, creditsEarned);
    return contentValues;
  }

  public static MemberCert fromJson (JsonObject jsonObject, final long certId, final long userMembershipId) {
    final MemberCert memberCert = new MemberCert();

    // The formatter is created per call and shared only by the five date fields below, so no
    // SimpleDateFormat, which is not thread-safe, is used across calls.
    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    // The two ids come from the caller and not from the JSON object.
    memberCert.certId = certId;
    memberCert.userMembershipId = userMembershipId;
    memberCert.token = JsonUtils.getAsString(jsonObject, "token");
    memberCert.startDate = JsonUtils.getAsDate(jsonObject, "startDate", sdf);
    memberCert.firstEarnDate = JsonUtils.getAsDate(jsonObject, "firstEarnDate", sdf);
    memberCert.earnDate = JsonUtils.getAsDate(jsonObject, "earnDate", sdf);
    memberCert.expireDate = JsonUtils.getAsDate(jsonObject, "expireDate", sdf);
    memberCert.failDate = JsonUtils.getAsDate(jsonObject, "failDate", sdf);

    // valueOf needs the JSON status to match a Cert.Status constant name exactly, case included,
    // or it throws IllegalArgumentException.
    memberCert.status = Cert.Status.valueOf(JsonUtils.getAsString(jsonObject, "status"));
    memberCert.creditsEarned = JsonUtils.getAsFloat(jsonObject, "creditsEarned");

    return memberCert;
  }
}
