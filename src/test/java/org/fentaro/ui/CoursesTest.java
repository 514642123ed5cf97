/*
 * Tests the courses screens for member 1001: the list under Account, enrolment from the available
 * list or from a course's detail, opening a course in the web view, and downloading its
 * certificate PDF. Server data is changed through Member.item, and a change that the first load
 * must see is made before sign-in. One test checks date parsing on its own by switching the JVM's
 * default time zone and restoring it in finally.
 */
package org.fentaro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonNull;
import com.google.gson.JsonParser;

import java.io.File;
import java.time.Instant;
import java.util.List;
import java.util.TimeZone;

import org.fentaro.R;
import org.fentaro.model.AssetUserMembership;
import org.fentaro.testing.Device;
import org.fentaro.testing.Member;
import org.fentaro.ui.pdf.PDFContentActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J21: the member's courses, enrolment from the list or from a course's detail, opening a course and
 * its certificate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class CoursesTest {

    @Test
    public void myCoursesAreListedJoinedOpenedAndCertified() {
        Device device = Member.signIn(new Device(), "1001", "coach1");
        device.tap("Account");
        device.tap("My courses");
        // Start and completion dates appear as month name, day and year next to each course.
        assertTrue(device.texts().containsAll(List.of("Started February 1, 2025", "Goalkeeping", "Completed January 9, 2025",
                "Passing Fundamentals", "View available courses")));

        device.tap("View available courses");
        device.tapNear("Shape, pressing and transitions", "Enroll");
        device.tap("Enroll");
        // Enrolling writes an enrolments row for asset 3021 owned by user membership 101.
        assertEquals(101, Member.item(device.server().data().getAsJsonArray("enrolments"), "assetId", 3021).get("userMembershipId").getAsLong());
        device.tapNear("Team Tactics", "Open course");
        device.top(WebContentActivity.class);
        assertTrue(device.texts().contains("Team tactics"));
        device.back();

        // Certificate is the action near the completed course, and the PDF named for course 301
        // must be non-empty.
        device.tapNear("Completed January 9, 2025", "Certificate");
        device.top(PDFContentActivity.class);
        assertTrue(new File(device.app().getFilesDir(), "course-301-sam.pdf").length() > 0);
    }

    /** A row the list reuses for a started course drops the check mark of the completed one it showed. */
    @Test
    public void aReusedRowShowsNoCheckMarkOfTheCourseItShowedBefore() {
        Device device = Member.signIn(new Device(), "1001", "coach1");
        device.tap("Account");
        device.tap("My courses");
        // The completed course's holder is rebound with the started course's item. Its status text
        // must follow, and index 0 of getCompoundDrawables (the left drawable) must be cleared.
        RecyclerView.ViewHolder completed = device.row("Completed January 9, 2025");
        Member.reuse(completed, device.row("Started February 1, 2025"));
        TextView status = completed.itemView.findViewById(R.id.item_course_status);
        assertEquals("Started February 1, 2025", status.getText().toString());
        assertNull(status.getCompoundDrawables()[0]);
    }

    @Test
    public void aCourseNotJoinedOpensItsDetailWhereItIsJoined() {
        Device device = new Device();
        // The server may send the member's missing enrolment as null.
        Member.item(device.server().data().getAsJsonArray("contents"), "contentId", 302).getAsJsonArray("assets").get(0)
                .getAsJsonObject().add("assetUserMembership", JsonNull.INSTANCE);
        // The data is changed before signIn so that the first load already carries the null
        // enrolment on content 302's first asset.
        Member.signIn(device, "1001", "coach1");
        device.tap("Courses");
        device.tap("Team Tactics");
        assertTrue(device.texts().containsAll(List.of("Shape, pressing and transitions", "Enroll")));

        // Two Enroll taps are needed before Open course appears on the detail.
        device.tap("Enroll");
        device.tap("Enroll");
        device.tap("Open course");
        device.top(WebContentActivity.class);
        assertTrue(device.texts().contains("Team tactics"));
    }

    @Test
    public void enrolmentDatesAreReadInUtcOutsideUtc() {
        TimeZone zone = TimeZone.getDefault();
        // New York is hours behind UTC, so reading the timestamp in the default zone would shift
        // it. The old zone is restored in finally so that later tests in the same JVM keep theirs.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            AssetUserMembership enrolment = AssetUserMembership.fromJson(JsonParser.parseString(
                    "{\"dateStarted\": \"2025-02-01T10:00:00.000Z\"}").getAsJsonObject());
            // The expected value is 10:00 UTC on that day in epoch milliseconds, which is exactly
            // the string's instant.
            assertEquals(Instant.parse("2025-02-01T10:00:00Z").toEpochMilli(), enrolment.dateStarted.getTime());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void offlineTheDetailKeepsTheCourseItWasOpenedWith() {
        Device device = Member.signIn(new Device(), "1001", "coach1");
        device.tap("Courses");
        // The server stops after the list has loaded, so the detail can only show what the tapped
        // item already carried.
        device.server().stop();

        device.tap("Team Tactics");
        device.top(PageActivity.class);
        // The exact list means nothing beyond title, kind and asset title appears offline.
        assertEquals(List.of("Team Tactics", "Course", "Shape, pressing and transitions"), device.texts());
    }
}
