/*
 * Starts activities in other apps through implicit intents. The email and URL methods build an
 * intent and pass it to launch, which logs a warning instead of throwing when no installed app can
 * handle it. getViewFileIntent only builds its intent: it turns the file into a content URI under
 * the configured FileProvider authority, takes the MIME type from the file extension, and leaves
 * starting the activity to the caller, who must handle ActivityNotFoundException.
 */
package org.fentaro.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * Opens other apps: the email composer, a browser for a URL, and a viewer for one of the app's
 * files, shared through the app's FileProvider.
 */
public class ExternalActivityLauncher {

    /**
     * Must match the authority of a FileProvider declared in the manifest, or getUriForFile
     * throws.
     */
    private final String fileProviderAuthority;

    public ExternalActivityLauncher(String fileProviderAuthority) {
        this.fileProviderAuthority = fileProviderAuthority;
    }

    public void launchEmailComposer(Activity activity, String to, String subject, String body) {
        // The mailto: scheme limits the choice of apps to email clients. EXTRA_EMAIL takes an
        // array of addresses, so the single recipient is wrapped in one.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        launch(activity, intent);
    }

    public void launchUrl(Activity activity, String url) {
        launch(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Throws IllegalArgumentException when there is no file or the FileProvider does not share it.
     */
    public Intent getViewFileIntent(Context context, File file) {
        if (file == null) {
            throw new IllegalArgumentException("no file to view");
        }
        Uri uri = FileProvider.getUriForFile(context, fileProviderAuthority, file);
        String name = file.getName();
        // Takes the text after the last dot and lower-cases it, so "Plan.PDF" gives "pdf". A name
        // with no dot yields the whole name, which may have no MIME type, and the type is then
        // null.
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        // Lets the receiving app read the content URI without holding any storage permission of
        // its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * Catches only ActivityNotFoundException, so other failures from startActivity still reach the
     * caller.
     */
    private void launch(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("Coach", "no activity for " + intent, e);
        }
    }
}
