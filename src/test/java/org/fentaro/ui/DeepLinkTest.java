package org.fentaro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.fentaro.testing.Device;
import org.fentaro.testing.Member;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J19: links into the app, resolved by the server's client routes.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void linksOpenTheirPageContentPlaylistOrFrontendPage() {
        Device device = Member.signIn(new Device(), "1001", "coach1");
        String base = device.server().baseUrl();

        open(device, base + "/page/12");
        device.top(PageActivity.class);
        assertTrue(device.texts().contains("Drills"));

        open(device, base + "/page/12/content/101");
        assertEquals("Passing Basics", device.top(WebContentActivity.class).getTitle());

        // An activity opens too, and the link's start screen closes behind it.
        open(device, base + "/page/13/content/109");
        assertEquals("Weekly Challenge", device.top(WebContentActivity.class).getTitle());
        device.back();
        assertEquals("Passing Basics", device.top(WebContentActivity.class).getTitle());

        open(device, base + "/page/16/playlist/1");
        device.top(PlaylistActivity.class);
        assertTrue(device.texts().contains("Match-day Warm-up"));

        // A playlist link to one of its contents starts there.
        open(device, base + "/page/12/playlist/1/content/105");
        device.top(VimeoPlayerActivity.class);

        // Any other frontend page opens in the app, signed in.
        open(device, base + "/challenges/week");
        String token = device.app().getMembershipSession().authToken;
        assertEquals(base + "/auth/" + token + "//challenges/week", Member.loadedUrl(device));
        assertTrue(Member.fetch(Member.loadedUrl(device)).contains("/challenges/week for Sam Carter"));
    }

    @Test
    public void aLinkThatMatchesNoRouteStillSwitchesToTheMembershipItNames() {
        Device device = Member.signIn(new Device(), "1001", "coach1");
        Intent link = link(device, device.server().baseUrl() + "/api/news");
        link.putExtra("membershipId", "2");
        device.start(link);

        assertEquals(2, device.app().getMembershipService().getActiveMembership().membershipId);
        device.top(WelcomeActivity.class);
        assertTrue(device.texts().contains("Coaches Academy"));
    }

    /** Membership 9 is newer than the memberships the device has synced. */
    @Test
    public void aLinkForAMembershipNotOnTheDeviceOpensTheAppAsUsual() {
        Device device = Member.signIn(new Device(), "1001", "coach1");
        Intent link = link(device, device.server().baseUrl() + "/api/news");
        link.putExtra("membershipId", "9");
        device.start(link);

        device.top(MainActivity.class);
        assertEquals(1, device.app().getSession().retrieveActiveMembershipId());
    }

    @Test
    public void aLinkTheServerCannotResolveOpensTheAppAsUsual() {
        Device device = Member.signIn(new Device(), "1001", "coach1");
        open(device, "https://elsewhere.example/news");

        device.top(MainActivity.class);
        assertTrue(device.texts().contains("Riverside Club"));
    }

    /**
     * A link handed to the app from outside (a browser, or a push's notification built by FCM).
     */
    private static Intent link(Device device, String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(device.app(), StartupActivity.class);
    }

    private static void open(Device device, String url) {
        device.start(link(device, url));
    }
}
