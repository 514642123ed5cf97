/*
 * Takes a guest who is not signed in through the welcome screen shown after picking Riverside Club
 * on a freshly launched Device. One test clicks the sponsor, finds the click the app posted in the
 * stub server's clientEvents, and then checks that the welcome does not return once dismissed. The
 * other shows that a members-only tool sends the guest to log in.
 */
package org.fentaro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import org.fentaro.R;
import org.fentaro.testing.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J3: a guest of a public membership with private pages is welcomed once, with the way to log in
 * and the membership's sponsor.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Test
    public void aGuestIsWelcomedOnceAndCanFollowTheSponsor() {
        Device device = new Device();
        device.launch();
        device.tap("Riverside Club");

        device.top(WelcomeActivity.class);
        assertTrue(device.texts().containsAll(Arrays.asList("Riverside Club", "Grassroots football", "Log in or register", "Not now")));

        // The sponsor shows its logo only; a tap opens its link and is counted for its membership.
        ((View) device.top().findViewById(R.id.sponsor_image).getParent()).performClick();
        // The click goes to the image's parent, the clickable container, and settle runs its work,
        // including opening the link and posting the event.
        device.settle();
        List<Intent> external = device.external();
        assertEquals(device.server().baseUrl() + "/page/12/content/101", external.get(external.size() - 1).getDataString());
        // The loop keeps the last CLICK event, so any later click replaces an earlier one.
        JsonObject click = null;
        for (JsonElement e : device.server().data().getAsJsonArray("clientEvents")) {
            if ("CLICK".equals(e.getAsJsonObject().get("action").getAsString())) {
                click = e.getAsJsonObject();
            }
        }
        assertNotNull(click);
        // The click is for sponsor 1 of membership 1, made from the welcome screen.
        assertEquals("SPONSOR", click.get("targetType").getAsString());
        assertEquals("WELCOME", click.get("referrerType").getAsString());
        assertEquals(1, click.get("targetId").getAsLong());
        assertEquals(1, click.get("targetMembershipId").getAsLong());

        device.tap("Not now");
        device.top(MainActivity.class);
        assertTrue(device.texts().contains("Tools"));
        // Going to Account and back Home lands on MainActivity again, not the welcome, which is
        // the once-only rule.
        device.tap("Account");
        device.tap("Home");
        device.top(MainActivity.class);
        assertTrue(device.texts().contains("Tools"));
    }

    @Test
    public void aGuestIsAskedToLogInForAMembersTool() {
        Device device = new Device();
        device.launch();
        device.tap("Riverside Club");
        // The welcome is dismissed, so the Challenges tap reaches the home tools as a guest.
        device.tap("Not now");

        device.tap("Challenges");
        device.top(LoginActivity.class);
        assertTrue(device.texts().contains("Log in"));
    }
}
