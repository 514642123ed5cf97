/*
 * Checks the notification bell: a member with a stored session opens the list, every notification
 * is then marked on the server, and a notification's content opens.
 */
package org.fentaro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;

import java.util.Arrays;

import org.fentaro.R;
import org.fentaro.testing.Device;
import org.fentaro.testing.Member;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J17: the notifications list from the home bell.
 */
@RunWith(RobolectricTestRunner.class)
public class UserNotificationsTest {

    @Test
    public void theBellListsTheMembersNotificationsMarksThemReadAndOpensTheirContent() {
        Device device = Member.signIn(new Device(), "1001", "coach1");
        // Start-up with a stored session fetches the member's notifications.
        device.launch();
        // The bell is clicked through its view id, and settle lets the list open.
        device.top(MainActivity.class).findViewById(R.id.header_home_btn_user_notifications).performClick();
        device.settle();

        device.top(UserNotificationsActivity.class);
        assertTrue(device.texts().containsAll(Arrays.asList("Team meeting on Friday", "Your course certificate is ready",
                "Passing Fundamentals", "New drill: Passing Basics", "Passing Basics")));
        // Once the list has shown, each notification in the server's data has status 4.
        for (JsonElement n : device.server().data().getAsJsonArray("userNotifications")) {
            assertEquals(4, n.getAsJsonObject().get("notificationStatusId").getAsInt());
        }

        // Tapping the linked content's title opens its web content.
        device.tap("Passing Basics");
        assertEquals("Passing Basics", device.top(WebContentActivity.class).getTitle());
    }
}
