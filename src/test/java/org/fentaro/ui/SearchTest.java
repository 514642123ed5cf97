/*
 * Checks searching from the Search tab as a signed-in member: results list contents with their
 * pages and open when tapped, and a failed search shows an empty state.
 */
package org.fentaro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SearchView;

import java.util.Arrays;

import org.fentaro.R;
import org.fentaro.testing.Device;
import org.fentaro.testing.Member;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J16: search from the bottom tab, and opening a result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class SearchTest {

    @Test
    public void aSearchListsTheMatchingContentsWithTheirPagesAndOpensOne() {
        Device device = Member.signIn(new Device(), "1001", "coach1");
        device.tap("Search");
        search(device, "video");

        // The query text comes first; each result then shows its title, its page and, where it has
        // one, a tag, so Video Analysis Tool is followed only by Advanced.
        assertEquals(Arrays.asList("video", "Dynamic Warm-up", "Drills", "Warm-up", "Defending Shape", "Drills", "Defending",
                "Match Highlights", "Drills", "Passing", "Video Analysis Tool", "Advanced"), device.texts());
        device.tap("Match Highlights");
        device.top(ExoVideoPlayerActivity.class);
    }

    @Test
    public void aSearchThatFailsShowsNoResults() {
        Device device = Member.signIn(new Device(), "1001", "coach1");
        device.tap("Search");
        // The server stops after the Search screen opens, so only the query fails.
        device.server().stop();
        search(device, "passing");

        device.top(SearchActivity.class);
        assertTrue(device.texts().contains("No results"));
    }

    /**
     * Types the query into the search box and submits it.
     */
    private static void search(Device device, String query) {
        ((SearchView) device.top().findViewById(R.id.header_search_search)).setQuery(query, true);
        device.settle();
    }
}
