package org.fentaro.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import androidx.core.content.FileProvider;

import org.fentaro.app.App;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StubServer;

/**
 * Runs the app as a device would, against the stub server: it starts the activities the app asks
 * for, finishes them with results for their callers, and lets the app's background tasks and the
 * main looper run until nothing is left to do. Tests drive it through the screen the user sees.
 */
public final class Device {

    private static StubServer server;

    private final App app;
    private final List<Screen> stack = new ArrayList<>();
    private final List<Intent> external = new ArrayList<>();

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final Screen caller;
        final int requestCode;
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller, Intent intent, Screen caller, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    /**
     * Starts a stub server with fresh data for each test, so no test sees another's writes, and
     * points the app at it.
     */
    public Device() {
        synchronized (Device.class) {
            if (server != null) {
                server.stop();
            }
            try {
                server = StubServer.start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty("coach.urlBase", server.baseUrl());
        app = (App) RuntimeEnvironment.getApplication();
        // A new process has no FileProvider roots yet; Robolectric keeps them from the test before,
        // whose files directory is gone.
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // A device creates the manifest's content providers as the app starts; Robolectric only on
        // first use.
        try {
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                app.getContentResolver().acquireContentProviderClient(provider.authority).close();
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public App app() {
        return app;
    }

    public StubServer server() {
        return server;
    }

    /**
     * Taps the app's launcher icon and waits until a screen shows.
     */
    public Activity launch() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Starts an activity as the system would for an intent from outside the app.
     */
    public Activity start(Intent intent) {
        open(intent, null, -1);
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    public <T extends Activity> T top(Class<T> type) {
        Activity top = top();
        if (!type.isInstance(top)) {
            throw new AssertionError("showing " + top + ", not " + type.getSimpleName() + "; texts " + texts());
        }
        return type.cast(top);
    }

    /**
     * Intents the app handed to other apps (browser, mail, viewers), oldest first.
     */
    public List<Intent> external() {
        return external;
    }

    /**
     * Runs background tasks, the main looper (with the clock moving on) and the activity changes
     * they cause, until all are quiet.
     */
    public void settle() {
        long deadline = System.currentTimeMillis() + 30_000;
        int quiet = 0;
        while (quiet < 3) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the app did not settle; showing " + top());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            boolean moved = route();
            quiet = moved || executorBusy() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The texts shown on the top screen: an open dialog, else the top activity.
     */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (TextView view : shownTexts()) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /**
     * Taps the shown view with this text (or the clickable view holding it) and settles.
     */
    public void tap(String text) {
        View view = null;
        for (TextView shown : shownTexts()) {
            if (text.contentEquals(shown.getText())) {
                view = shown;
                break;
            }
        }
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on screen; texts " + texts());
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /**
     * Types text into the field with this id on the top screen.
     */
    public void type(int id, String text) {
        ((TextView) root().findViewById(id)).setText(text);
    }

    private View root() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i).getWindow().getDecorView();
            }
        }
        return top().getWindow().getDecorView();
    }

    private List<TextView> shownTexts() {
        List<TextView> found = new ArrayList<>();
        collect(root(), found);
        return found;
    }

    private static void collect(View view, List<TextView> found) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }

    private boolean executorBusy() {
        try {
            Field field = App.class.getDeclaredField("executorService");
            field.setAccessible(true);
            ThreadPoolExecutor executor = (ThreadPoolExecutor) field.get(app);
            return executor.getActiveCount() > 0 || !executor.getQueue().isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens the activities started since the last call and closes the finished ones, handing
     * results back; true if anything changed.
     */
    private boolean route() {
        boolean moved = false;
        if (top() != null) {
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            for (ShadowActivity.IntentForResult next; (next = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
                started.add(next);
            }
            Collections.reverse(started);
            Screen caller = stack.get(stack.size() - 1);
            for (ShadowActivity.IntentForResult next : started) {
                open(next.intent, caller, next.requestCode);
                moved = true;
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (screen.controller.get().isFinishing()) {
                stack.remove(i);
                stop(screen);
                screen.controller.destroy();
                Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                if (below != null && below.stopped) {
                    below.controller.restart();
                }
                if (screen.caller != null && screen.requestCode >= 0 && stack.contains(screen.caller)) {
                    ShadowActivity finished = shadowOf(screen.controller.get());
                    shadowOf(screen.caller.controller.get()).receiveResult(screen.intent, finished.getResultCode(), finished.getResultIntent());
                }
                if (below != null && below.stopped) {
                    below.controller.resume();
                    below.stopped = false;
                }
                moved = true;
            }
        }
        return moved;
    }

    private void open(Intent intent, Screen caller, int requestCode) {
        Class<? extends Activity> type = activityClass(intent);
        if (type == null) {
            external.add(intent);
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().getClass() == type) {
                    for (int j = stack.size() - 1; j > i; j--) {
                        stack.get(j).controller.get().finish();
                    }
                    route();
                    stack.get(i).controller.newIntent(intent);
                    return;
                }
            }
        }
        if (!stack.isEmpty()) {
            stop(stack.get(stack.size() - 1));
        }
        stack.add(new Screen(Robolectric.buildActivity(type, intent).setup(), intent, caller, requestCode));
    }

    private static void stop(Screen screen) {
        if (!screen.stopped) {
            screen.controller.pause().stop();
            screen.stopped = true;
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The URL the web view on the top screen last loaded (Robolectric's WebView loads nothing).
     */
    public String webPage() {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    /**
     * Hands a URL to the top screen's web view as a link or redirect in its page would: the app's
     * WebViewClient may take it, else the web view loads it. Settles; true if the app took it.
     */
    public boolean follow(String url) {
        WebView view = webView();
        Uri uri = Uri.parse(url);
        boolean taken = shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return uri;
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        });
        if (!taken) {
            view.loadUrl(url);
        }
        settle();
        return taken;
    }

    private WebView webView() {
        List<View> views = new ArrayList<>();
        views.add(top().getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof WebView) {
                return (WebView) views.get(i);
            }
            if (views.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) views.get(i);
                for (int j = 0; j < group.getChildCount(); j++) {
                    views.add(group.getChildAt(j));
                }
            }
        }
        throw new AssertionError("no web view on " + top());
    }

    /**
     * Drags the list row showing this text onto the row showing the other, one row at a time, as
     * the list's ItemTouchHelper hands a drag to its callback, then drops it and settles.
     */
    public void drag(String text, String onto) {
        RecyclerView.ViewHolder holder = row(text), target = row(onto);
        RecyclerView list = (RecyclerView) holder.itemView.getParent();
        ItemTouchHelper.Callback callback = touchCallback(list);
        int to = target.getAbsoluteAdapterPosition();
        int step = to > holder.getAbsoluteAdapterPosition() ? 1 : -1;
        if ((callback.getMovementFlags(list, holder) & 0xff0000) == 0) {
            throw new AssertionError("\"" + text + "\" cannot be dragged");
        }
        callback.onSelectedChanged(holder, ItemTouchHelper.ACTION_STATE_DRAG);
        while (holder.getAbsoluteAdapterPosition() != to) {
            RecyclerView.ViewHolder next = list.findViewHolderForAdapterPosition(holder.getAbsoluteAdapterPosition() + step);
            if (!callback.canDropOver(list, holder, next) || !callback.onMove(list, holder, next)) {
                throw new AssertionError("\"" + text + "\" cannot be dropped onto \"" + onto + "\"");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        callback.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
        callback.clearView(list, holder);
        settle();
    }

    /**
     * Swipes the list row showing this text away to the left, as the list's ItemTouchHelper hands
     * a swipe to its callback, and settles.
     */
    public void swipe(String text) {
        RecyclerView.ViewHolder holder = row(text);
        RecyclerView list = (RecyclerView) holder.itemView.getParent();
        ItemTouchHelper.Callback callback = touchCallback(list);
        if ((callback.getMovementFlags(list, holder) & (ItemTouchHelper.LEFT << 8)) == 0) {
            throw new AssertionError("\"" + text + "\" cannot be swiped");
        }
        callback.onSwiped(holder, ItemTouchHelper.LEFT);
        settle();
    }

    /**
     * The list row on the top screen that shows this text.
     */
    public RecyclerView.ViewHolder row(String text) {
        for (TextView shown : shownTexts()) {
            if (text.contentEquals(shown.getText())) {
                View view = shown;
                while (view.getParent() instanceof View && !(view.getParent() instanceof RecyclerView)) {
                    view = (View) view.getParent();
                }
                if (view.getParent() instanceof RecyclerView) {
                    return ((RecyclerView) view.getParent()).getChildViewHolder(view);
                }
            }
        }
        throw new AssertionError("no list row shows \"" + text + "\"; texts " + texts());
    }

    private static ItemTouchHelper.Callback touchCallback(RecyclerView list) {
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                try {
                    Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
                    field.setAccessible(true);
                    return (ItemTouchHelper.Callback) field.get(list.getItemDecorationAt(i));
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("the list takes no drags or swipes");
    }

    /**
     * Destroys the topmost open screen of this type and restores it from its saved state, as the
     * system does on a rotation or with a hidden screen it reclaimed, and settles.
     */
    public void recreate(Class<? extends Activity> type) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (type.isInstance(stack.get(i).controller.get())) {
                stack.get(i).controller.recreate();
                settle();
                return;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " open");
    }

    /**
     * Presses the back button and settles.
     */
    public void back() {
        top().onBackPressed();
        settle();
    }

    /**
     * Taps the view showing this text that is nearest to the one showing the anchor text (or the
     * clickable view holding it) and settles.
     */
    public void tapNear(String anchor, String text) {
        View at = find(top().getWindow().getDecorView(), anchor);
        for (; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            View found = find(at, text);
            if (found != null) {
                while (!found.isClickable()) {
                    found = (View) found.getParent();
                }
                found.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" near \"" + anchor + "\"; texts " + texts());
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
