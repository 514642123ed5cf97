/*
 * Drives the app on a simulated device, tapping by visible text, to check how content pages list,
 * filter and open their items. Each test starts from a fresh Device, either signed in as member
 * 1001 or left as a guest. After each step it checks which screen is on top and which texts that
 * screen shows.
 */
package org.fentaro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.fentaro.R;
import org.fentaro.testing.Device;
import org.fentaro.testing.Member;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J12: a page with its items and tag filter, and what opens from it. The screen is tall enough to
 * show the whole home grid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class PageTest {

    @Test
    public void aPageListsItsItemsFiltersThemByTagAndOpensASubPageAPlaylistAndAContent() {
        // Signing in leaves the member's home on screen, so "Training" can be tapped straight
        // away.
        Device device = Member.signIn(new Device(), "1001", "coach1");
        device.tap("Training");
        device.top(PageActivity.class);
        // Only checks that these texts appear; other texts on the screen do not fail it.
        assertTrue(device.texts().containsAll(Arrays.asList("Training", "Drills", "Advanced")));

        device.tap("Drills");
        List<String> items = device.texts();
        assertTrue(items.containsAll(Arrays.asList("Drills", "Match-day Warm-up", "Club Website", "Defending Shape",
                "Dynamic Warm-up", "Kit Shop", "Match Highlights", "Passing Basics", "Season Plan")));

        device.tap("Match-day Warm-up");
        device.top(PlaylistActivity.class);
        assertTrue(device.texts().containsAll(Arrays.asList("Activation", "Shape")));
        // Back returns to the Drills page, so the filter below acts on that page's contents.
        device.back();

        // The filter offers the tags of the page's contents; only contents with the chosen tag stay.
        device.tap("All");
        // An exact list: while the filter chooser is open, these are all the texts seen, with
        // "All" first and "Cancel" last.
        assertEquals(Arrays.asList("All", "U12", "Warm-up", "Passing", "Defending", "Cancel"), device.texts());
        device.tap("Passing");
        items = device.texts();
        assertTrue(items.containsAll(Arrays.asList("Passing Basics", "Match Highlights")));
        assertFalse(items.contains("Club Website"));
        assertFalse(items.contains("Match-day Warm-up"));

        // A listed item still opens after filtering, and the web content screen takes the item's
        // title.
        device.tap("Passing Basics");
        assertEquals("Passing Basics", device.top(WebContentActivity.class).getTitle());
    }

    @Test
    public void aPageWithOneItemOpensThatItemStraightAway() {
        Device device = Member.signIn(new Device(), "1001", "coach1");
        // The tap lands on the page's one item, a web content, and not on a page listing.
        device.tap("Welcome");
        assertEquals("Passing Basics", device.top(WebContentActivity.class).getTitle());
        device.back();

        // The same holds when the page's one item is a playlist.
        device.tap("Match Day");
        device.top(PlaylistActivity.class);
        assertTrue(device.texts().contains("Match-day Warm-up"));
    }

    @Test
    public void aGuestOpeningAPrivatePageLogsInAndThenSeesIt() {
        Device device = new Device();
        device.launch();
        device.tap("Riverside Club");
        device.tap("Not now");
        device.tap("Training");
        // A guest tapping the private Advanced page is sent to the log-in screen instead.
        device.tap("Advanced");

        device.top(LoginActivity.class);
        device.type(R.id.login_edit_username, "1001");
        device.type(R.id.login_edit_password, "coach1");
        device.tap("Log in");

        // After logging in, the page that was asked for opens without being tapped again.
        device.top(PageActivity.class);
        assertTrue(device.texts().containsAll(Arrays.asList("Advanced", "Laws of the Game", "Weekly Challenge")));
    }
}
