/*
 * Holds one configuration entry as key, value and label strings. The entry is filled from a JSON
 * object and turned into ContentValues for the content URI built from app_configs, for storage
 * through the app's content provider.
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
public class AppConfig implements Entity {

    /**
     * Column names written by toContentValues.
     */
    public static final String CONFIG_KEY   = "app_config_key";
    public static final String CONFIG_VALUE = "app_config_value";
    public static final String LABEL        = "app_config_label";

    public static final Uri CONTENT_URI     = CoachContentProvider.CONTENT_URI("app_configs");

    public String configKey;
    public String configValue;
    public String label;

    /**
     * Each field takes the JSON member of the same name through JsonUtils, using no other logic.
     */
    public static AppConfig fromJson(JsonObject jsonObject) {
        AppConfig appConfig = new AppConfig();

        appConfig.configKey     = JsonUtils.getAsString(jsonObject, "configKey");
        appConfig.configValue   = JsonUtils.getAsString(jsonObject, "configValue");
        appConfig.label         = JsonUtils.getAsString(jsonObject, "label");

        return appConfig;
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();

        contentValues.put(CONFIG_KEY, configKey);
        contentValues.put(CONFIG_VALUE, configValue);
        contentValues.put(LABEL, label);

        return contentValues;
    }
}
