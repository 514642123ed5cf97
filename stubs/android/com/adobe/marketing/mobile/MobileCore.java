package com.adobe.marketing.mobile;

import android.app.Application;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Adobe's mobile analytics SDK (not served here): it logs the configuration, states
 * and actions it is given.
 */
public class MobileCore {
    private static final String TAG = "AdobeMobileCore";

    public static void setApplication(Application application) {
        Log.i(TAG, "application " + application.getPackageName());
    }

    public static void configureWithAppID(String appId) {
        Log.i(TAG, "configured " + appId);
    }

    public static void trackState(String state, Map<String, String> contextData) {
        Log.i(TAG, "state " + state + " " + contextData);
    }

    public static void trackAction(String action, Map<String, String> contextData) {
        Log.i(TAG, "action " + action + " " + contextData);
    }
}
