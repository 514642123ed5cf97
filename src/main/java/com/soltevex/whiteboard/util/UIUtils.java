/*
 * Converts a length in density-independent pixels to physical pixels, using the display metrics of
 * the given resources.
 */
package com.soltevex.whiteboard.util;

import android.content.res.Resources;
import android.util.TypedValue;

public class UIUtils {

    public static float dipToPx(int dip, Resources resources) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, resources.getDisplayMetrics());
    }
}
