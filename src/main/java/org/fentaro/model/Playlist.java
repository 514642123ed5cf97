/*
 * Models a playlist made of sections. A playlist is built from server JSON, stored as a playlists
 * row through the content provider, and carried in Parcels. fromJson maps the scalar fields and
 * keeps the content filters as raw JSON text, which contentFilters parses on demand. It reads
 * creation and modification times from an optional audit object and builds sections through
 * PlaylistSection. totalDurationMins adds up the section durations.
 */
package org.fentaro.model;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.fentaro.network.common.JsonUtils;
import org.fentaro.provider.CoachContentProvider;
import org.fentaro.repository.common.Entity;
import org.parceler.Parcel;

@Parcel
public class Playlist implements Entity {
    public long playlistId;
    public long userMembershipId;
    public long membershipId;
    public String title;
    public String detail;
    public boolean isTemplate;
    public String contentFiltersJson;
    /**
     * Defaults to the epoch, so toContentValues stores 0 when the JSON gives no modification time.
     */
    public Date timeModified = new Date(0);

    public static final String USER_MEMBERSHIP_ID = "playlist_user_membership_id";
    public static final String TITLE = "playlist_title";
    public static final String MEMBERSHIP_ID = "playlist_membership_id";
    public static final String PLAYLIST_ID = "playlist_id";
    public static final String DETAIL = "playlist_detail";
    public static final String IS_TEMPLATE = "playlist_is_template";
    public static final String CONTENT_FILTERS_JSON = "playlist_content_filters_json";
    public static final String TIME_CREATED = "playlist_time_created";
    public static final String TIME_MODIFIED = "playlist_time_modified";


    public static Playlist fromJson(JsonObject json) {
        Playlist playlist = new Playlist();

        playlist.playlistId = JsonUtils.getAsLong(json, "playlistId");
        playlist.userMembershipId = JsonUtils.getAsLong(json, "userMembershipId");
        playlist.membershipId = JsonUtils.getAsLong(json, "membershipId");
        playlist.title = JsonUtils.getAsString(json, "title");
        // The JSON key is "description" while the field and column are named detail.
        playlist.detail = JsonUtils.getAsString(json, "description");
        playlist.isTemplate = JsonUtils.getAsBoolean(json, "isTemplate");
        // The filter array is kept as its JSON text rather than parsed here.
        JsonArray contentFilters = json.getAsJsonArray("contentFilters");
        if(contentFilters != null) {
            playlist.contentFiltersJson = contentFilters.toString();
        }

        if(json.has("audit")) {
            JsonObject audit = json.getAsJsonObject("audit");
            // The pattern is parsed in UTC. Locale.US keeps the parser independent of the device
            // locale.
            DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S", Locale.US);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Both parses share one try. If createdTime fails to parse, modifiedTime is not
            // attempted and keeps its epoch default, and only a warning is logged.
            try {
                String timeCreation = JsonUtils.getAsString(audit, "createdTime");
                if (timeCreation != null) {
                    playlist.timeCreated = simpleDateFormat.parse(timeCreation);
                }
                String timeModified = JsonUtils.getAsString(audit, "modifiedTime");
                if (timeModified != null) {
                    playlist.timeModified = simpleDateFormat.parse(timeModified);
                }
            } catch (ParseException e) {
                Log.w("Coach", "unable to parse playlist date", e);
            }
        }

        JsonArray sections = json.getAsJsonArray("playlistSections");
        if(sections != null) {
            for (JsonElement sectionJson : sections) {
                playlist.sections.add(PlaylistSection.fromJson(sectionJson.getAsJsonObject()));
            }
        }

        return playlist;
    }

    /**
     * Field initializers run at construction regardless of where they are declared, so fromJson
     * already sees these defaults.
     */
    public Date timeCreated = new Date(0);
    public List<PlaylistSection> sections = new ArrayList<>();

    /**
     * Parses the stored text with a new Gson on every call. Null or empty text yields an empty
     * array without calling Gson.
     */
    public ContentFilter[] contentFilters() {
        if(!TextUtils.isEmpty(contentFiltersJson)) {
            return new Gson().fromJson(contentFiltersJson, ContentFilter[].class);
        }
        else {
            return new ContentFilter[0];
        }
    }

    /**
     * Sums each section's minutes; with no sections the total is 0. For example, sections of 10
     * and 25 minutes give 35.
     */
    public int totalDurationMins() {

        int total = 0;
        for(PlaylistSection section : sections) {
            total += section.totalDurationMins();
        }
        return total;
    }

    public static final Uri CONTENT_URI = CoachContentProvider.CONTENT_URI("playlists");
    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public ContentValues toContentValues() {

        ContentValues cv = new ContentValues();
        cv.put(PLAYLIST_ID, playlistId);
        cv.put(USER_MEMBERSHIP_ID, userMembershipId);
        cv.put(MEMBERSHIP_ID, membershipId);
        cv.put(TITLE, title);
        cv.put(DETAIL, detail);
        cv.put(IS_TEMPLATE, isTemplate ? 1 : 0);
        cv.put(CONTENT_FILTERS_JSON, contentFiltersJson);
        // Both times are stored as milliseconds since the epoch.
        cv.put(TIME_CREATED, timeCreated.getTime());
        cv.put(TIME_MODIFIED, timeModified.getTime());

        return cv;
    }

}
