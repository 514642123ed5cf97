/*
 * Checks signing in through outside log-in pages: OAuth pages shown inside the app, and SAML pages
 * opened in the browser whose result comes back as a link into the app. Every test starts from
 * addAccount, with a guest on Partner League who has reached the membership list for adding an
 * account. WebPages.next submits credentials on a page and gives the URL it leads to.
 */
package org.fentaro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import java.util.Arrays;

import org.fentaro.app.App;
import org.fentaro.testing.Device;
import org.fentaro.testing.Member;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J5 and J6: signing in to a membership whose log-in page is the identity provider's, added from
 * the membership list of a guest.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Set up anew by addAccount before each test.
     */
    private Device device;

    @Before
    public void addAccount() {
        device = new Device();
        device.launch();
        device.tap("Partner League");
        device.tap("Account");
        device.tap("Switch memberships");
        device.tap("Add account");
    }

    private String lastExternalUrl() {
        // The most recent intent sent outside the app, such as the SAML page opened in the
        // browser.
        return device.external().get(device.external().size() - 1).getDataString();
    }

    @Test
    public void oAuthSignsInWithTheCodeThePageGives() {
        // Partner League's log-in runs in the app's OAuth screen, not in the browser.
        device.tap("Partner League");

        device.top(OAuthRedirectActivity.class);
        String page = device.webPage();
        // The page URL must carry a state value; the page itself is the failure message.
        assertTrue(page, page.startsWith(device.server().baseUrl() + "/api/memberships/4/oauth/redirect/login?state="));
        // follow reports whether the app took the redirect URL.
        assertTrue(device.follow(WebPages.next(page, "memberNumber=4001&password=league1")));

        device.top(MainActivity.class);
        App app = device.app();
        assertTrue(app.getMembershipSession().isValid());
        assertEquals(401, app.getSessionUser().userMembershipId);
        assertTrue(device.texts().contains("4001 - Partner League"));
    }

    @Test
    public void samlSignsInAndOutThroughTheAppsRedirectLinksBesideAnotherAccount() {
        device.tap("Cancel");
        // Another account, 1002, is signed in first so that logging out of County can be seen to
        // leave it in place.
        Member.signInFromList(device, "1002", "coach2");
        device.tap("Account");
        device.tap("Switch memberships");
        device.tap("Add account");
        device.tap("County Association");

        // The sign-in page opens in the browser; it leads back to the app's redirect link.
        device.top(MainActivity.class);
        String page = lastExternalUrl();
        assertEquals(device.server().baseUrl() + "/api/auth/saml/login/county?redirect=com.example.coachapp://redirect/saml-login-response?membershipId=5", page);
        // Starting a VIEW intent for the redirect link acts as the browser opening the app's link.
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse(WebPages.next(page, "memberNumber=5001&password=county1"))));

        device.top(MainActivity.class);
        App app = device.app();
        assertEquals(5, app.getSession().retrieveActiveMembershipId());
        assertEquals(501, app.getSessionUser().userMembershipId);
        // Back where the member left the app, signed in.
        assertTrue(device.texts().contains("5001 - County Association"));
        device.tap("Home");
        assertTrue(device.texts().containsAll(Arrays.asList("County Association", "County Resources")));

        device.tap("Account");
        device.tap("Log out");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.settle();
        page = lastExternalUrl();
        assertEquals(device.server().baseUrl() + "/api/auth/saml/logout/county?redirect=com.example.coachapp://redirect/saml-logout-response", page);
        // The log-out page submits no form, hence the null.
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse(WebPages.next(page, null))));

        // Only County is signed out: the other account stays, and the app opens it.
        assertEquals(1, app.getSession().retrieveMembershipSessions().size());
        assertEquals(1, app.getSession().retrieveActiveMembershipId());
        assertEquals(102, app.getSessionUser().userMembershipId);
        assertTrue(device.texts().contains("Riverside Club"));
    }

    @Test
    public void oAuthStillKnowsItsStateWhenTheScreenIsRecreated() {
        device.tap("Partner League");
        String page = device.webPage();
        // The OAuth screen is rebuilt after its page has loaded, and the state it sent must
        // survive the rebuild.
        device.recreate(OAuthRedirectActivity.class);
        // The log-in screen below, restored too, waits for this page's result.
        device.recreate(LoginActivity.class);

        // The kept state matches the response, so the sign-in goes through.
        assertTrue(device.follow(WebPages.next(page, "memberNumber=4001&password=league1")));
        device.top(MainActivity.class);
        assertEquals(401, device.app().getSessionUser().userMembershipId);
    }

    @Test
    public void oAuthRefusesAResponseForAnotherStateAndBackCancelsTheLogIn() {
        device.tap("Partner League");
        String response = WebPages.next(device.webPage(), "memberNumber=4001&password=league1");

        // Only the state differs from a valid response; the link is taken, but the OAuth screen
        // stays on top.
        assertTrue(device.follow(response.replaceFirst("state=[^&]*", "state=forged")));
        device.top(OAuthRedirectActivity.class);

        // Back leaves the OAuth screen without making a session.
        device.back();
        device.top(MainActivity.class);
        assertFalse(device.app().getMembershipSession().isValid());
    }

    @Test
    public void aSamlResponseTheServerDoesNotKnowSignsNobodyIn() {
        device.tap("County Association");
        // A login-response link arrives carrying a token the server does not accept.
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("com.example.coachapp://redirect/saml-login-response?membershipId=5&token=forged")));

        App app = device.app();
        assertTrue(app.getSession().retrieveMembershipSessions().isEmpty());
        // No session is stored, and the active membership id reads 2.
        assertEquals(2, app.getSession().retrieveActiveMembershipId());
    }
}
