/*
 * Holds one tag, created from server JSON by fromJson and saved through the content provider with
 * getContentUri and toContentValues. Tag$$Parcelable makes it parcelable. equals and hashCode use
 * tagId alone, and renderColor turns the stored color text into an Android color int.
 */
package org.fentaro.model;

import android.content.ContentValues;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import org.fentaro.network.common.JsonUtils;
import org.fentaro.provider.CoachContentProvider;
import org.fentaro.repository.common.Entity;
import org.parceler.Parcel;

@Parcel
public class Tag implements Entity {
    public static final String TAG_ID = "tag_id";
    public static final String TITLE = "tag_title";
    public static final String GROUP = "tag_group";
    public static final String COLOR = "tag_color";
    public static final String PRIORITY = "tag_priority";
    public static final String CATEGORY = "tag_category";

    public static final Uri CONTENT_URI = CoachContentProvider.CONTENT_URI("tags");

    public long tagId;
    public String title;
    public String category;
    public String color;
    public int priority;
    public String group;

    public static Tag fromJson(JsonObject jsonObject) {
        Tag tag = new Tag();
        tag.tagId = JsonUtils.getAsLong(jsonObject, "tagId");
        tag.title = JsonUtils.getAsString(jsonObject, "title");
        tag.group = JsonUtils.getAsString(jsonObject, "group");
        tag.category = JsonUtils.getAsString(jsonObject, "category");
        tag.color = JsonUtils.getAsString(jsonObject, "color");
        tag.priority = JsonUtils.getAsInt(jsonObject, "priority");
        return tag;
    }

    /**
     * color is held without a leading #, so "FF0000" becomes "#FF0000" for Color.parseColor. A
     * null or empty color falls back to light gray, and text that parseColor cannot read makes it
     * throw IllegalArgumentException.
     */
    public int renderColor() {
        return TextUtils.isEmpty(color) ? Color.LTGRAY : Color.parseColor("#" + color);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means an instance of a subclass is never equal to a Tag.
        if (o == null || getClass() != o.getClass()) return false;

        final Tag that = (Tag) o;
        return tagId == that.tagId;
    }

    @Override
    public int hashCode() {
        // XORs the high and low 32 bits of tagId so that ids differing only in the upper half
        // still hash differently, consistent with equals.
        return (int) (tagId ^ (tagId >>> 32));
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(TAG_ID, tagId);
        contentValues.put(TITLE, title);
        contentValues.put(GROUP, group);
        contentValues.put(COLOR, color);
        contentValues.put(PRIORITY, priority);
        contentValues.put(CATEGORY, category);
        return contentValues;
    }
}
