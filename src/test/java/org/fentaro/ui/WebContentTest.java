/*
 * Drives the member app through the screens that show training content in a web view. It checks
 * what the app gives the WebView to load, the intents it sends to other apps and its options menu,
 * and it hands the view the URLs its pages lead to. Each test signs member 1001 in on a fresh
 * Device backed by the stub server, taps through Training, then reads the shadow web views and the
 * external intents. The follow helper stands in for a link on the page: the activity's
 * WebViewClient decides, and a URL it lets through is pushed into the shadow's history so back
 * presses can be checked against goBack counts.
 */
package org.fentaro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.Menu;
import android.view.SubMenu;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.fentaro.R;
import org.fentaro.testing.Device;
import org.fentaro.testing.Member;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * J13: content in WebContentActivity. Robolectric's WebView loads nothing, so the tests check what
 * the app gives it to load and hand it the URLs its pages lead to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class WebContentTest {

    @Test
    public void htmlContentFillsTheWrapperListsItsAttachmentsAndIsShared() throws Exception {
        Device device = Member.signIn(new Device(), "1001", "coach1");
        String base = device.server().baseUrl();
        // Another app on the device takes shared text.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Share");
        IntentFilter share = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        share.addCategory(Intent.CATEGORY_DEFAULT);
        // The activity is registered first and then given the ACTION_SEND text/plain filter, so
        // the share submenu can list it. The tap on the submenu's first item below depends on this
        // being the only target.
        shadowOf(device.app().getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(device.app().getPackageManager()).addIntentFilterForActivity(mail, share);
        device.tap("Training");
        device.tap("Drills");
        device.tap("Passing Basics");

        // Only one web view is on screen for this content, so index 0 is the one that received the
        // loadDataWithBaseURL call.
        ShadowWebView.LoadDataWithBaseURL html = shadowOf(Member.webViews(device).get(0)).getLastLoadDataWithBaseURL();
        assertEquals("app://html/", html.baseUrl);
        assertTrue(html.data, html.data.contains("<base href=\"" + base + "/\"><title>Passing Basics</title>"));
        assertTrue(html.data, html.data.contains("<h1>Passing Basics</h1><p>Keep the ball moving with both feet.</p>"));

        // Each asset is an attachment under the text; a tap opens it.
        assertTrue(device.texts().containsAll(Arrays.asList("Watch video", "Passing sheet")));
        // An attachment tap leaves the app as an ACTION_VIEW intent for the asset's
        // /api/assets/<id>/pdf URL. last() takes the newest intent, because earlier steps may have
        // recorded others.
        device.tap("Passing sheet");
        Intent sheet = last(device.external());
        assertEquals(Intent.ACTION_VIEW, sheet.getAction());
        assertEquals(base + "/api/assets/1012/pdf", sheet.getDataString());

        // Content of a public page is shared as its frontend link, to the app the member picks.
        Menu menu = shadowOf(device.top()).getOptionsMenu();
        // Opening the share item fills its submenu with the apps that take text. Tapping item 0
        // picks the mail activity registered above, and settle lets the send finish before the
        // intent is read.
        menu.performIdentifierAction(R.id.action_share, 0);
        SubMenu targets = menu.findItem(R.id.action_share).getSubMenu();
        targets.performIdentifierAction(targets.getItem(0).getItemId(), 0);
        device.settle();
        Intent shared = last(device.external());
        assertEquals(mail, shared.getComponent());
        // The expected text is the title, a space, a newline and then the frontend link, so the
        // space before the newline is part of the match.
        assertEquals("Passing Basics \n" + base + "/page/12/content/101", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Each non-HTML content kind builds its URL from the session token. SCORM goes through /scorm
     * with the token, asset and locale, frontend content through /auth/<token>/... with
     * embed=true, and a single asset through /auth/<token>/assets/<id>. Member.fetch reads each
     * page from the stub server to show the token signs the member in.
     */
    @Test
    public void urlScormActivityFrontendAndSsoContentsOpenTheirPagesSignedIn() {
        Device device = Member.signIn(new Device(), "1001", "coach1");
        String base = device.server().baseUrl();
        // The token is read after sign-in, so the URLs expected below hold the same value the app
        // puts into them.
        String token = device.app().getMembershipSession().authToken;
        device.tap("Training");
        device.tap("Drills");
        device.tap("Club Website");
        // URL content loads its link as it is, with no token added.
        assertEquals(base + "/page/12/content/101", Member.loadedUrl(device));
        // Two backs leave the content and the Drills list, so Advanced is tapped from the level
        // above.
        device.back();
        device.back();

        device.tap("Advanced");
        device.tap("Laws of the Game");
        // The locale is appended in Locale.toString form, such as en_US, so the test takes it from
        // the same configuration the app reads.
        String locale = device.app().getResources().getConfiguration().locale.toString();
        assertEquals(base + "/scorm?token=" + token + "&asset=scorm-laws&locale=" + locale, Member.loadedUrl(device));
        assertTrue(Member.fetch(Member.loadedUrl(device)).contains("SCORM module for Sam Carter"));
        device.back();

        device.tap("Weekly Challenge");
        assertEquals(base + "/auth/" + token + "/page/13/content/109?embed=true", Member.loadedUrl(device));
        assertTrue(Member.fetch(Member.loadedUrl(device)).contains("Signed in as Sam Carter"));
        device.back();

        device.tap("Rules Quiz");
        assertEquals(base + "/auth/" + token + "/assets/1111", Member.loadedUrl(device));
        assertTrue(Member.fetch(Member.loadedUrl(device)).contains("Ten questions"));
        device.back();

        // A lone single sign-on asset opens in the browser.
        device.tap("Video Analysis Tool");
        // The lone SSO asset leaves PageActivity on top. Its ssoRedirect URL, with
        // platform=android and the asset id, goes to another app as an external intent.
        device.top(PageActivity.class);
        String sso = last(device.external()).getDataString();
        assertEquals(base + "/api/ssoRedirect/" + token + "?platform=android&assetId=1081", sso);
        assertTrue(Member.fetch(sso).contains("Signed in as Sam Carter"));
    }

    @Test
    public void arrowsTurnPagesAndBackFirstWalksTheShownPagesHistory() {
        Device device = Member.signIn(new Device(), "1001", "coach1");
        String base = device.server().baseUrl();
        device.tap("Training");
        device.tap("Drills");
        device.tap("Club Website");
        // Single-page content has one web view, which is kept so its shadow can be read after the
        // back press.
        WebView single = Member.webViews(device).get(0);
        // The client lets this server URL load, so follow leaves a page behind it in the history.
        follow(single, base + "/page/12/content/102");
        // Back is taken by the web view while it has history, which is why the activity is still
        // on top and goBack ran once.
        device.back();
        device.top(WebContentActivity.class);
        assertEquals(1, shadowOf(single).getGoBackInvocations());
        // The page's "Done" link closes it.
        follow(single, "app://redirect");
        device.settle();
        device.top(PageActivity.class);
        device.back();

        device.tap("Advanced");
        device.tap("Coaching Handbook");
        // Paged content hides the share item.
        assertFalse(shadowOf(device.top()).getOptionsMenu().findItem(R.id.action_share).isVisible());
        // The texts are the title, the padded page number and the arrows. Page 1 has no "<", and
        // page 3 has no ">", so the handbook ends at page 3.
        assertEquals(Arrays.asList("Coaching handbook", "   1 ", ">"), device.texts());
        device.tap(">");
        device.tap(">");
        assertEquals(Arrays.asList("Coaching handbook", "<", "   3 "), device.texts());
        // Each page has its own web view, so the third is found by the page file it loaded. If no
        // view matches, third stays null.
        WebView third = null;
        for (WebView page : Member.webViews(device)) {
            if (shadowOf(page).getLastLoadedUrl().endsWith("/api/assets/1101/pg00003.html")) {
                third = page;
            }
        }
        follow(third, base + "/api/assets/1101/pg00001.html");
        // Back inside a page goes back in that page's web view, not to the previous page. Only "<"
        // turns the page, which the texts for page 2 then show.
        device.back();
        device.top(WebContentActivity.class);
        assertEquals(1, shadowOf(third).getGoBackInvocations());
        device.tap("<");
        assertEquals(Arrays.asList("Coaching handbook", "<", "   2 ", ">"), device.texts());
    }

    @Test
    public void contentWithNoPageToLoadStillOpens() {
        // No web view is created for this content, yet WebContentActivity still opens.
        Device device = Member.signIn(new Device(), "1001", "coach1");
        // A PDF asset without its source leaves the content neither a file nor a URL.
        JsonObject plan = Member.item(device.server().data().getAsJsonArray("contents"), "contentId", 103);
        // The stub data for content 103 is edited before the taps that open it, so the app
        // receives the asset without its sourceUrl.
        plan.getAsJsonArray("assets").get(0).getAsJsonObject().remove("sourceUrl");
        device.tap("Training");
        device.tap("Drills");
        device.tap("Season Plan");

        device.top(WebContentActivity.class);
        assertTrue(Member.webViews(device).isEmpty());
    }

    private static Intent last(List<Intent> intents) {
        // Throws IndexOutOfBoundsException on an empty list, so it is only called after an intent
        // is expected.
        return intents.get(intents.size() - 1);
    }

    /**
     * The page in this web view leads to url: the app's client decides, and a URL it lets through
     * loads in the view, which then has a page to go back to.
     */
    private static void follow(WebView view, String url) {
        ShadowWebView web = shadowOf(view);
        // The request looks like a link the user tapped in the main frame: a GET with a gesture,
        // no redirect and no headers.
        WebResourceRequest request = new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        // A true result means the app handled the URL itself, so nothing loads. On false, the
        // current URL and then the new one are pushed, which leaves the view a page to go back to.
        if (!web.getWebViewClient().shouldOverrideUrlLoading(view, request)) {
            web.pushEntryToHistory(web.getLastLoadedUrl());
            web.pushEntryToHistory(url);
        }
    }
}
