/*
 * Opens the login form in openLogin before each test, then types a member number and password and
 * taps Log in. The right pair ends on the main screen with a valid session for user membership
 * 101. A wrong pair keeps the form on top, shows a toast, and leaves the membership session
 * invalid.
 */
package org.fentaro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.fentaro.R;
import org.fentaro.app.App;
import org.fentaro.testing.Device;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J4: logging in with member number and password from LoginActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Device device;

    /**
     * Runs before each test, so both tests start from a fresh Device with LoginActivity on top.
     */
    @Before
    public void openLogin() {
        device = new Device();
        device.launch();
        device.tap("Riverside Club");
        device.tap("Log in or register");
        device.top(LoginActivity.class);
    }

    @Test
    public void theRightPasswordSignsTheMemberIn() {
        device.type(R.id.login_edit_username, "1001");
        device.type(R.id.login_edit_password, "coach1");
        device.tap("Log in");

        device.top(MainActivity.class);
        App app = device.app();
        assertTrue(app.getMembershipSession().isValid());
        assertEquals(101, app.getSessionUser().userMembershipId);
        device.tap("Account");
        // The account tab shows the member number with the club's name, plus a Log out entry, once
        // signed in.
        assertTrue(device.texts().containsAll(Arrays.asList("1001 - Riverside Club", "Log out")));
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndKeepsTheForm() {
        device.type(R.id.login_edit_username, "1001");
        device.type(R.id.login_edit_password, "wrong");
        device.tap("Log in");

        device.top(LoginActivity.class);
        // ShadowToast gives the text of the latest toast, which must be this exact message.
        assertEquals("The member number or password is not right.", ShadowToast.getTextOfLatestToast());
        assertTrue(device.texts().contains("Log in"));
        assertFalse(device.app().getMembershipSession().isValid());
    }
}
