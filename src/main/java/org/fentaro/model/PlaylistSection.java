/*
 * Holds one titled, ordered section of a playlist and its Content items. It is built from server
 * JSON, carried between components through Parceler, and stored through the content provider.
 * fromJson fills the fields. toContentValues writes the scalar columns to the playlist_sections
 * table; the contents list is not stored there and is instead expanded by contentJoins into rows
 * of the nested Joins.Content entity for a separate link table. Content filters are kept as raw
 * JSON text and parsed into ContentFilter objects only when contentFilters is called.
 */
package org.fentaro.model;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.fentaro.network.common.JsonUtils;
import org.fentaro.provider.CoachContentProvider;
import org.fentaro.repository.common.Entity;
import org.parceler.Parcel;

@Parcel
public class PlaylistSection implements Entity {

	public long playlistSectionId;
	public long playlistId;
	public String title;
	public String detail;
	public int sequence;
	/**
	 * The JSON text of the contentFilters array as received, kept unparsed so it fits in one
	 * column; see contentFilters.
	 */
	public String contentFiltersJson;
	/**
	 * Starts empty so fromJson can append without a null check, and a section without a contents
	 * key yields an empty list.
	 */
	public List<Content> contents = new ArrayList<>();

	public static PlaylistSection fromJson(JsonObject jsonObject) {
		PlaylistSection playlistSection = new PlaylistSection();
		playlistSection.playlistSectionId = JsonUtils.getAsLong(jsonObject, "playlistSectionId");
		playlistSection.playlistId = JsonUtils.getAsLong(jsonObject, "playlistId");
		playlistSection.title = JsonUtils.getAsString(jsonObject, "title");
		// The server's description field is stored as detail.
		playlistSection.detail = JsonUtils.getAsString(jsonObject, "description");
		playlistSection.sequence = JsonUtils.getAsInt(jsonObject, "sequence");

		//save content filters as Json string
		JsonArray filterArray = jsonObject.getAsJsonArray("contentFilters");
		// A missing contentFilters array leaves this string null, which contentFilters turns into
		// an empty array.
		if(filterArray != null) playlistSection.contentFiltersJson = filterArray.toString();

		//content
		if(jsonObject.has("contents")) {
			JsonArray array = jsonObject.getAsJsonArray("contents");
			for (JsonElement element : array) playlistSection.contents.add(Content.fromJson(element.getAsJsonObject()));
		}

		return playlistSection;
	}

	/**
	 * Parses contentFiltersJson with a new Gson on every call, so callers that need the filters
	 * repeatedly should keep the result. Null or empty text gives a zero-length array rather than
	 * null.
	 */
	public ContentFilter[] contentFilters() {
		if(!TextUtils.isEmpty(contentFiltersJson)) return (new Gson()).fromJson(contentFiltersJson, ContentFilter[].class);
		else return new ContentFilter[0];
	}

	/**
	 * Sums durationMins over every content item; an empty list gives 0, and items of 10, 25 and 5
	 * minutes give 40.
	 */
	public int totalDurationMins() {
		int durationMins = 0;
		for(Content content : contents) durationMins += content.durationMins;
		return durationMins;
	}

	//
	// Entity Table Implementation
	//
	public static final String PLAYLIST_SECTION_ID = "playlist_section_section_id";
	public static final String PLAYLIST_ID = "playlist_section_playlist_id";
	public static final String TITLE = "playlist_section_title";
	public static final String DETAIL = "playlist_section_detail";
	public static final String CONTENT_FILTERS_JSON = "playlist_section_content_filters_json";
	public static final String SEQUENCE = "playlist_section_sequence";

	public static final Uri CONTENT_URI = CoachContentProvider.CONTENT_URI("playlist_sections");

	@Override
	public Uri getContentUri() {
		return CONTENT_URI;
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(PLAYLIST_SECTION_ID, playlistSectionId);
		values.put(PLAYLIST_ID, playlistId);
		values.put(TITLE, title);
		values.put(DETAIL, detail);
		values.put(CONTENT_FILTERS_JSON, contentFiltersJson);
		values.put(SEQUENCE, sequence);
		return values;
	}


	//
	// Joins
	//
	public interface Joins {

		/**
		 * Row of the link table tying a section to one Content item at a position. Inside Joins,
		 * this simple name shadows the model Content class.
		 */
		class Content implements Entity {

			public long playlistId;
			public long sectionId;
			public long contentId;
			public int sequence;

			public static final String PLAYLIST_ID = "playlist_section_content_playlist_id";
			public static final String PLAYLIST_SECTION_ID = "playlist_section_content_section_id";
			public static final String CONTENT_ID = "playlist_section_content_content_id";
			public static final String SEQUENCE = "playlist_section_content_sequence";

			public static final Uri CONTENT_URI = CoachContentProvider.CONTENT_URI("playlist_section_contents");

			@Override
			public Uri getContentUri() {
				return CONTENT_URI;
			}

			@Override
			public ContentValues toContentValues() {
				ContentValues values = new ContentValues();
				values.put(PLAYLIST_ID, playlistId);
				values.put(PLAYLIST_SECTION_ID, sectionId);
				values.put(CONTENT_ID, contentId);
				values.put(SEQUENCE, sequence);
				return values;
			}
		}
	}

	public List<Joins.Content> contentJoins() {
		List<Joins.Content> joins = new ArrayList<>();
		for(Content content : contents) {
			Joins.Content join = new Joins.Content();
			join.playlistId = playlistId;
			join.sectionId = playlistSectionId;
			join.contentId = content.contentId;
			// The sequence is the item's position in contents, taken from the current join count,
			// so three items get 0, 1 and 2.
			join.sequence = joins.size();
			joins.add(join);
		}
		return joins;
	}
}
