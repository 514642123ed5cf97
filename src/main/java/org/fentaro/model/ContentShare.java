/*
 * Holds one share of a content item from an owner to a recipient. It is built from a server JSON
 * object and turned into a ContentValues row for the provider under CONTENT_URI. fromJson fills
 * the ids, type and status and the two nested UserMembership objects, then parses the audit
 * timestamps as UTC. toContentValues stores only the scalar ids, the strings, and the dates as
 * epoch milliseconds. The nested owner and recipient objects get no column of their own.
 */
package org.fentaro.model;

import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.fentaro.network.common.JsonUtils;
import org.fentaro.provider.CoachContentProvider;
import org.fentaro.repository.common.Entity;
import org.parceler.Parcel;

@Parcel
public class ContentShare implements Entity {
  public static final String CONTENT_TYPE_WHITEBOARD = "WHITEBOARD";
  public static final String CONTENT_TYPE_PLAYLIST = "PLAYLIST";

  public static final String STATUS_SENT = "SENT";
  public static final String STATUS_ACCEPTED = "ACCEPTED";
  public static final String STATUS_IGNORED = "IGNORED";

  public long contentShareId;
  public long contentId;
  public long ownerId;
  public long recipientId;
  public UserMembership owner;
  public UserMembership recipient;
  public String contentType;
  public String status;
  /**
   * Both dates start at epoch zero rather than null. This keeps toContentValues from failing when
   * no audit block arrived or a date could not be parsed.
   */
  public Date timeCreated = new Date(0);
  public Date timeModified = new Date(0);

  public static final Uri CONTENT_URI = CoachContentProvider.CONTENT_URI("content_shares");

  public static final String CONTENT_SHARE_ID = "content_share_id";
  public static final String CONTENT_ID = "content_share_content_id";
  public static final String TIME_CREATED = "content_share_time_created";
  public static final String TIME_MODIFIED = "content_share_time_modified";
  public static final String OWNER_ID = "content_share_owner_id";
  public static final String RECIPIENT_ID = "content_share_recipient_id";
  public static final String STATUS = "content_share_status";
  public static final String CONTENT_TYPE = "content_share_content_type";

  /**
   * Ids, type and status are copied straight from top-level keys. The owner and recipient come
   * from nested objects, and the dates come only from an optional audit object.
   */
  public static ContentShare fromJson(JsonObject json) {
    ContentShare cs = new ContentShare();
    cs.contentShareId = JsonUtils.getAsLong(json, "contentShareId");
    cs.contentId = JsonUtils.getAsLong(json, "contentId");
    cs.ownerId = JsonUtils.getAsLong(json, "ownerId");
    cs.recipientId = JsonUtils.getAsLong(json, "recipientId");

    cs.contentType = JsonUtils.getAsString(json, "contentType");

    cs.owner = UserMembership.fromJson(json.getAsJsonObject("owner"));
    cs.recipient = UserMembership.fromJson(json.getAsJsonObject("recipient"));
    cs.status = JsonUtils.getAsString(json, "status");

    // extract dates
    if (json.has("audit")) {
      JsonObject auditJson = json.getAsJsonObject("audit");
      // yyyy-MM-dd'T'HH:mm:ss.S
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S", Locale.US);
      sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
      // One try covers both dates. If createdTime fails to parse, modifiedTime is never attempted
      // and stays at epoch zero; a missing field is simply skipped.
      try {
        String createTimeStr = JsonUtils.getAsString(auditJson, "createdTime");
        if (createTimeStr != null) {
          cs.timeCreated = sdf.parse(createTimeStr);
        }

        String modifiedTimeStr = JsonUtils.getAsString(auditJson, "modifiedTime");
        if (modifiedTimeStr != null) {
          cs.timeModified = sdf.parse(modifiedTimeStr);
        }
      } catch (ParseException e) {
        // The parse failure is logged and swallowed, so fromJson still returns the share with
        // whatever dates were set before the failure.
        Log.w("Coach", "unable to parse whiteboard date", e);
      }
    }

    return cs;
  }

  @Override
  public Uri getContentUri() {
    return CONTENT_URI;
  }

  @Override
  public ContentValues toContentValues() {
    ContentValues values = new ContentValues();

    values.put(CONTENT_SHARE_ID, contentShareId);
    values.put(CONTENT_ID, contentId);
    values.put(CONTENT_TYPE, contentType);
    values.put(OWNER_ID, ownerId);
    values.put(RECIPIENT_ID, recipientId);
    values.put(STATUS, status);
    // getTime gives milliseconds since the epoch, so a date that was never set is stored as 0.
    values.put(TIME_CREATED, timeCreated.getTime());
    values.put(TIME_MODIFIED, timeModified.getTime());

    return values;
  }
}
