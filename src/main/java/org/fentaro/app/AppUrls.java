/*
 * Recognises the app's own redirect URIs that come back after SAML login and logout, and maps each
 * to an action. findMatch tries the routes in array order and returns the first whose matches
 * accepts the URI, or null when none does. The caller then invokes apply with the App and the
 * current activity. Each buildUri produces the URI that its route later matches.
 */
package org.fentaro.app;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

public class AppUrls {

    public static class SamlLoginResponseRoute extends LocalRoute {

        /**
         * apply also needs a token query parameter, which this method does not add.
         */
        public static Uri buildUri(long membershipId) {
            return Uri.parse("com.example.coachapp://redirect/saml-login-response?membershipId=" +
                    membershipId);
        }

        @Override
        public boolean matches(Uri uri) {
            // Only the last path segment is compared, so the scheme, host and query play no part
            // in matching.
            return "saml-login-response".equals(uri.getLastPathSegment());
        }

        @Override
        public void apply(Uri uri, App application, FragmentActivity activity) {
            String membershipIdParam = uri.getQueryParameter("membershipId");
            String tokenParam = uri.getQueryParameter("token");
            // Without both parameters, the redirect is ignored and no login happens.
            if (membershipIdParam != null && tokenParam != null) {
                long membershipId = Long.parseLong(membershipIdParam);
                MembershipCredentials credentials = new MembershipCredentials();
                credentials.membershipId = membershipId;
                credentials.token = tokenParam;
                application.loginAndGoHome(activity, credentials);
            }
        }
    }

    public static class SamlLogoutResponseRoute extends LocalRoute {

        public static Uri buildUri() {
            return Uri.parse("com.example.coachapp://redirect/saml-logout-response");
        }

        @Override
        public boolean matches(Uri uri) {
            return "saml-logout-response".equals(uri.getLastPathSegment());
        }

        @Override
        public void apply(Uri uri, App application, FragmentActivity activity) {
            // AccountFragment logged the membership out before it opened the logout page, so this
            // only brings the member home; another log-out would end whichever session is active now.
            application.getRouter().goHome(activity);
        }
    }

    /**
     * The two routes compare different last segments, so at most one of them matches any URI.
     */
    private final LocalRoute[] routes = {
            new SamlLoginResponseRoute(),
            new SamlLogoutResponseRoute()
    };

    public LocalRoute findMatch(Uri uri) {
        for (LocalRoute route : routes) {
            if (route.matches(uri)) {
                return route;
            }
        }
        return null;
    }

    public static abstract class LocalRoute {
        public abstract boolean matches(Uri url);
        public abstract void apply(Uri uri, App application, FragmentActivity activity);
    }
}
