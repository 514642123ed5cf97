/*
 * Records one user's progress on one asset. It holds linking ids, a token, an integer progress, a
 * Status, and start and completion dates. fromJson parses it from server JSON. toContentValues
 * turns it into provider columns, with the status as its name and the dates as epoch milliseconds.
 * Equality and hashing rely only on assetUserMembershipId.
 */
package org.fentaro.model;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.fentaro.network.common.JsonUtils;
import org.fentaro.provider.CoachContentProvider;
import org.fentaro.repository.common.Entity;
import org.parceler.Parcel;

@SuppressWarnings("WeakerAccess")
@Parcel
public class AssetUserMembership implements Entity {

    /**
     * Column names written by toContentValues, each prefixed with asset_user_membership_ and so
     * distinct from Asset's columns.
     */
    public static final String ASSET_USER_MEMBERSHIP_ID = "asset_user_membership_id";
    public static final String ASSET_ID                 = "asset_user_membership_asset_id";
    public static final String USER_MEMBERSHIP_ID       = "asset_user_membership_user_membership_id";
    public static final String TOKEN                    = "asset_user_membership_token";
    public static final String PROGRESS                 = "asset_user_membership_progress";
    public static final String STATUS                   = "asset_user_membership_status";
    public static final String DATE_STARTED             = "asset_user_membership_date_started";
    public static final String DATE_COMPLETED           = "asset_user_membership_date_completed";

    public static final Uri CONTENT_URI = CoachContentProvider.CONTENT_URI("asset_user_memberships");

    @SuppressWarnings("unused")
    public enum Status {
        NOT_STARTED,

        STARTED,

        IN_PROGRESS,

        COMPLETED
    }

    public long       assetUserMembershipId;
    public long       assetId;
    public long       userMembershipId;
    public String     token;
    public int        progress;
    public Status     status;
    public Date       dateStarted;
    public Date       dateCompleted;

    public static AssetUserMembership fromJson(JsonObject jsonObject) {
        AssetUserMembership assetUserMembership = new AssetUserMembership();

        assetUserMembership.assetUserMembershipId = JsonUtils.getAsLong(jsonObject, "assetUserMembershipId");
        assetUserMembership.assetId               = JsonUtils.getAsLong(jsonObject, "assetId");
        assetUserMembership.userMembershipId      = JsonUtils.getAsLong(jsonObject, "userMembershipId");
        assetUserMembership.token                 = JsonUtils.getAsString(jsonObject, "token");
        assetUserMembership.progress              = JsonUtils.getAsInt(jsonObject,"progress");

        String status = JsonUtils.getAsString(jsonObject,"status");

        // A missing or empty status leaves the field null. Any other string must match a constant
        // name exactly, because Status.valueOf throws IllegalArgumentException otherwise; for
        // example, lower-case started fails.
        if (!TextUtils.isEmpty(status)) assetUserMembership.status = Status.valueOf(status);

        // Dates are read in UTC with a fixed US-locale pattern that includes milliseconds. Empty
        // strings are skipped and leave the date null.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // A new SimpleDateFormat is built on every call, and that class is not thread-safe, so no
        // formatter state is shared between calls.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // The string is checked first so that getAsDate is called only for a non-empty value;
        // otherwise the date stays null.
        if (!TextUtils.isEmpty(JsonUtils.getAsString(jsonObject,"dateStarted")))
            assetUserMembership.dateStarted = JsonUtils.getAsDate(jsonObject,"dateStarted", dateFormat);

        if (!TextUtils.isEmpty(JsonUtils.getAsString(jsonObject,"dateCompleted")))
            assetUserMembership.dateCompleted = JsonUtils.getAsDate(jsonObject,"dateCompleted", dateFormat);

        return assetUserMembership;
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();

        contentValues.put(ASSET_USER_MEMBERSHIP_ID, assetUserMembershipId);
        contentValues.put(ASSET_ID, assetId);
        contentValues.put(USER_MEMBERSHIP_ID, userMembershipId);
        contentValues.put(TOKEN, token);
        contentValues.put(PROGRESS, progress);
        // A null status and null dates are stored as SQL null. Dates are stored as milliseconds
        // since the epoch, so a date one second after the epoch becomes 1000.
        contentValues.put(STATUS, status != null ? status.name() : null);
        contentValues.put(DATE_STARTED, dateStarted != null ? dateStarted.getTime() : null);
        contentValues.put(DATE_COMPLETED, dateCompleted != null ? dateCompleted.getTime() : null);

        return contentValues;
    }

    @Override
    @SuppressWarnings("SimplifiableIfStatement")
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        AssetUserMembership that = (AssetUserMembership) object;
        // Records with the same assetUserMembershipId are equal whatever their progress, status or
        // dates.
        return assetUserMembershipId == that.assetUserMembershipId;
    }

    @Override
    public int hashCode() {
        // Same fold of 64 bits into 32 as in Asset, so id 0x100000002 hashes to 3.
        return (int) (assetUserMembershipId ^ (assetUserMembershipId >>> 32));
    }
}
