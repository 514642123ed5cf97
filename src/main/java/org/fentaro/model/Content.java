/*
 * Models a content item (content, course or activity) with its tags and assets, built from a JSON
 * object and tied to the provider URI for contents. fromJson reads the scalars, then appends a Tag
 * or Asset for each element of the optional arrays. toContentValues stores only the scalars. The
 * tag and asset links are written separately as rows produced by tagJoins and assetJoins, whose
 * nested Joins classes are entities of their own. equals and hashCode judge identity by contentId
 * alone.
 */
package org.fentaro.model;

import android.content.ContentValues;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.fentaro.network.common.JsonUtils;
import org.fentaro.provider.CoachContentProvider;
import org.fentaro.repository.common.Entity;
import org.parceler.Parcel;

@Parcel
public class Content implements Entity {

    public static final String CONTENT_ID = "content_id";

    public static final String CONTENT_TYPE = "content_type";

    public static final String MEMBERSHIP_ID = "content_membership_id";

    public static final String TITLE = "content_title";

    public static final String SUB_TITLE = "content_sub_title";

    public static final String DETAIL = "content_detail";

    public static final String BODY = "content_body";

    public static final String KEYWORDS = "content_keywords";

    public static final String THUMBNAIL_IMAGE_UUID="content_thumbnail_image_uuid";

    public static final String DURATION_MINS = "content_duration_mins";

    public static final String CERTIFICATES_ENABLED = "content_certificates_enabled";

    public static final String ALLOW_SELF_ENROLL = "content_allow_self_enroll";

    public static final Uri CONTENT_URI = CoachContentProvider.CONTENT_URI("contents");

    public long contentId;

    public ContentType contentType;

    public long membershipId;

    public String title;

    public String subTitle;

    public String detail;

    public String body;

    public String keywords;

    public String thumbnailImageUuid;

    public int durationMins;

    public boolean certificatesEnabled;

    public boolean allowSelfEnroll;

    /**
     * Both lists start empty so fromJson can add to them and the join builders can iterate them.
     * Content$$Parcelable may still set them to null when it reads a -1 size.
     */
    public List<Tag> tags = new ArrayList<>();
    public List<Asset> assets = new ArrayList<>();

    public Content() {
        this.durationMins = 0;
    }

    public static Content fromJson(JsonObject object) {
        Content content = new Content();
        content.contentId = JsonUtils.getAsLong(object, "contentId");
        // The string must exactly match a ContentType constant name, or valueOf throws
        // IllegalArgumentException.
        content.contentType = ContentType.valueOf(JsonUtils.getAsString(object, "contentType"));
        content.membershipId = JsonUtils.getAsLong(object, "membershipId");
        content.title = JsonUtils.getAsString(object, "title");
        content.subTitle = JsonUtils.getAsString(object, "subTitle");
        content.detail = JsonUtils.getAsString(object, "detail");
        content.body = JsonUtils.getAsString(object, "body");
        content.keywords = JsonUtils.getAsString(object, "keywords");
        content.thumbnailImageUuid = JsonUtils.getAsString(object, "thumbnailImageUuid");
        content.durationMins = JsonUtils.getAsInt(object, "durationMins");
        content.certificatesEnabled = JsonUtils.getAsBoolean(object, "certificatesEnabled");
        content.allowSelfEnroll = JsonUtils.getAsBoolean(object, "allowSelfEnroll");

        if (object != null) {
            // getAsJsonArray returns null for a missing key, so either array may be absent and its
            // list just stays empty. Each element is read with getAsJsonObject, which throws if it
            // is not an object.
            JsonArray tags = object.getAsJsonArray("tags");

            if (tags != null) {
                for (JsonElement json : tags) {
                    content.tags.add(Tag.fromJson(json.getAsJsonObject()));
                }
            }

            JsonArray assets = object.getAsJsonArray("assets");

            if (assets != null) {
                for (JsonElement json : assets) {
                    content.assets.add(Asset.fromJson(json.getAsJsonObject()));
                }
            }
        }

        return content;
    }

    /**
     * Takes the membership from the first asset only, and returns null when there are no assets.
     */
    public AssetUserMembership getCourseAssetUserMembership() {
        if (!this.assets.isEmpty()) {
            return this.assets.get(0).assetUserMembership;
        }

        return null;
    }

