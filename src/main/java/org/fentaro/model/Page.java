/*
 * Models a node of a content tree: a page with titles, images, a sponsor, child pages, contents
 * and playlists. fromJson builds the whole subtree from server JSON by recursing into child pages
 * and delegating to Content, Playlist and Sponsor. toContentValues gives the flat row for the page
 * itself. contentJoins and playlistJoins give the link rows for the page_contents and
 * page_playlists URIs, so a stored page spans those rows as well as its own. equals and hashCode
 * use pageId alone.
 */
package org.fentaro.model;

import android.content.ContentValues;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.fentaro.network.common.JsonUtils;
import org.fentaro.provider.CoachContentProvider;
import org.fentaro.repository.common.Entity;
import org.parceler.Parcel;

/**
 * Marks the class for Parceler, which reads and writes its public fields through Page$$Parcelable.
 */
@Parcel
public class Page implements Entity {
    public long pageId;
    public String title;
    public String subTitle;
    public String thumbnailImageUuid;
    public String coverImageUuid;
    public String detail;
    public String properties;
    public boolean isPrivate;
    public long parentPageId;
    public int priority;
    public String defaultViewType;
    public Sponsor sponsor;
    /**
     * The lists start empty so fromJson can append without null checks, and they stay empty when
     * the JSON lacks the array. Unparceling can still set them to null.
     */
    public List<Page> pages = new ArrayList<>();
    public List<Content> contents = new ArrayList<>();
    public List<Playlist> playlists = new ArrayList<>();
    public long membershipId;

    /**
     * Column keys written by toContentValues.
     */
    public static final String TITLE = "page_title";
    public static final String SUB_TITLE = "page_sub_title";
    public static final String PAGE_ID = "page_id";
    public static final String PARENT_PAGE_ID = "page_parent_id";
    public static final String MEMBERSHIP_ID = "page_membership_id";
    public static final String SPONSOR_ID = "page_sponsor_id";
    public static final String DETAIL = "page_detail";
    public static final String COVER_IMAGE_UUID = "page_cover_image_uuid";
    public static final String THUMBNAIL_IMAGE_UUID = "page_thumbnail_image_uuid";
    public static final String PRIORITY = "page_priority";
    public static final String IS_PRIVATE = "page_is_private";
    public static final String PROPERTIES = "page_properties";
    public static final String DEFAULT_VIEW_TYPE = "page_default_view_type";

    /**
     * Allowed values for defaultViewType. The constructor sets VIEW_TYPE_LIST as the default, and
     * fromJson then overwrites it with whatever the JSON holds.
     */
    public static final String VIEW_TYPE_LIST = "list";
    public static final String VIEW_TYPE_GRID = "grid";

    public static Page fromJson(JsonObject pageJson) {
        Page page = new Page();

        page.pageId = JsonUtils.getAsLong(pageJson, "pageId");
        page.title = JsonUtils.getAsString(pageJson, "title");
        page.subTitle = JsonUtils.getAsString(pageJson, "subTitle");
        page.detail = JsonUtils.getAsString(pageJson, "detail");
        page.coverImageUuid = JsonUtils.getAsString(pageJson, "coverImageUuid");
        page.thumbnailImageUuid = JsonUtils.getAsString(pageJson, "thumbnailImageUuid");
        page.parentPageId = JsonUtils.getAsLong(pageJson, "parentPageId");
        page.membershipId = JsonUtils.getAsLong(pageJson, "membershipId");
        page.priority = JsonUtils.getAsInt(pageJson, "priority");
        page.isPrivate = JsonUtils.getAsBoolean(pageJson, "isPrivate");
        page.defaultViewType = JsonUtils.getAsString(pageJson, "defaultViewType");
        page.properties = JsonUtils.getAsString(pageJson, "properties");

        // This check guards only the array and object lookups below, which call methods on
        // pageJson directly.
        if(pageJson == null) {
            return page;
        }

        // Each array element must be a JSON object: Gson's getAsJsonObject throws
        // IllegalStateException for any other kind of element.
        JsonArray pagesJson = pageJson.getAsJsonArray("pages");
        if(pagesJson != null) {
            for (JsonElement pageJsonElement : pagesJson) {
                // Recursion depth follows the nesting depth of pages in the JSON.
                page.pages.add(Page.fromJson(pageJsonElement.getAsJsonObject()));
            }
        }

        JsonArray contentsJson = pageJson.getAsJsonArray("contents");
        if(contentsJson != null) {
            for (JsonElement contentJson : contentsJson) {
                page.contents.add(Content.fromJson(contentJson.getAsJsonObject()));
            }
        }

        JsonArray playlistsJson = pageJson.getAsJsonArray("playlists");
        if(playlistsJson != null) {
        for (JsonElement playlistJsonElement : playlistsJson) {
            page.playlists.add(Playlist.fromJson(playlistJsonElement.getAsJsonObject()));
            }
        }

        // When no sponsor object is present, the default Sponsor from the constructor remains, so
        // sponsor is non-null on pages built here.
        JsonObject sponsorJson = pageJson.getAsJsonObject("sponsor");
        if(sponsorJson != null) {
            page.sponsor = Sponsor.fromJson(sponsorJson);
        }

        return page;
    }

