/*
 * Combines several Analytics reporters behind one object. App start, each page view and each event
 * reach every reporter given to the constructor, one after another.
 */
package org.fentaro.analytics;

import android.app.Activity;
import android.app.Application;

import java.util.Map;

/**
 * Hands every call on to each of its delegates, in order.
 */
public class AggregateAnalytics implements Analytics {

    private final Analytics[] delegates;

    public AggregateAnalytics(Analytics... delegates) {
        // The varargs array is stored as given. With no delegates every call does nothing, and an
        // exception from one delegate ends the loop, so the delegates after it miss that call.
        this.delegates = delegates;
    }

    @Override
    public void onAppCreate(Application application) {
        for (Analytics delegate : delegates) {
            delegate.onAppCreate(application);
        }
    }

    @Override
    public void trackPage(Activity activity, String section, String page, String subPage) {
        for (Analytics delegate : delegates) {
            delegate.trackPage(activity, section, page, subPage);
        }
    }

    @Override
    public void trackEvent(String section, String action, Map<String, String> data) {
        for (Analytics delegate : delegates) {
            delegate.trackEvent(section, action, data);
        }
    }
}
