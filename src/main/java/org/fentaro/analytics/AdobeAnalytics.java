package org.fentaro.analytics;

import android.app.Activity;
import android.app.Application;

import com.adobe.marketing.mobile.MobileCore;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports to Adobe Analytics under the given environment. States are the app name followed by the
 * screen's non-empty parts, joined with the prefix; actions join section and action the same way.
 */
public class AdobeAnalytics implements Analytics {

    private final String environmentId;
    private final String appName;
    private final String prefix;

    public AdobeAnalytics(String environmentId, String appName, String prefix) {
        this.environmentId = environmentId;
        this.appName = appName;
        this.prefix = prefix;
    }

    @Override
    public void onAppCreate(Application application) {
        MobileCore.setApplication(application);
        MobileCore.configureWithAppID(environmentId);
    }

    @Override
    public void trackPage(Activity activity, String section, String page, String subPage) {
        MobileCore.trackState(FirebaseAnalytics.join(prefix, appName, section, page, subPage), new HashMap<>());
    }

    @Override
    public void trackEvent(String section, String action, Map<String, String> data) {
        MobileCore.trackAction(FirebaseAnalytics.join(prefix, section, action), data != null ? data : new HashMap<>());
    }
}
