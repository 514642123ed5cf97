/*
 * Models a content asset: its id, token, text, links, type and page count, plus an optional record
 * of one user's membership in it. fromJson fills it from a server JSON object. toContentValues
 * flattens the asset's own columns for the content provider. toWebContent turns the asset into
 * what a viewer shows: either the single url or one HTML page url per page. Equality and hashing
 * use assetId alone.
 */
package org.fentaro.model;

import android.content.ContentValues;
import android.net.Uri;

import com.google.gson.JsonObject;

import java.util.Locale;

import org.fentaro.network.common.JsonUtils;
import org.fentaro.provider.CoachContentProvider;
import org.fentaro.repository.common.Entity;
import org.parceler.Parcel;

@Parcel
public class Asset implements Entity {

    /**
     * Column names written by toContentValues.
     */
    public static final String ASSET_ID                 = "asset_id";
    public static final String TOKEN                    = "asset_token";
    public static final String TITLE                    = "asset_title";
    public static final String DETAIL                   = "asset_detail";
    public static final String THUMBNAIL_IMAGE_UUID     = "asset_thumbnail_image_uuid";
    public static final String URL                      = "asset_url";
    public static final String SOURCE_URL               = "asset_source_url";
    public static final String ASSET_TYPE               = "asset_type";
    public static final String NUM_PAGES                = "asset_num_pages";


    public static final Uri    CONTENT_URI              = CoachContentProvider.CONTENT_URI("assets");

    public long    assetId;
    public String  token;
    public String  title;
    public String  detail;
    public String  thumbnailImageUuid;
    public String  url;
    public String  sourceUrl;
    public String  assetType;
    public int     numPages;

    /**
     * Set only from JSON or from a parcel; toContentValues does not store it.
     */
    public AssetUserMembership assetUserMembership;

    /**
     * Static factory method to create a new Asset from JsonObject.
     *
     * @param jsonObject JsonObject of the asset decoded from JSON response.
     *
     * @return an asset created from JsonObject
     */
    public static Asset fromJson(JsonObject jsonObject) {
        Asset asset = new Asset();

        asset.assetId    = JsonUtils.getAsLong(jsonObject, "assetId");
        asset.token      = JsonUtils.getAsString(jsonObject, "token");
        asset.title      = JsonUtils.getAsString(jsonObject, "title");
        asset.detail     = JsonUtils.getAsString(jsonObject, "detail");
        asset.thumbnailImageUuid = JsonUtils.getAsString(jsonObject, "thumbnailImageUuid");
        asset.url        = JsonUtils.getAsString(jsonObject, "url");
        asset.sourceUrl  = JsonUtils.getAsString(jsonObject, "sourceUrl");
        asset.assetType  = JsonUtils.getAsString(jsonObject, "assetType");
        asset.numPages   = JsonUtils.getAsInt(jsonObject, "numPages");

        // The nested membership is optional and stays null when the key is absent or null.
        if (jsonObject.has("assetUserMembership") && !jsonObject.get("assetUserMembership").isJsonNull()) {
            asset.assetUserMembership = AssetUserMembership.fromJson(jsonObject.getAsJsonObject("assetUserMembership"));
        }

        return asset;
    }

    @Override
    @SuppressWarnings("SimplifiableIfStatement")
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        Asset asset = (Asset) object;
        // Assets with the same assetId are equal even when other fields differ, which keeps equal
        // objects with equal hash codes.
        return assetId == asset.assetId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by xoring its two halves. For example, assetId
        // 0x100000002 becomes 0x100000003, which casts to 3.
        return (int) (assetId ^ (assetId >>> 32));
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();

        // The nested assetUserMembership is not written here; it has its own content URI and its
        // own values.
        contentValues.put(ASSET_ID, assetId);
        contentValues.put(TOKEN, token);
        contentValues.put(TITLE, title);
        contentValues.put(DETAIL, detail);
        contentValues.put(URL, url);
        contentValues.put(SOURCE_URL, sourceUrl);
        contentValues.put(THUMBNAIL_IMAGE_UUID, thumbnailImageUuid);
        contentValues.put(ASSET_TYPE, assetType);
        contentValues.put(NUM_PAGES, numPages);

        return contentValues;
    }

    public WebContent toWebContent() {


        // Unpaged assets, and any asset without a url, become a single-entry WebContent built from
        // the plain url, which may be null.
        if (numPages <= 0 || url == null) {
            return new WebContent(url, title);
        }

        WebContent webContent = new WebContent();
        webContent.title = title;

        // Paged assets consist of one HTML file per page below the asset url
        for (int i = 0; i < numPages; i++) {
            // Pages are numbered from 1 and padded to five digits, and Locale.US keeps the digits
            // ASCII. With url base/a and numPages 2, the list is base/a/pg00001.html then
            // base/a/pg00002.html.
            String pageNumber  = String.format(Locale.US, "pg%05d.html", (i + 1));
            String contentUrl  = url + "/" + pageNumber;

            webContent.contentUrls.add(contentUrl);
        }

        return webContent;
    }

}
