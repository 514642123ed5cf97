/*
 * Checks the update prompt at start-up against the app config on the test server, which config
 * sets before launch. An optional update can be put off and start-up goes on, while a forced one
 * only leads to the store. A lower store version, or one that is not a number, shows no prompt.
 */
package org.fentaro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.fentaro.testing.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J2: an app config update.android.version above the installed one (the manifest's 4.4.4) prompts
 * for the update at start-up.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own device and server data.
     */
    private final Device device = new Device();

    private void config(String key, String value) {
        // Sets the value of every config entry with this key; a key missing from the data changes
        // nothing.
        for (JsonElement c : device.server().data().getAsJsonArray("appConfig")) {
            JsonObject config = c.getAsJsonObject();
            if (key.equals(config.get("configKey").getAsString())) {
                config.addProperty("configValue", value);
            }
        }
    }

    @Test
    public void aNewerVersionCanBePutOffAndStartUpGoesOn() {
        // 4.10 is above 4.4.4: segments compare as numbers.
        config("update.android.version", "4.10");
        device.launch();

        assertTrue(device.texts().containsAll(Arrays.asList("Update available", "A new version of Coach is ready.", "Update", "Cancel")));
        device.tap("Cancel");

        // Cancelling lets start-up go on to the membership list.
        device.top(SwitchAccountActivity.class);
        // Start-up went on once: backing out of the one membership list asks again, and backing
        // out of the prompt goes on once as well.
        device.back();
        device.top(StartupActivity.class);
        // Back on the dialog itself acts like Cancel.
        ShadowDialog.getLatestDialog().onBackPressed();
        device.settle();
        device.top(SwitchAccountActivity.class);
        device.back();
        device.top(StartupActivity.class);
        // The second back from the membership list returns to start-up, which prompts again.
        assertTrue(device.texts().contains("Update available"));
    }

    @Test
    public void aForcedUpdateOnlyLeadsToTheStore() {
        config("update.android.version", "5");
        config("update.android.force", "true");
        device.launch();

        assertFalse(device.texts().contains("Cancel"));
        device.tap("Update");

        // The last outside intent opens the store page for the app's package.
        Intent store = device.external().get(device.external().size() - 1);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=org.fentaro", store.getDataString());
        // Start-up goes no further.
        device.top(StartupActivity.class);
    }

    @Test
    public void aStoreVersionBelowTheInstalledOnePromptsNothing() {
        // Changes Robolectric's package info so the installed version reads 5.1, above the
        // config's 5.
        PackageInfo installed = shadowOf(device.app().getPackageManager()).getInternalMutablePackageInfo(device.app().getPackageName());
        installed.versionName = "5.1";
        config("update.android.version", "5");
        device.launch();

        device.top(SwitchAccountActivity.class);
    }

    @Test
    public void aStoreVersionThatIsNoNumberPromptsNothing() {
        // A segment that is not a number stops the comparison, and no prompt appears.
        config("update.android.version", "5.0-beta");
        device.launch();

        device.top(SwitchAccountActivity.class);
        assertFalse(device.texts().contains("Update available"));
    }
}
