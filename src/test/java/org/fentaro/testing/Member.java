package org.fentaro.testing;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.fentaro.R;
import org.fentaro.ui.MainActivity;

/**
 * A member of Riverside Club in the stub data using the app: signing in, what the screens load,
 * and the server's data about it.
 */
public final class Member {

    private Member() {
    }

    /**
     * Starts the app on the device, picks Riverside Club and logs the member in with this number
     * and password; ends on the member's home screen.
     */
    public static Device signIn(Device device, String number, String password) {
        device.launch();
        return signInFromList(device, number, password);
    }

    /**
     * From a screen that lists Riverside Club, picks it and logs the member in with this number
     * and password; ends on the member's home screen.
     */
    public static Device signInFromList(Device device, String number, String password) {
        device.tap("Riverside Club");
        device.tap("Log in or register");
        device.type(R.id.login_edit_username, number);
        device.type(R.id.login_edit_password, password);
        device.tap("Log in");
        device.top(MainActivity.class);
        return device;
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

    /**
     * The item of a list in the server's data whose key holds this id, or null.
     */
    public static JsonObject item(JsonArray items, String key, long id) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get(key).getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Binds the item of row {@code other} to {@code holder}, as its list does when it reuses a
     * holder for another item of the same kind.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void reuse(RecyclerView.ViewHolder holder, RecyclerView.ViewHolder other) {
        ((RecyclerView.Adapter) other.getBindingAdapter()).bindViewHolder(holder, other.getBindingAdapterPosition());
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
