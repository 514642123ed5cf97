/*
 * Holds one key/value setting of a membership, linked back to it by membershipId, and converts it
 * from API JSON and into provider column values.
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
public class MembershipConfig implements Entity {

    /**
     * Column names used by toContentValues under CONTENT_URI; MEMBERSHIP_ID here is a different
     * column name from Membership.MEMBERSHIP_ID.
     */
    public static final Uri CONTENT_URI = CoachContentProvider.CONTENT_URI("membership_configs");
    public static final String MEMBERSHIP_CONFIG_ID = "membership_config_id";
    public static final String MEMBERSHIP_ID = "membership_config_membership_id";
    public static final String CONFIG_KEY = "membership_config_key";
    public static final String CONFIG_VALUE = "membership_config_value";

    public long membershipConfigId;
    public long membershipId;
    public String configKey;
    public String configValue;

    /**
     * Takes each field straight from the matching JSON key through JsonUtils; configValue is kept
     * as a plain string.
     */
    public static MembershipConfig fromJson(JsonObject jsonObject) {
        MembershipConfig config = new MembershipConfig();
        config.membershipConfigId = JsonUtils.getAsLong(jsonObject, "membershipConfigId");
        config.membershipId = JsonUtils.getAsLong(jsonObject, "membershipId");
        config.configKey = JsonUtils.getAsString(jsonObject, "configKey");
        config.configValue = JsonUtils.getAsString(jsonObject, "configValue");
        return config;
    }


    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public ContentValues toContentValues() {
        // Writes all four fields, including membershipId, so each row can be tied back to its
        // membership.
        ContentValues values = new ContentValues();
        values.put(MEMBERSHIP_CONFIG_ID, membershipConfigId);
        values.put(MEMBERSHIP_ID, membershipId);
        values.put(CONFIG_KEY, configKey);
        values.put(CONFIG_VALUE, configValue);
        return values;
    }
}