    /**
     * A non-null default sponsor lets toContentValues read sponsor.sponsorId even when the JSON
     * had no sponsor.
     */
    public Page() {
        sponsor = new Sponsor();
        defaultViewType = Page.VIEW_TYPE_LIST;
    }

    @Override
    public boolean equals(Object pageObj) {
        if (this == pageObj) return true;
        if (pageObj == null || getClass() != pageObj.getClass()) return false;

        Page page = (Page) pageObj;

        // Pages with the same pageId are equal even if every other field differs, so hash-based
        // collections keep one page per id.
        return pageId == page.pageId;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low 32, as Long.hashCode does. For pageId 5 the result
        // is 5. For pageId 1L<<32 the xor is (1L<<32)|1, which casts to 1.
        return (int) (pageId ^ (pageId >>> 32));
    }

    public static final Uri CONTENT_URI = CoachContentProvider.CONTENT_URI("pages");
    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public ContentValues toContentValues() {

        ContentValues cv = new ContentValues();
        cv.put(PAGE_ID, pageId);
        cv.put(PARENT_PAGE_ID, parentPageId);
        cv.put(MEMBERSHIP_ID, membershipId);
        cv.put(TITLE, title);
        cv.put(SUB_TITLE, subTitle);
        // Only the sponsor's id goes into this row, not the sponsor's other fields.
        cv.put(SPONSOR_ID, sponsor.sponsorId);
        cv.put(DETAIL, detail);
        cv.put(COVER_IMAGE_UUID, coverImageUuid);
        cv.put(THUMBNAIL_IMAGE_UUID, thumbnailImageUuid);
        cv.put(PRIORITY, priority);
        cv.put(PROPERTIES, properties);
        // The boolean is stored as 1 or 0.
        cv.put(IS_PRIVATE, isPrivate? 1 : 0);
        cv.put(DEFAULT_VIEW_TYPE, defaultViewType);

        return cv;
    }

    /**
     * Builds one link row per entry in contents, pairing this pageId with the content's id. An
     * empty list yields no rows, and a duplicated content yields a duplicate row.
     */
    public List<Joins.Content> contentJoins() {
        ArrayList<Joins.Content> joinList = new ArrayList<>();
        for(Content content : contents) {
            Joins.Content join = new Joins.Content();
            join.pageId = pageId;
            join.contentId = content.contentId;
            joinList.add(join);
        }

        return joinList;
    }

    /**
     * Works like contentJoins but pairs this pageId with each playlist's id, one row per playlist.
     */
    public List<Joins.Playlist> playlistJoins() {
        ArrayList<Joins.Playlist> joinList = new ArrayList<>();
        for(Playlist playlist : playlists) {
            Joins.Playlist join = new Joins.Playlist();
            join.pageId = pageId;
            join.playlistId = playlist.playlistId;
            joinList.add(join);
        }

        return joinList;
    }


    /**
     * Row types for the link URIs. Each implements Entity with its own column keys and URI, and is
     * filled by contentJoins or playlistJoins.
     */
    public interface Joins {
        class Content implements Entity {
            public long pageId;
            public long contentId;

            public static final String PAGE_ID = "page_content_page_id";
            public static final String CONTENT_ID = "page_content_content_id";

            public static final Uri CONTENT_URI = CoachContentProvider.CONTENT_URI("page_contents");
            @Override
            public Uri getContentUri() {
                return CONTENT_URI;
            }

            @Override
            public ContentValues toContentValues() {
                ContentValues cv = new ContentValues();
                cv.put(PAGE_ID, pageId);
                cv.put(CONTENT_ID, contentId);

                return cv;
            }
        }

        class Playlist implements Entity {
            public long pageId;
            public long playlistId;

            public static final String PAGE_ID = "page_playlist_page_id";
            public static final String PLAYLIST_ID = "page_playlist_playlist_id";

            public static final Uri CONTENT_URI = CoachContentProvider.CONTENT_URI("page_playlists");
            @Override
            public Uri getContentUri() {
                return CONTENT_URI;
            }

            @Override
            public ContentValues toContentValues() {
                ContentValues cv = new ContentValues();
                cv.put(PAGE_ID, pageId);
                cv.put(PLAYLIST_ID, playlistId);

                return cv;
            }
        }
    }

}
