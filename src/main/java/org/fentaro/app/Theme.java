package org.fentaro.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's fonts. The app ships no font files, so body text uses the platform's default typeface
 * and headlines its bold one.
 */
public final class Theme {

    private Theme() {
    }

    /**
     * The platform's typefaces need no loading.
     */
    public static void configureAppFonts(Application application) {
    }

    /**
     * The platform's typefaces need no context of their own, so activities keep their base context.
     */
    public static Context wrap(Context base) {
        return base;
    }

    public static Typeface body(Context context) {
        return Typeface.DEFAULT;
    }

    public static Typeface headline(Context context) {
        return Typeface.DEFAULT_BOLD;
    }

    /**
     * Sets the typeface on every TextView in the tree under root.
     */
    public static void applyFont(View root, Typeface typeface) {
        if (root instanceof TextView) {
            ((TextView) root).setTypeface(typeface);
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFont(group.getChildAt(i), typeface);
            }
        }
    }
}
