/*
 * Checks which player each video on the Drills page opens in. YouTube links leave the app for the
 * YouTube app, Vimeo videos load in an in-app web player, and hosted files go to the in-app media
 * player. The app config, together with the coach.videoUrlBase system property, can send YouTube
 * and Vimeo videos through a wrapping service instead. drillsAsAGuest reaches the Drills page as a
 * guest of Riverside Club.
 */
package org.fentaro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import org.fentaro.testing.Device;
import org.fentaro.testing.Member;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J14: which player a video opens in, as the URL and the app config decide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class VideoTest {

    @After
    public void forgetTheVideoService() {
        // System properties are process-wide, so this one is cleared after each test before it can
        // reroute videos in later tests.
        System.clearProperty("coach.videoUrlBase");
    }

    @Test
    public void youTubeVimeoAndOtherVideosOpenInTheirPlayers() {
        Device device = Member.signIn(new Device(), "1001", "coach1");
        String base = device.server().baseUrl();
        device.tap("Training");
        device.tap("Drills");

        device.tap("Dynamic Warm-up");
        // YouTube opens as an outside intent aimed at the YouTube package, with the video id at
        // the end of its data and the config's key as developer_key.
        Intent youTube = last(device.external());
        assertEquals("com.google.android.youtube", youTube.getPackage());
        assertTrue(youTube.getDataString().endsWith("coachwarm01"));
        assertEquals("stub-youtube-key", youTube.getStringExtra("developer_key"));

        device.tap("Defending Shape");
        device.top(VimeoPlayerActivity.class);
        // Member.loadedUrl gives the URL the player's web view loaded; the page is then fetched to
        // check that it names the video.
        assertEquals(base + "/vimeo?id=700100200", Member.loadedUrl(device));
        assertTrue(Member.fetch(Member.loadedUrl(device)).contains("Vimeo video 700100200"));
        // The player page says when the video has ended, and the player closes and lets its page go.
        WebView player = Member.webViews(device).get(0);
        // Calling the web view client with the ended link acts as the player page reporting that
        // the video has ended.
        shadowOf(player).getWebViewClient().shouldOverrideUrlLoading(player, "vimeo-player://ended");
        device.settle();
        device.top(PageActivity.class);
        // The player's web view was paused and destroyed as its screen closed.
        assertTrue(shadowOf(player).wasOnPauseCalled());
        assertTrue(shadowOf(player).wasDestroyCalled());

        device.tap("Match Highlights");
        // A hosted file reaches the media player as the intent's data URL.
        assertEquals(base + "/media/highlights.mp4", device.top(ExoVideoPlayerActivity.class).getIntent().getDataString());
        device.back();

        // A video attached to an article plays the same way.
        device.tap("Passing Basics");
        device.tap("Watch video");
        assertTrue(last(device.external()).getDataString().endsWith("coachpass01"));
    }

    @Test
    public void theAppConfigCanSendYouTubeAndVimeoVideosThroughTheWrappingService() {
        Device device = new Device();
        String service = device.server().baseUrl() + "/video-service";
        // Set before any video is opened, so the service base is known when the taps below resolve
        // their URLs.
        System.setProperty("coach.videoUrlBase", service);
        config(device, "videoYouTubeShouldRedirect", "true");
        config(device, "videoVimeoShouldRedirect", "true");
        drillsAsAGuest(device);

        device.tap("Dynamic Warm-up");
        // With redirection on, both videos become PlayVideo URLs on the service that carry the id
        // and source, and both play in the media player.
        assertEquals(service + "/video/PlayVideo?v=coachwarm01&source=youtube",
                device.top(ExoVideoPlayerActivity.class).getIntent().getDataString());
        device.back();
        device.tap("Defending Shape");
        assertEquals(service + "/video/PlayVideo?v=700100200&source=vimeo",
                device.top(ExoVideoPlayerActivity.class).getIntent().getDataString());
        // Nothing was sent to the YouTube app.
        assertTrue(device.external().isEmpty());
    }

    @Test
    public void withoutAnApiKeyAYouTubeVideoDoesNotOpen() {
        Device device = new Device();
        // An empty key makes the YouTube tap do nothing: the page stays on top and no intent
        // leaves the app.
        config(device, "googleApiKeyAndroid", "");
        drillsAsAGuest(device);

        device.tap("Dynamic Warm-up");
        device.top(PageActivity.class);
        assertTrue(device.external().isEmpty());
    }

    @Test
    public void withoutTheYouTubeAppADialogOffersToInstallIt() {
        Device device = new Device();
        // With activity checks on, Robolectric fails intents that no registered activity handles,
        // so the YouTube app counts as missing.
        shadowOf(device.app()).checkActivities(true);
        drillsAsAGuest(device);

        device.tap("Dynamic Warm-up");
        // The dialog's full texts, in order.
        assertEquals(Arrays.asList("YouTube", "Install the YouTube app to watch this video.", "Later", "Install"), device.texts());
        // Later closes the dialog and leaves the page as it was.
        device.tap("Later");
        device.top(PageActivity.class);
        assertTrue(device.texts().contains("Dynamic Warm-up"));
    }

    private static void drillsAsAGuest(Device device) {
        // A guest picks Riverside Club, declines to sign in, then opens Training and then Drills.
        device.launch();
        device.tap("Riverside Club");
        device.tap("Not now");
        device.tap("Training");
        device.tap("Drills");
    }

    private static void config(Device device, String key, String value) {
        for (JsonElement c : device.server().data().getAsJsonArray("appConfig")) {
            JsonObject config = c.getAsJsonObject();
            if (key.equals(config.get("configKey").getAsString())) {
                config.addProperty("configValue", value);
            }
        }
    }

    private static Intent last(List<Intent> intents) {
        // The newest outside intent; an empty list makes get throw.
        return intents.get(intents.size() - 1);
    }
}
