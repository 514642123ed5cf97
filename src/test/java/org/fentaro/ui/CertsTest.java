/*
 * Tests the certifications screen for a member signed in through openCerts. It checks the listed
 * texts, the taps that enrol or mark a prerequisite done, and how those taps change the stub
 * server's certs, memberCerts and contents lists. The cert, memberCert and course helpers look up
 * entries in those lists by id. Tests that change server data go back and tap My certifications
 * again, so the screen loads once more before the checks.
 */
package org.fentaro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;

import org.fentaro.R;
import org.fentaro.testing.Device;
import org.fentaro.testing.Member;
import org.fentaro.ui.pdf.PDFContentActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J20: the certifications screen, with the member's progress, enrolment, prerequisites and
 * certificates. A tall screen keeps every card of the list laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class CertsTest {

    @Test
    public void enrollingAndSelfReportingEarnTheCertificate() {
        // Member 1001 holds cert 1 with 2.0 credits, and Level 2 Coach is not listed before
        // enrolling.
        Device device = openCerts("1001", "coach1");
        List<String> shown = device.texts();
        assertTrue(shown.containsAll(List.of("Level 1 Coach", "Credits earned: 2.0", "Safeguarding", "Completed", "View available certifications")));
        assertFalse(shown.contains("Level 2 Coach"));

        device.tap("View available certifications");
        // tapNear taps the Enroll control next to the given text, and a second Enroll tap
        // completes the enrolment. After that, the server's memberCerts row for cert 3 reads
        // ENROLLED.
        device.tapNear("The next step", "Enroll");
        device.tap("Enroll");
        assertEquals("ENROLLED", memberCert(device, 3).get("status").getAsString());
        // Every cert is now the member's own.
        assertFalse(device.texts().contains("Available certifications"));

        // Marking the prerequisite done turns cert 1 COMPLETED on the server, and its Certificate
        // action then becomes available.
        device.tapNear("Attend a first aid day", "Mark as done");
        device.tap("Mark as done");
        assertEquals("COMPLETED", memberCert(device, 1).get("status").getAsString());
        device.tapNear("The first coaching award", "Certificate");
        device.top(PDFContentActivity.class);
        // A non-empty file in the app's files directory shows that the PDF was downloaded, not
        // only that the PDF screen opened.
        assertTrue(new File(device.app().getFilesDir(), "cert-1-sam.pdf").length() > 0);
    }

    @Test
    public void prerequisitesOpenTheirContentAndTheirExternalPage() {
        Device device = openCerts("1001", "coach1");
        // A content prerequisite opens in the app's web view, while an external one sends a VIEW
        // intent carrying the frontend's page/content URL.
        device.tapNear("Attend a first aid day", "Coaching Handbook");
        device.top(WebContentActivity.class);
        assertTrue(device.texts().contains("Coaching handbook"));
        device.back();

        device.tapNear("Done by the county", "Start check");
        Intent browser = device.external().get(device.external().size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(device.server().baseUrl() + "/page/12/content/102", browser.getDataString());
    }

    /** Not enrolled: no actions; an external prerequisite with no progress, and a course one cannot join, are hidden. */
    @Test
    public void whichPrerequisitesShowAndOfferAnAction() {
        // Member 1002 has not enrolled, so prerequisites are listed but offer no Mark as done.
        Device device = openCerts("1002", "coach2");
        List<String> shown = device.texts();
        assertTrue(shown.containsAll(List.of("Level 1 Coach", "Enroll", "First aid course", "Passing Fundamentals")));
        assertFalse(shown.contains("Mark as done"));
        assertFalse(shown.contains("Background check"));

        // The change only shows after going back and reopening the screen, because the list loads
        // when the screen opens.
        course(device, 301).addProperty("allowSelfEnroll", false);
        device.back();
        device.tap("My certifications");
        assertFalse(device.texts().contains("Passing Fundamentals"));
    }

    @Test
    public void aPrerequisiteTheServerDropsLeavesTheList() {
        Device device = openCerts("1001", "coach1");
        assertTrue(device.texts().contains("First aid course"));

        // Removing the first prereq of cert 1 on the server should leave the cert listed and drop
        // that prerequisite row after the reload.
        cert(device, 1).getAsJsonArray("prereqs").remove(0);
        device.back();
        device.tap("My certifications");
        assertTrue(device.texts().contains("Level 1 Coach"));
        assertFalse(device.texts().contains("First aid course"));
    }

    @Test
    public void offlineTheStoredListShowsAndContentDoesNotOpen() {
        Device device = openCerts("1001", "coach1");
        // The test goes back before stopping the server, so the reopened list can only come from
        // what the app stored.
        device.back();
        device.server().stop();

        device.tap("My certifications");
        assertTrue(device.texts().containsAll(List.of("Level 1 Coach", "Passing Fundamentals")));
        device.tapNear("Attend a first aid day", "Coaching Handbook");
        // With no server, tapping the content leaves the certs screen on top.
        device.top(CertsActivity.class);
    }

    /** A row the list reuses for a certification the member has not joined drops the credits of the one it showed. */
    @Test
    public void aReusedRowShowsNoCreditsOfTheCertItShowedBefore() {
        Device device = openCerts("1001", "coach1");
        device.tap("View available certifications");
        // row returns the view holder that shows the given text. reuse then binds the item of an
        // available cert into a joined cert's holder, the way RecyclerView recycles rows.
        RecyclerView.ViewHolder joined = device.row("Credits earned: 2.0");
        Member.reuse(joined, device.row("The next step"));
        // isShown is false when the view or any of its parents is not visible.
        assertFalse(joined.itemView.findViewById(R.id.item_cert_credits_earned).isShown());
    }

    /**
     * Each call starts a new Device and signs in, so callers get a fresh stub server. The call
     * ends by asserting that the certs screen is on top.
     */
    private static Device openCerts(String number, String password) {
        Device device = Member.signIn(new Device(), number, password);
        device.tap("Account");
        device.tap("My certifications");
        device.top(CertsActivity.class);
        return device;
    }

    /**
     * These helpers return the JsonObject held in the server's data list, so editing it changes
     * what the server sends next. For an unknown id they return null.
     */
    private static JsonObject course(Device device, long contentId) {
        return Member.item(device.server().data().getAsJsonArray("contents"), "contentId", contentId);
    }

    private static JsonObject cert(Device device, long certId) {
        return Member.item(device.server().data().getAsJsonArray("certs"), "certId", certId);
    }

    private static JsonObject memberCert(Device device, long certId) {
        return Member.item(device.server().data().getAsJsonArray("memberCerts"), "certId", certId);
    }
}
