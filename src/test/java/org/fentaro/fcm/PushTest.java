/*
 * Delivers FCM data messages and new tokens straight to CoachFirebaseMessagingService on a
 * signed-in Device, then follows what the app does with them. receive builds the service, passes
 * it a message and hands back the single notification it posted. Tests start that notification's
 * tap intent on the device and check which screen opens. The token test reads the stub server's
 * device records to see what the app registered.
 */
package org.fentaro.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import org.fentaro.testing.Device;
import org.fentaro.testing.Member;
import org.fentaro.ui.MainActivity;
import org.fentaro.ui.WebContentActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J18: push messages and tokens, delivered to CoachFirebaseMessagingService as FCM would.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void aMessageShowsANotificationWhoseTapOpensThatNotification() {
        Device device = Member.signIn(new Device(), "1001", "coach1");
        // The data names notification 2 for membership 1, and the tap should open that
        // notification.
        Notification shown = receive(device, Map.of("notificationId", "2", "membershipId", "1"));
        assertEquals("Certificates", shadowOf(shown).getContentTitle());
        assertEquals("Your course certificate is ready", shadowOf(shown).getContentText());

        // The notification opens at notification 2, which opens its course, a SCORM module.
        device.start(shadowOf(shown.contentIntent).getSavedIntent());
        assertEquals("Passing fundamentals", device.top(WebContentActivity.class).getTitle());
        assertTrue(Member.loadedUrl(device).contains("&asset=scorm-passing&"));

        // Back home, turning the device opens the notification no second time.
        device.back();
        device.back();
        device.recreate(MainActivity.class);
        // top throws unless MainActivity is on top, so reopening the notification after recreation
        // fails the test here.
        device.top(MainActivity.class);
    }

    @Test
    public void aMessageWithALinkOpensTheAppThere() {
        Device device = Member.signIn(new Device(), "1001", "coach1");
        // The link is built from the stub server's base URL, so the app treats it as one of its
        // own pages.
        Notification shown = receive(device, Map.of("url", device.server().baseUrl() + "/page/12/content/101"));

        device.start(shadowOf(shown.contentIntent).getSavedIntent());
        assertEquals("Passing Basics", device.top(WebContentActivity.class).getTitle());
    }

    @Test
    public void aNewTokenRegistersTheDevice() {
        Device device = Member.signIn(new Device(), "1001", "coach1");
        // The token is handed to a freshly created service, just as FCM would hand it over.
        Robolectric.buildService(CoachFirebaseMessagingService.class).create().get().onNewToken("token-2");

        JsonObject registered = null;
        // Finds the server's device record whose udid matches this install's id; several devices
        // may be listed.
        for (JsonElement d : device.server().data().getAsJsonArray("devices")) {
            if (Installation.id(device.app()).equals(d.getAsJsonObject().get("udid").getAsString())) {
                registered = d.getAsJsonObject();
            }
        }
        assertEquals("token-2", registered.get("token").getAsString());
        // The registration carries the signed-in member's userMembershipId as well as the token.
        assertEquals(101, registered.get("userMembershipId").getAsLong());
    }

    /**
     * Delivers a message with this data and returns the one notification it shows, which the device
     * displays: on a channel the app created (Android 8), with an immutable tap (Android 12).
     */
    private static Notification receive(Device device, Map<String, String> data) {
        // A new service instance is built for each message, so no state carries over from an
        // earlier delivery.
        CoachFirebaseMessagingService service = Robolectric.buildService(CoachFirebaseMessagingService.class).create().get();
        // The title and body are fixed, so every test's notification shows the same texts.
        service.onMessageReceived(new RemoteMessage(data, new RemoteMessage.Notification("Certificates", "Your course certificate is ready")));
        NotificationManager manager = device.app().getSystemService(NotificationManager.class);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly one notification must be shown, so a duplicate post fails here.
        assertEquals(1, shown.size());
        assertNotNull(manager.getNotificationChannel(shown.get(0).getChannelId()));
        // Android 12 rejects mutable pending intents that lack an explicit flag, so the tap intent
        // must be immutable.
        assertTrue(shown.get(0).contentIntent.isImmutable());
        return shown.get(0);
    }
}
