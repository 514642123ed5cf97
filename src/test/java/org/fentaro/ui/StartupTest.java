package org.fentaro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import org.fentaro.app.App;
import org.fentaro.fcm.Installation;
import org.fentaro.testing.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J1: the first launch, from the launcher icon to the home screen of a public membership.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void firstLaunchOffersThePublicMembershipsAndOpensTheChosenHomeAsAGuest() {
        Device device = new Device();
        device.launch();

        // With several public memberships and none chosen, start-up asks which one to open; a
        // private one needs a session first.
        device.top(SwitchAccountActivity.class);
        List<String> offered = device.texts();
        assertTrue(offered.containsAll(Arrays.asList("Riverside Club", "Coaches Academy", "Partner League")));
        assertFalse(offered.contains("Elite Program"));

        device.tap("Partner League");

        device.top(MainActivity.class);
        assertTrue(device.texts().containsAll(Arrays.asList("Partner League", "League News")));
        App app = device.app();
        assertEquals(4, app.getSession().retrieveActiveMembershipId());
        assertFalse(app.getMembershipSession().isValid());
        // The guest's device is registered for pushes with its install id.
        JsonObject registered = null;
        for (JsonElement d : device.server().data().getAsJsonArray("devices")) {
            if (Installation.id(app).equals(d.getAsJsonObject().get("udid").getAsString())) {
                registered = d.getAsJsonObject();
            }
        }
        assertNotNull(registered);
        assertEquals(4, registered.get("membershipId").getAsLong());
    }
}
