/*
 * Whiteboard record that is built from a server JSON object, stored through the app's content
 * provider and parcelled between Android components. fromJson fills the ids, title, asset pack,
 * system flag, the raw data object kept as text, and two audit timestamps. toContentValues writes
 * those same values under the column names declared here, storing booleans as 1/0 and dates as
 * epoch milliseconds. The data text is read and replaced through getJSONData and setJSONData.
 */
package org.fentaro.model;

import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;

import com.google.gson.JsonObject;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.fentaro.network.common.JsonUtils;
import org.fentaro.provider.CoachContentProvider;
import org.fentaro.repository.common.Entity;
import org.parceler.Parcel;

@Parcel
public class Whiteboard implements Entity {
    /**
     * Provider URI for the "whiteboards" collection; getContentUri returns it.
     */
    public static final Uri CONTENT_URI = CoachContentProvider.CONTENT_URI("whiteboards");
    /**
     * Column names used as the ContentValues keys in toContentValues.
     */
    public static final String WHITEBOARD_ID = "whiteboard_id";

    public static final String MEMBERSHIP_ID = "whiteboard_membership_id";
    public static final String USER_MEMBERSHIP_ID = "whiteboard_user_membership_id";

    public static final String TITLE = "whiteboard_title";
    public static final String ASSET_PACK = "whiteboard_asset_pack";
    public static final String DATA = "whiteboard_data";
    public static final String IS_SYSTEM = "whiteboard_is_system";
    public static final String TIME_CREATED = "whiteboard_time_created";
    public static final String TIME_MODIFIED = "whiteboard_time_modified";

    public long whiteboardId;
    public long membershipId;
    public long userMembershipId;
    public boolean isSystem;
    public String title;
    public String assetPack;
    /**
     * Holds serialized JSON text, not a parsed object.
     */
    public String data;
    /**
     * Epoch default, so a record without audit times stores 0 in toContentValues.
     */
    public Date timeCreated = new Date(0);
    public Date timeModified = new Date(0);
    /**
     * Starts non-null; fromJson never sets it, so it keeps this default unless assigned later.
     */
    public ContentShare share = new ContentShare();

    /**
     * Absent or JSON-null keys leave 0, null or false through JsonUtils.
     */
    public static Whiteboard fromJson(JsonObject json) {
        Whiteboard whiteboard = new Whiteboard();
        whiteboard.whiteboardId = JsonUtils.getAsLong(json, "whiteboardId");
        whiteboard.userMembershipId = JsonUtils.getAsLong(json, "userMembershipId");
        whiteboard.membershipId = JsonUtils.getAsLong(json, "membershipId");

        whiteboard.title = JsonUtils.getAsString(json, "title");
        whiteboard.assetPack = JsonUtils.getAsString(json, "assetPack");
        // The data member must be a JSON object; only its serialized text is kept.
        if(json.has("data"))
            whiteboard.data = json.getAsJsonObject("data").toString();
        whiteboard.isSystem = JsonUtils.getAsBoolean(json, "isSystem");

        if(json.has("audit")) {
            JsonObject audit = json.getAsJsonObject("audit");
            // Built per call because SimpleDateFormat holds mutable state. Times without a zone
            // are read as UTC, with a 'T' separator and fractional seconds.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S", Locale.US);
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            // One try covers both parses: if createdTime fails, modifiedTime is not attempted and
            // keeps its epoch default.
            try {
                String s = JsonUtils.getAsString(audit, "createdTime");
                if(s != null)
                    whiteboard.timeCreated = df.parse(s);

                s = JsonUtils.getAsString(audit, "modifiedTime");
                if(s != null)
                    whiteboard.timeModified = df.parse(s);
            } catch (ParseException e) {
                Log.w("Coach", "unable to parse whiteboard date", e);
            }
        }
        return whiteboard;
    }

    /**
     * Missing or malformed JSON text gives an empty object rather than an exception.
     */
    public JSONObject getJSONData() {
        try {
            return data != null ? new JSONObject(data) : new JSONObject();
        } catch(JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Replaces the stored text with the object's serialized form; body must be non-null.
     */
    public void setJSONData(JSONObject body) {
        data = body.toString();
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(WHITEBOARD_ID, whiteboardId);
        cv.put(USER_MEMBERSHIP_ID, userMembershipId);
        cv.put(MEMBERSHIP_ID, membershipId);
        cv.put(TITLE, title);
        cv.put(ASSET_PACK, assetPack);
        cv.put(DATA, data);
        // Stored as 1/0, matching the integer encoding used by the parcel wrapper.
        cv.put(IS_SYSTEM, isSystem ? 1 : 0);
        // Dates are stored as epoch milliseconds; the default Date(0) gives 0.
        cv.put(TIME_CREATED, timeCreated.getTime());
        cv.put(TIME_MODIFIED, timeModified.getTime());
        return cv;
    }
}
