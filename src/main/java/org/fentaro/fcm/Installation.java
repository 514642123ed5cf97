/*
 * Gives the install a stable random id. The first call writes a new UUID to a file in the app's
 * files directory if the file is missing, then reads the file back and caches the text in a static
 * field. Later calls, and later launches that find the file, return the same value.
 */
package org.fentaro.fcm;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.fentaro.util.FileUtils;

/**
 * A random id made once per install and kept in the app's files, sent as the device's udid.
 */
public class Installation {
    private static final String FILE_NAME = "INSTALLATION";
    private static String id;

    public static synchronized String id(Context context) {
        if (id == null) {
            File file = new File(context.getFilesDir(), FILE_NAME);
            try {
                if (!file.exists()) {
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                id = FileUtils.readFile(file);
            } catch (IOException e) {
                // An I/O failure is rethrown unchecked, and id stays null, so the next call tries
                // again.
                throw new RuntimeException(e);
            }
        }
        return id;
    }
}
