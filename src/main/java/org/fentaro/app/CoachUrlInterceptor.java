/*
 * Decides whether a URL opened in web content is handled natively. URLs with the app scheme carry
 * results from the registration, login and profile pages as query parameters, and are always
 * consumed. URLs under the configured frontend base URL are consumed only when they name a stored
 * membership, by numeric id or by slug. Each decision goes to the Callbacks, which App implements,
 * and returning false means the URL was not handled here.
 */
package org.fentaro.app;

import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import org.fentaro.model.Membership;
import org.fentaro.repository.MembershipQuery;
import org.fentaro.repository.common.Criteria;

public class CoachUrlInterceptor implements UrlInterceptor {

    public interface Callbacks {

        void onShowRegister(FragmentActivity activity, Membership membership);
        void onShowHome(FragmentActivity activity, Membership membership);
        void onShowLogin(FragmentActivity activity, Membership membership);
        void onRegistrationSuccess(FragmentActivity activity, MembershipCredentials credentials);
        void onGoBack(FragmentActivity activity);
        void onProfileUpdated(FragmentActivity activity);
        void onLogout(FragmentActivity activity);
    }

    private final App app;
    private final Callbacks callbacks;

    CoachUrlInterceptor(App app, Callbacks callbacks) {
        this.app = app;
        this.callbacks = callbacks;
    }

    @Override
    public boolean interceptUrl(FragmentActivity activity, Uri uri) {
        // Every app: URL returns true, even when no callback fires, for example when registration
        // credentials fail isValid.
        if ("app".equals(uri.getScheme())) {
            MembershipCredentials credentials = new MembershipCredentials();
            String mid = uri.getQueryParameter("membershipId");
            if (mid != null) {
                // The presence of login, not its value, selects this branch; the membership is
                // null when no stored row has that id.
                if (uri.getQueryParameter("login") != null) {
                    long membershipId = Long.parseLong(mid);
                    Membership membership = findMembershipById(membershipId);
                    callbacks.onShowLogin(activity, membership);
                } else {
                    // logged in after register
                    credentials.membershipId = Long.parseLong(mid);
                    // memberNumber and password are null when absent, and isValid decides whether
                    // registration success is reported.
                    credentials.memberNumber = uri.getQueryParameter("memberNumber");
                    credentials.password = uri.getQueryParameter("password");
                    if (credentials.isValid()) {
                        callbacks.onRegistrationSuccess(activity, credentials);
                    }
                }
            } else {
                // from edit profile
                if (uri.getQueryParameter("update") != null) {
                    callbacks.onProfileUpdated(activity);
                } else if (uri.getQueryParameter("logout") != null) {
                    callbacks.onLogout(activity);
                } else {
                    callbacks.onGoBack(activity);
                }
            }
            return true;
        } else if (uri.toString().startsWith(app.getFrontendBaseUrl())) {
            Membership membership = null;
            List<String> segments = uri.getPathSegments();
            // For example, /memberships/42/register looks up id 42; /memberships/abc gives 0 and
            // no lookup; and /acme/register looks up the slug "acme".
            if (segments.size() > 1 && segments.get(0).equals("memberships")) {
                long membershipId = TextUtils.isDigitsOnly(segments.get(1)) ? Long.parseLong(segments.get(1)) : 0L;
                if (membershipId > 0L) {
                    membership = findMembershipById(membershipId);
                }
            } else if (segments.size() > 0) {
                String slug = segments.get(0);
                membership = findMembershipBySlug(slug);
            }
            if (membership != null) {
                // With register as the last segment, as in /acme/register, registration opens; any
                // other path opens that membership's home.
                if ("register".equals(uri.getLastPathSegment())) {
                    callbacks.onShowRegister(activity, membership);
                } else {
                    callbacks.onShowHome(activity, membership);
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Loads every membership and compares slugs in order; the first match wins, and null means
     * none matched.
     */
    private Membership findMembershipBySlug(String slug) {
        List<Membership> memberships = new MembershipQuery().run(app.getRepository());
        for (Membership membership : memberships) {
            if (slug.equals(membership.getSlug())) {
                return membership;
            }
        }
        return null;
    }

    /**
     * Returns the first row with that id, or null when there is none.
     */
    private Membership findMembershipById(long membershipId) {
        final MembershipQuery query = new MembershipQuery();
        query.setCriteria(Criteria.equals("membership_id", membershipId));
        List<Membership> memberships = query.run(app.getRepository());
        if (memberships.size() > 0) {
            return memberships.get(0);
        } else {
            return null;
        }
    }
}
