/*
 * Robolectric tests, on a configuration 3000dp tall, that follow a signed-in member to PDFs from
 * training content, certifications and courses. Each PDF is checked through assertShown: the file
 * is stored under the app's files directory and the viewer's progress view is gone. One test
 * shares a stored certificate and inspects the outgoing view intent and what its content URI
 * serves. The others take the network away to show that a stored copy still opens offline, that a
 * PDF never downloaded stays on its progress view, and that it is downloaded once the screen is
 * recreated online.
 */
package org.fentaro.ui.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.OpenableColumns;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.fentaro.R;
import org.fentaro.testing.Device;
import org.fentaro.testing.Member;
import org.fentaro.ui.CertsActivity;
import org.fentaro.ui.CoursesActivity;
import org.fentaro.ui.PageActivity;
import org.fentaro.ui.WebContentActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J15: PDFs downloaded into the app's files, shown, kept for offline use and shared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class PdfTest {

    @Test
    public void pdfAssetsAndCertificatesAreDownloadedShownAndShared() throws Exception {
        // Each test signs in on its own new Device; there is no shared setup.
        Device device = Member.signIn(new Device(), "1001", "coach1");
        device.tap("Training");
        device.tap("Drills");
        device.tap("Season Plan");
        device.top(WebContentActivity.class);
        assertShown(device, "pdf_asset_1031.pdf");
        // Back leaves content that shows a PDF: it has no web history.
        device.back();
        device.top(PageActivity.class);
        device.back();
        device.back();

        device.tap("Account");
        device.tap("My certifications");
        // The certificate of the Safeguarding award, not the one of the course it asks for.
        device.tapNear("Keeping players safe", "Certificate");
        assertShown(device, "cert-2-sam.pdf");

        // Shared to a viewer through the app's FileProvider, which hands out the stored file.
        shadowOf(device.top()).getOptionsMenu().performIdentifierAction(R.id.pdf_content_action_share, 0);
        device.settle();
        List<Intent> external = device.external();
        // The last entry of device.external() is taken as the intent the share just sent.
        Intent view = external.get(external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The URI names the FileProvider authority, a "files" path and the stored file's name; the
        // read-permission grant lets the receiving viewer open it.
        assertEquals("content://com.example.coachapp.fileprovider/files/cert-2-sam.pdf", view.getDataString());
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the URI through the app's own ContentResolver reaches the FileProvider. Its
        // SIZE column matching the stored file's length shows the provider serves that file, and
        // try-with-resources closes the cursor.
        try (Cursor shared = device.app().getContentResolver().query(view.getData(), null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            assertEquals(new File(device.app().getFilesDir(), "cert-2-sam.pdf").length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }
        device.back();
        device.top(CertsActivity.class);
        device.back();

        device.tap("My courses");
        device.tap("Certificate");
        assertShown(device, "course-301-sam.pdf");
    }

    @Test
    public void offlineTheStoredCopyIsShownAndWithoutOneNothing() {
        Device device = Member.signIn(new Device(), "1001", "coach1");
        device.tap("Account");
        device.tap("My courses");
        device.tap("Certificate");
        // The first visit, made online, stores the course certificate.
        assertShown(device, "course-301-sam.pdf");
        device.back();
        device.top(CoursesActivity.class);

        ConnectivityManager network = (ConnectivityManager) device.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and the server stopped, the second open can only come from the
        // stored copy.
        shadowOf(network).setActiveNetworkInfo(null);
        device.server().stop();
        device.tap("Certificate");
        assertShown(device, "course-301-sam.pdf");
        device.back();
        device.back();

        device.tap("My certifications");
        device.tapNear("Keeping players safe", "Certificate");
        device.top(PDFContentActivity.class);
        // The certification certificate was never downloaded in this test, so offline its screen
        // stays on the progress view and no file is written.
        assertEquals(View.VISIBLE, device.top().findViewById(R.id.pdf_content_progress).getVisibility());
        assertFalse(new File(device.app().getFilesDir(), "cert-2-sam.pdf").exists());
    }

    @Test
    public void aPdfOpenedOfflineWithoutACopyIsDownloadedWhenTurnedBackOnline() {
        Device device = Member.signIn(new Device(), "1001", "coach1");
        device.tap("Account");
        device.tap("My certifications");
        ConnectivityManager network = (ConnectivityManager) device.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active NetworkInfo is kept so it can be put back after the offline tap.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        device.tapNear("Keeping players safe", "Certificate");
        assertEquals(View.VISIBLE, device.top(PDFContentActivity.class).findViewById(R.id.pdf_content_progress).getVisibility());

        shadowOf(network).setActiveNetworkInfo(online);
        // Once the network is back and the screen is recreated, the certificate is downloaded and
        // shown.
        device.recreate(PDFContentActivity.class);
        assertShown(device, "cert-2-sam.pdf");
    }

    /**
     * The file is in the app's files and the viewer has drawn it (its progress is gone).
     */
    private static void assertShown(Device device, String name) {
        try {
            File file = new File(device.app().getFilesDir(), name);
            // The file is read whole as ISO-8859-1, which maps every byte to one char, and must
            // begin with the "%PDF" header every PDF starts with. The file name serves as the
            // failure message.
            assertTrue(name, new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        } catch (IOException e) {
            // A missing or unreadable file surfaces as an assertion failure, so callers need not
            // declare IOException.
            throw new AssertionError(e);
        }
        assertEquals(View.GONE, device.top().findViewById(R.id.pdf_content_progress).getVisibility());
    }
}
