/*
 * Converts dp to whole pixels by rounding, so 10 dp at density 1.5 gives 15.
 */
package org.fentaro.util;

import android.content.Context;

public class UIUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
