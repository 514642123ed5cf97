/*
 * Tests what a signed-in member's home screen lists and where its entries lead. logIn runs before
 * each test, so every test starts on the main screen as member 1001. The screen order is checked
 * through the first 23 texts. Web entries are checked by the URL the web view loads, which carries
 * the session token after /auth/, and by the HTML that WebPages.read returns for that URL.
 */
package org.fentaro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Arrays;

import org.fentaro.R;
import org.fentaro.testing.Device;
import org.fentaro.testing.Member;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J10: the home screen of a signed-in member; J11: the web pages it opens (challenges, group
 * member detail).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class HomeTest {

    /**
     * Reassigned by logIn before every test.
     */
    private Device device;

    @Before
    public void logIn() {
        device = Member.signIn(new Device(), "1001", "coach1");
    }

    @Test
    public void homeShowsTheMembershipAndWhatTheMemberHasToDo() {
        // Back in the app later: start-up signs the member in again and syncs the notifications.
        device.launch();

        device.top(MainActivity.class);
        // Only the first 23 texts are compared, so entries further down can change without failing
        // this check. The text "    2", spaces included, is the entry that opens the
        // notifications.
        assertEquals(Arrays.asList("Riverside Club", "Grassroots football", "    2", "Kit partner of the club", "Complete Level 1 Coach",
                "Tools", "Challenges", "Weekly challenges", "Playlists", "Build session plans", "Whiteboards", "Draw and animate plays",
                "Training", "Sessions and drills",
                "Teams", "U12 Red", "Riverside FC\nSam Carter's Team", "U12 Red", "Riverside FC\nJordan Lee's Team", "U12 Red", "Riverside FC\nRiley Chen's Team",
                "Courses", "Learn and earn"), device.texts().subList(0, 23));
        BottomNavigationView tabs = device.top().findViewById(R.id.tabs);
        // The account tab carries a numeric badge of 1.
        assertEquals(1, tabs.getBadge(R.id.tab_account).getNumber());

        device.tap("Complete Level 1 Coach");
        device.top(CertsActivity.class);
        device.back();
        device.tap("    2");
        device.top(UserNotificationsActivity.class);
    }

    /** The sponsor drops its logo; back on the home screen opened before, its row shows none. */
    @Test
    public void aSponsorThatDropsItsLogoShowsNoneOnTheHomeScreenOpenedBefore() {
        // Removes imageUuid from membership 1's sponsor, relaunches so the change is loaded, then
        // goes back to the main screen that was opened before the change.
        Member.item(device.server().data().getAsJsonArray("memberships"), "membershipId", 1).getAsJsonObject("sponsor").remove("imageUuid");
        device.launch();
        device.back();

        ImageView logo = device.row("Kit partner of the club").itemView.findViewById(R.id.sponsor_image);
        // Both values null means the rebound row cleared the old logo instead of keeping it.
        assertNull(logo.getContentDescription());
        assertNull(logo.getDrawable());
    }

    @Test
    public void toolsAndGroupsOpenTheMembersWebPages() {
        // The token is read once after sign-in, and each web URL must embed it right after /auth/.
        String token = device.app().getMembershipSession().authToken;
        String base = device.server().baseUrl();

        device.tap("Challenges");
        assertEquals(base + "/auth/" + token + "/embed/challenges", device.webPage());
        assertTrue(WebPages.read(device.webPage()).contains("This week's challenges for Sam Carter."));
        device.back();

        device.tap("Riverside FC\nJordan Lee's Team");
        assertEquals(base + "/auth/" + token + "/embed/groups/2/members/102", device.webPage());
        assertTrue(WebPages.read(device.webPage()).contains("Jordan Lee, coached by Sam Carter."));
    }

    @Test
    public void aWebPageKeepsLinksToOtherSitesAndHandsTheFrontendsMembershipLinksToTheApp() {
        device.tap("Challenges");

        // follow returns false for another site, which then loads in the same web view. It returns
        // true for the frontend's membership path, which switches the app to membership 2.
        assertFalse(device.follow("https://www.example.org/riverside-club"));
        assertEquals("https://www.example.org/riverside-club", device.webPage());
        assertTrue(device.follow(device.server().baseUrl() + "/coaches-academy"));
        device.top(MainActivity.class);
        assertEquals(2, device.app().getSession().retrieveActiveMembershipId());
    }
}
