/*
 * Holds one content filter, a type and a value, which Gson maps by the given names and Parceler
 * can parcel.
 */
package org.fentaro.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class ContentFilter {

    @SerializedName("type")
    public Type type;

    @SerializedName("value")
    public String value;

    public enum Type {
        @SerializedName("TAG_ID")
        TAG_ID,
        @SerializedName("TAG_CATEGORY")
        TAG_CATEGORY
    }
}