    /**
     * Enrolled means the first asset carries a membership. An empty asset list, or a first asset
     * with none, gives false.
     */
    public boolean isEnrolled() {
        return this.getCourseAssetUserMembership() != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Content content = (Content) o;

        // Only contentId counts, so two instances with the same id but different titles or tags
        // are equal. hashCode uses the same id to stay consistent.
        return contentId == content.contentId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its halves. Id 5 gives 5 ^ 0 = 5, and id
        // 4294967296 (1 << 32) gives (1 << 32) ^ 1, which truncates to 1.
        return (int) (contentId ^ (contentId >>> 32));
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        values.put(CONTENT_ID, contentId);
        // contentType must be non-null here since name() is called on it; booleans go in as 1 or
        // 0.
        values.put(CONTENT_TYPE, contentType.name());
        values.put(MEMBERSHIP_ID, membershipId);
        values.put(TITLE, title);
        values.put(SUB_TITLE, subTitle);
        values.put(DETAIL, detail);
        values.put(BODY, body);
        values.put(KEYWORDS, keywords);
        values.put(THUMBNAIL_IMAGE_UUID, thumbnailImageUuid);
        values.put(DURATION_MINS, durationMins);
        values.put(CERTIFICATES_ENABLED, certificatesEnabled ? 1 : 0);
        values.put(ALLOW_SELF_ENROLL, allowSelfEnroll ? 1 : 0);

        return values;
    }

    public enum ContentType {
        CONTENT,
        COURSE,
        ACTIVITY
    }

    /**
     * Builds one Tag join row per tag, pairing this contentId with the tag's id. An empty tag list
     * yields an empty list, and duplicate tags yield duplicate rows.
     */
    public List<Joins.Tag> tagJoins() {
        ArrayList<Joins.Tag> joins = new ArrayList<>();

        for (Tag tag : tags) {
            Joins.Tag join = new Joins.Tag();
            join.contentId = contentId;
            join.tagId = tag.tagId;
            joins.add(join);
        }
        return joins;
    }

    /**
     * Same as tagJoins but for assets, one row per asset id.
     */
    public List<Joins.Asset> assetJoins() {
        ArrayList<Joins.Asset> joins = new ArrayList<>();

        for (Asset asset : assets) {
            Joins.Asset join = new Joins.Asset();
            join.contentId = contentId;
            join.assetId = asset.assetId;
            joins.add(join);
        }
        return joins;
    }

    /**
     * Link entities that connect a content item to its tags and assets, each written to its own
     * provider URI.
     */
    public interface Joins {
        class Tag implements Entity {
            public static final Uri CONTENT_URI = CoachContentProvider.CONTENT_URI("content_tags");

            public static final String CONTENT_ID = "content_tag_content_id";

            public static final String TAG_ID = "content_tag_tag_id";

            public long contentId;

            public long tagId;

            @Override
            public Uri getContentUri() {
                return CONTENT_URI;
            }

            @Override
            public ContentValues toContentValues() {
                ContentValues values = new ContentValues();
                values.put(CONTENT_ID, contentId);
                values.put(TAG_ID, tagId);
                return values;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;

                Tag tag = (Tag) o;

                // A join row equals another only when both contentId and tagId match, and
                // Objects.hash combines the same two ids.
                if (contentId != tag.contentId) return false;
                return tagId == tag.tagId;
            }

            @Override
            public int hashCode() {
                return Objects.hash(contentId, tagId);
            }
        }

        class Asset implements Entity {
            public static final Uri CONTENT_URI = CoachContentProvider.CONTENT_URI("content_assets");

            public static final String CONTENT_ID = "content_asset_content_id";

            public static final String ASSET_ID = "content_asset_asset_id";

            public long contentId;

            public long assetId;

            @Override
            public Uri getContentUri() {
                return CONTENT_URI;
            }

            @Override
            public ContentValues toContentValues() {
                ContentValues values = new ContentValues();
                values.put(CONTENT_ID, contentId);
                values.put(ASSET_ID, assetId);
                return values;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;

                Asset asset = (Asset) o;

                // Equal only when contentId and assetId both match, consistent with the hash
                // below.
                if (contentId != asset.contentId) return false;
                return assetId == asset.assetId;
            }

            @Override
            public int hashCode() {
                return Objects.hash(contentId, assetId);
            }
        }
    }
}
