/*
 * Builds the server and frontend URLs the app opens or calls, all by plain string concatenation.
 * Server paths hang off urlBase(), which reads the coach.urlBase system property with a fixed
 * default, and apiBase() appends "/api/" to it. Passthrough and forgot-password links instead take
 * a frontend base from the caller. Tokens, ids and redirect values are inserted as given, with no
 * encoding.
 */
package org.fentaro.app;

import android.content.Context;

import org.fentaro.model.Asset;
import org.fentaro.model.Membership;
import org.fentaro.util.DeviceUtils;

public class CoachUrls {

    public static String apiBase() {
        // The result ends in a slash, so callers append paths with no leading slash.
        return urlBase() + "/api/";
    }

    public static String ssoRedirect(UserSession.MembershipSession membershipSession, Asset asset) {
        return apiBase() + "ssoRedirect/" + membershipSession.authToken + "?platform=android&assetId=" + asset.assetId;
    }

    public static String scormUrl(Context context, UserSession.MembershipSession membershipSession, Asset asset) {
        return urlBase() + "/scorm?token=" + membershipSession.authToken + "&asset=" + asset.token + "&locale=" + DeviceUtils.getPreferredLocale(context).toString();
    }

    public static String passthroughUrl(String feBaseUrl, UserSession.MembershipSession membershipSession, String suffix) {
        return feBaseUrl + "/auth/" + membershipSession.authToken + "/" + suffix;
    }

    public static String passthroughUrl(String feBaseUrl, UserSession.MembershipSession membershipSession, Asset asset) {
        return feBaseUrl + "/auth/" + membershipSession.authToken + "/assets/" + asset.assetId;
    }

    public static String oAuthLoginUrl(Membership m, String success) {
        // For membership 42 and state s this gives urlBase() +
        // "/api/memberships/42/oauth/redirect/login?state=s".
        return apiBase() + "memberships/" + m.membershipId + "/oauth/redirect/login?state=" + success;
    }

    public static String oAuthLogoutUrl(Membership m) {
        return apiBase() + "memberships/" + m.membershipId + "/oauth/redirect/logout";
    }

    public static String samlLoginUrl(Membership m, String success) {
        return apiBase() + "auth/saml/login/" + m.token + "?redirect=" + success;
    }

    public static String samlLogoutUrl(Membership m, String success) {
        return apiBase() + "auth/saml/logout/" + m.token + "?redirect=" + success;
    }

    public static String forgotPasswordUrl(String feBaseUrl, Membership membership) {
        return feBaseUrl + "/memberships/" + membership.membershipId + "/forgotPassword";
    }

    public static String urlBase() {
        // The property is read on every call, so setting it later changes every URL built after
        // that.
        return System.getProperty("coach.urlBase", "https://api.trainingportal.example");
    }

}
