package org.fentaro.testing;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.fentaro.R;

/**
 * A member of the stub data using the app, for the content tests: Sam Carter (1001) of Riverside
 * Club, the pages he sees, and what his screens load.
 */
public final class Member {

    private Member() {
    }

    /**
     * Starts the app, picks Riverside Club and logs Sam in; ends on his home screen.
     */
    public static Device signedIn() {
        Device device = new Device();
        device.launch();
        device.tap("Riverside Club");
        device.tap("Log in or register");
        device.type(R.id.login_edit_username, "1001");
        device.type(R.id.login_edit_password, "coach1");
        device.tap("Log in");
        return device;
    }

    /**
     * Presses the back button.
     */
    public static void back(Device device) {
        device.top().onBackPressed();
        device.settle();
    }

    /**
     * The web views on the top screen, in layout order.
     */
    public static List<WebView> webViews(Device device) {
        List<WebView> found = new ArrayList<>();
        collect(device.top().getWindow().getDecorView(), found);
        return found;
    }

    /**
     * The URL the one web view of the top screen was told to load.
     */
    public static String loadedUrl(Device device) {
        List<WebView> views = webViews(device);
        if (views.size() != 1) {
            throw new AssertionError(views.size() + " web views on " + device.top());
        }
        return shadowOf(views.get(0)).getLastLoadedUrl();
    }

    /**
     * What the server answers for a URL the app opens, as a browser or web view would get it.
     */
    public static String fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void collect(View view, List<WebView> found) {
        if (view instanceof WebView) {
            found.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }
}
