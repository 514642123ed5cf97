/*
 * Sends screen views and events to Firebase Analytics through an instance fetched in onAppCreate.
 * That call must come before trackPage or trackEvent, because both use the instance. Screen and
 * event names are built by the static join helper, which AdobeAnalytics also calls.
 */
package org.fentaro.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Map;

/**
 * Reports to Firebase Analytics. Screen and event names join their non-empty parts with the
 * prefix.
 */
public class FirebaseAnalytics implements Analytics {

    private final String prefix;
    /**
     * Stays null until onAppCreate runs.
     */
    private com.google.firebase.analytics.FirebaseAnalytics firebase;

    public FirebaseAnalytics(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public void onAppCreate(Application application) {
        firebase = com.google.firebase.analytics.FirebaseAnalytics.getInstance(application);
    }

    @Override
    public void trackPage(Activity activity, String section, String page, String subPage) {
        firebase.setCurrentScreen(activity, join(prefix, section, page, subPage), null);
    }

    @Override
    public void trackEvent(String section, String action, Map<String, String> data) {
        // A null data map sends an empty bundle, and each entry of a non-null map becomes a string
        // parameter.
        Bundle params = new Bundle();
        if (data != null) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                params.putString(entry.getKey(), entry.getValue());
            }
        }
        firebase.logEvent(join(prefix, section, action), params);
    }

    /**
     * Skips null and empty parts and puts the separator only between kept parts. For example,
     * join("_", "home", null, "", "list") gives "home_list", and if every part is empty the result
     * is an empty string.
     */
    static String join(String separator, String... parts) {
        StringBuilder name = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                if (name.length() > 0) {
                    name.append(separator);
                }
                name.append(part);
            }
        }
        return name.toString();
    }
}
