/*
 * Reads the locale from the context's current resource configuration.
 */
package org.fentaro.util;

import android.content.Context;

import java.util.Locale;

public class DeviceUtils {
    public static Locale getPreferredLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }
}
