package com.soltevex.whiteboard.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Writes the bitmap as a JPEG, replacing any file there. Returns false if it could not be
     * written.
     */
    public static boolean saveBitmapToJPGFile(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException err) {
            err.printStackTrace();
            return false;
        }
    }
}
