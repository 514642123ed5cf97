/*
 * Holds one sponsor, created from server JSON by fromJson and saved through the content provider
 * with getContentUri and toContentValues. Sponsor$$Parcelable makes it parcelable. Each field maps
 * to one JSON key and to one column constant.
 */
package org.fentaro.model;

import android.content.ContentValues;
import android.net.Uri;

import com.google.gson.JsonObject;

import org.fentaro.network.common.JsonUtils;
import org.fentaro.provider.CoachContentProvider;
import org.fentaro.repository.common.Entity;
import org.parceler.Parcel;

@Parcel
public class Sponsor implements Entity {
    /**
     * Column names carry a sponsor_ prefix, so MEMBERSHIP_ID here is a different column name from
     * ProfileQuestion.MEMBERSHIP_ID.
     */
    public static final String SPONSOR_ID = "sponsor_id";
    public static final String MEMBERSHIP_ID = "sponsor_membership_id";
    public static final String TITLE = "sponsor_title";
    public static final String DETAIL = "sponsor_detail";
    public static final String IMAGE_UUID = "sponsor_image_uuid";
    public static final String TARGET_LINK_URL = "sponsor_target_link_url";

    public static final Uri CONTENT_URI = CoachContentProvider.CONTENT_URI("sponsors");

    public long sponsorId;
    public long membershipId;
    public String title;
    public String detail;
    public String imageUuid;
    public String targetLinkUrl;

    /**
     * Each field is read from the JSON key of the same name, so a change to the server's key names
     * must be mirrored here.
     */
    public static Sponsor fromJson(JsonObject jsonObject) {
        Sponsor sponsor = new Sponsor();
        sponsor.sponsorId = JsonUtils.getAsLong(jsonObject, "sponsorId");
        sponsor.membershipId = JsonUtils.getAsLong(jsonObject, "membershipId");
        sponsor.title = JsonUtils.getAsString(jsonObject, "title");
        sponsor.detail = JsonUtils.getAsString(jsonObject, "detail");
        sponsor.imageUuid = JsonUtils.getAsString(jsonObject, "imageUuid");
        sponsor.targetLinkUrl = JsonUtils.getAsString(jsonObject, "targetLinkUrl");
        return sponsor;
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public ContentValues toContentValues() {
        // All six fields are copied into ContentValues, under the column constants above, with
        // both ids as longs.
        ContentValues contentValues = new ContentValues();
        contentValues.put(SPONSOR_ID, sponsorId);
        contentValues.put(MEMBERSHIP_ID, membershipId);
        contentValues.put(TITLE, title);
        contentValues.put(DETAIL, detail);
        contentValues.put(IMAGE_UUID, imageUuid);
        contentValues.put(TARGET_LINK_URL, targetLinkUrl);
        return contentValues;
    }
}
