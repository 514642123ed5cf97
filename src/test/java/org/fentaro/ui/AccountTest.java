/*
 * Tests the account tab by driving a Device that launches the app, taps labels and types into
 * fields, and then checks the results in two places: the App object (session user, membership
 * sessions, active membership) and the stub server's JSON data. JUnit creates a new instance for
 * each test method, so every test gets its own Device through the field and shares no state. Most
 * tests start by signing member 1001 in with Member.signIn. A web form submission is modelled by
 * following the URL that WebPages.next builds from the current page and a query string, and
 * assertTrue on follow expects the app itself to take that link.
 */
package org.fentaro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.fentaro.R;
import org.fentaro.app.App;
import org.fentaro.fcm.Installation;
import org.fentaro.model.UserMembership;
import org.fentaro.repository.UserMembershipQuery;
import org.fentaro.repository.common.Criteria;
import org.fentaro.testing.Device;
import org.fentaro.testing.Member;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account tab: J7 registering and editing the profile on the web frontend, J8 log out, J9
 * switching membership and adding an account, J11 support e-mail and referral.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AccountTest {

    /**
     * Each test gets its own Device and stub server. A test that needs different data edits
     * device.server().data() before or between its taps.
     */
    private final Device device = new Device();

    /**
     * Registration starts from the login screen's Register link. Following the form's next URL
     * with the new member's fields should land on the main screen already signed in.
     */
    @Test
    public void aNewMemberRegistersOnTheWebAndIsSignedIn() {
        device.launch();
        device.tap("Riverside Club");
        device.tap("Log in or register");
        device.tap("Register");

        device.top(WebContentActivity.class);
        String page = device.webPage();
        // The expected page is the server base, the membership-1 register path and the app's
        // redirect scheme appended. A different base or membership id fails here.
        assertEquals(device.server().baseUrl() + "/memberships/1/register/redirect/app://redirect", page);
        assertTrue(device.follow(WebPages.next(page, "firstName=Alex&lastName=Moss&email=alex@coach.example&password=kick1")));

        device.top(MainActivity.class);
        App app = device.app();
        UserMembership me = app.getSessionUser();
        assertEquals("Alex Moss", me.fullName());
        assertEquals("alex@coach.example", me.email);
        assertEquals(1, me.membershipId);
        // The membership session's credentials hold the same password that was sent in the form.
        assertEquals("kick1", app.getMembershipSession().credentials.password);
    }

    @Test
    public void theRegisterPagesSignInLinkOpensLogIn() {
        device.launch();
        device.tap("Riverside Club");
        device.tap("Log in or register");
        device.tap("Register");

        // read returns the page's HTML, where the ampersand is escaped as &amp;. The link followed
        // next uses the unescaped form that a web view hands over.
        assertTrue(WebPages.read(device.webPage()).contains("app://redirect?membershipId=1&amp;login=true"));
        assertTrue(device.follow("app://redirect?membershipId=1&login=true"));
        // With login=true the redirect opens the login form instead of signing in, and the Forgot
        // password text shows that form is on top.
        device.top(LoginActivity.class);
        assertTrue(device.texts().contains("Forgot password"));
    }

    @Test
    public void aMemberCompletesTheProfileOnTheWeb() {
        // Member 1003's stub record has an incomplete profile, so the home screen shows the prompt
        // before the edit.
        Member.signIn(device, "1003", "coach3");
        assertTrue(device.texts().contains("Complete your profile"));
        device.tap("Account");
        device.tap("Profile");

        device.top(WebContentActivity.class);
        String page = device.webPage();
        // The profile form comes prefilled with the stored first name.
        assertTrue(WebPages.read(page).contains("value=\"Riley\""));
        assertTrue(device.follow(WebPages.next(page, "firstName=Riley&lastName=Chen-Park&email=riley@coach.example")));

        device.top(MainActivity.class);
        UserMembership me = device.app().getSessionUser();
        assertEquals("Riley Chen-Park", me.fullName());
        // The flag clears on the updated session user, and the home prompt is gone once the Home
        // tab is tapped again.
        assertFalse(me.hasIncompleteProfile);
        device.tap("Home");
        assertFalse(device.texts().contains("Complete your profile"));
    }

    /**
     * Finds this install's row in the server's devices list by comparing Installation.id with each
     * udid. It returns null when no row matches, and callers that chain .get then throw instead of
     * failing an assertion.
     */
    private JsonObject registeredDevice() {
        for (JsonElement d : device.server().data().getAsJsonArray("devices")) {
            if (Installation.id(device.app()).equals(d.getAsJsonObject().get("udid").getAsString())) {
                return d.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void loggingOutClearsTheMemberAndOpensTheDefaultMembershipAsAGuest() {
        Member.signIn(device, "1001", "coach1");
        // While signed in, the server's device row points at user membership 101.
        assertEquals(101, registeredDevice().get("userMembershipId").getAsLong());
        device.tap("Account");
        device.tap("Log out");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle lets the logout's pending work finish before the checks read the session and the
        // server.
        device.settle();

        App app = device.app();
        assertTrue(app.getSession().retrieveMembershipSessions().isEmpty());
        // The member's row is cleared. Fellow club members' rows may come back: logging out switches
        // to the home tab while the member is still signed in, so home syncs the member's groups
        // alongside the device unregistration that logout waits for, and a sync that stores after
        // logout's delete leaves them (a race in the app, MainActivity.onLogout).
        UserMembershipQuery member = new UserMembershipQuery();
        // The query filters the local repository by user_membership_id, so rows of other members
        // do not count.
        member.setCriteria(Criteria.equals("user_membership_id", 101));
        assertEquals(0, member.run(app.getRepository()).size());
        // The default membership is the first public one by title; the device is a guest's again.
        assertEquals(2, app.getSession().retrieveActiveMembershipId());
        // userMembershipId 0 together with membershipId 2 is how the server's device row looks
        // after logout.
        assertEquals(0, registeredDevice().get("userMembershipId").getAsLong());
        assertEquals(2, registeredDevice().get("membershipId").getAsLong());
    }

    @Test
    public void aMemberSwitchesToAGuestMembershipAndBackSignedIn() {
        Member.signIn(device, "1001", "coach1");
        device.tap("Account");
        device.tap("Switch memberships");
        device.top(SwitchAccountActivity.class);
        // Public memberships, and private ones with a session; none of these here.
        assertEquals(Arrays.asList("Memberships", "Coaches Academy", "Free coaching basics", "Partner League", "Sign in with the league account",
                "Riverside Club", "Grassroots football", "Add account"), device.texts());

        // Switching to a public membership where the member has no account shows its news as a
        // guest. The membership session is invalid, and the server's device row moves to
        // membership 4.
        device.tap("Partner League");
        device.top(MainActivity.class);
        assertTrue(device.texts().contains("League News"));
        App app = device.app();
        assertFalse(app.getMembershipSession().isValid());
        assertEquals(4, registeredDevice().get("membershipId").getAsLong());

        device.tap("Account");
        device.tap("Switch memberships");
        // Switching back uses the session stored for membership 1, with no new login, so user
        // membership 101 is current again.
        device.tap("Riverside Club");
        device.top(MainActivity.class);
        assertTrue(app.getMembershipSession().isValid());
        assertEquals(101, app.getSessionUser().userMembershipId);
    }

    @Test
    public void switchingToAMembershipThatNoLongerTakesTheMemberLogsItOut() {
        Member.signIn(device, "1001", "coach1");
        device.tap("Account");
        device.tap("Switch memberships");
        device.tap("Partner League");
        // The club drops the member while they are away.
        for (JsonElement m : device.server().data().getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("userMembershipId").getAsLong() == 101) {
                // Changing membershipId on the member's row is how the stub server stops reporting
                // the member under membership 1.
                m.getAsJsonObject().addProperty("membershipId", 9);
            }
        }
        device.tap("Account");
        device.tap("Switch memberships");
        device.tap("Riverside Club");

        device.top(MainActivity.class);
        App app = device.app();
        assertTrue(app.getSession().retrieveMembershipSessions().isEmpty());
        assertEquals(2, app.getSession().retrieveActiveMembershipId());
    }

    @Test
    public void anAccountIsAddedForAPrivateMembership() {
        Member.signIn(device, "1001", "coach1");
        device.tap("Account");
        device.tap("Switch memberships");
        device.tap("Add account");
        device.tap("Elite Program");
        device.type(R.id.login_edit_username, "3001");
        device.type(R.id.login_edit_password, "elite1");
        device.tap("Log in");

        device.top(MainActivity.class);
        assertTrue(device.texts().contains("3001 - Elite Program"));
        device.tap("Home");
        assertTrue(device.texts().contains("Elite Sessions"));
        assertEquals(2, device.app().getSession().retrieveMembershipSessions().size());
    }

    @Test
    public void aGuestCanMailSupportAndShareTheReferral() {
        device.launch();
        device.tap("Partner League");
        device.tap("Account");

        device.tap("Email support");
        Intent mail = device.external().get(device.external().size() - 1);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mailto: URI has no address, so the recipients come only from EXTRA_EMAIL.
        assertEquals("mailto:", mail.getDataString());
        assertEquals(Arrays.asList("support@coach.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals("Coach support", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        device.tap("Invite a coach");
        Intent share = device.external().get(device.external().size() - 1);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is a fixed message, a line break, and the membership-1 register URL that
        // the registration test opens.
        assertEquals("Join me on Coach \n" + device.server().baseUrl() + "/memberships/1/register/redirect/app://redirect",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
