package org.fentaro.analytics;

import android.app.Activity;
import android.app.Application;

import java.util.Map;

/**
 * Screens and events the app reports. A screen is named by its section, page and sub-page, any of
 * which may be null.
 */
public interface Analytics {

    void onAppCreate(Application application);

    void trackPage(Activity activity, String section, String page, String subPage);

    void trackEvent(String section, String action, Map<String, String> data);
}
