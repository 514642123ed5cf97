/*
 * Reads application configuration key/value rows. The no-argument constructor sets only the Uri
 * and the two-column projection, and the key constructor adds an equality criterion on
 * app_config_key.
 */
package org.fentaro.repository;

import android.database.Cursor;

import org.fentaro.model.AppConfig;
import org.fentaro.repository.common.Criteria;
import org.fentaro.repository.common.Query;

public class AppConfigQuery extends Query<AppConfig> {

    public AppConfigQuery(final String configKey) {
        this();

        setCriteria(Criteria.equals("app_config_key", configKey));
    }

    public AppConfigQuery() {
        super(AppConfig.CONTENT_URI);

        configureProjection();
    }

    private void configureProjection() {
        final String[] projection = {
                "app_config_key",
                "app_config_value"
        };

        setProjection(projection);
    }

    /**
     * Indexes 0 and 1 follow the projection order set in configureProjection.
     */
    @Override
    public AppConfig readFromCursor(Cursor cursor) {
        AppConfig appConfig = new AppConfig();
        appConfig.configKey = cursor.getString(0);
        appConfig.configValue = cursor.getString(1);

        return appConfig;
    }


}
