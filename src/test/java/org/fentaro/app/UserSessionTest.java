/*
 * Checks that UserSession keeps membership sessions and the active membership in
 * SharedPrefsStorageProvider, so a second UserSession built on the same context reads back what
 * the first wrote. Each test builds sessions with the helper below, drives the public add, remove,
 * save and migrate calls, and then checks the list that retrieveMembershipSessions returns,
 * including its order.
 */
package org.fentaro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import org.fentaro.storage.SharedPrefsStorageProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    /**
     * Both stores in a test are built on this one application context, so they read and write the
     * same preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Derives every other field from the id, so assertions can predict them: session(1, "t1") has
     * member number "M1" and userMembershipId 10.
     */
    private static UserSession.MembershipSession session(long membershipId, String token) {
        UserSession.MembershipSession session = new UserSession.MembershipSession();
        session.credentials.membershipId = membershipId;
        session.credentials.memberNumber = "M" + membershipId;
        session.authToken = token;
        session.userMembershipId = membershipId * 10;
        return session;
    }

    @Test
    public void sessionsAndActiveMembershipSurviveANewStore() {
        UserSession userSession = new UserSession(new SharedPrefsStorageProvider(context));
        userSession.addAuthenticatedMembership(session(1, "t1"));
        userSession.addAuthenticatedMembership(session(2, "t2"));
        // Adding membership 1 again replaces its session rather than adding a second one, since
        // only two sessions remain at the end.
        userSession.addAuthenticatedMembership(session(1, "t1b"));
        userSession.removeAuthenticatedMembership(2);
        userSession.addAuthenticatedMembership(session(3, null));
        userSession.saveActiveMembershipId(3);

        // A new store proves the data was written out, not only held in memory.
        UserSession reread = new UserSession(new SharedPrefsStorageProvider(context));
        List<UserSession.MembershipSession> sessions = reread.retrieveMembershipSessions();
        assertEquals(2, sessions.size());
        // Membership 1 stays first after its replacement, and the removed membership 2 leaves only
        // 1 and 3.
        assertEquals("t1b", sessions.get(0).authToken);
        assertEquals(10, sessions.get(0).userMembershipId);
        assertEquals(3, sessions.get(1).credentials.membershipId);
        assertNull(sessions.get(1).authToken);
        assertEquals(3, reread.retrieveActiveMembershipId());
    }

    @Test
    public void legacyCredentialsBecomeASessionForMembershipOneOnce() {
        // Legacy sign-in details sit in the default preferences under their own keys, apart from
        // the session store.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("usa_coaching_username", "12345")
                .putString("usa_coaching_password", "secret")
                .commit();
        UserSession userSession = new UserSession(new SharedPrefsStorageProvider(context));
        userSession.addAuthenticatedMembership(session(2, "t2"));

        userSession.migrateLegacyCredentials();
        // The second call adds nothing, so exactly one migrated session follows the existing one.
        userSession.migrateLegacyCredentials();

        List<UserSession.MembershipSession> sessions = userSession.retrieveMembershipSessions();
        assertEquals(2, sessions.size());
        UserSession.MembershipSession migrated = sessions.get(1);
        assertEquals(1, migrated.credentials.membershipId);
        assertEquals("12345", migrated.credentials.memberNumber);
        assertEquals("secret", migrated.credentials.password);
        // The legacy username is removed once it has been moved into a session.
        assertNull(PreferenceManager.getDefaultSharedPreferences(context).getString("usa_coaching_username", null));
    }
}
