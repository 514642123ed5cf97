/*
 * Turns navigation requests into activity launches and holds no state of its own. Most web screens
 * are built the same way: a WebContent gets one URL, a title and, for some screens, analytics
 * labels. WebContentActivity.launchIntent then starts it from the given activity. Screens that
 * need the signed-in user pass their path and MembershipSession through CoachUrls.passthroughUrl.
 * Registration builds its URL directly from rootUrl, and external links open in Custom Tabs.
 */
package org.fentaro.app;

import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.FragmentActivity;

import org.fentaro.R;
import org.fentaro.model.Content;
import org.fentaro.model.Group;
import org.fentaro.model.Membership;
import org.fentaro.model.Page;
import org.fentaro.model.UserMembership;
import org.fentaro.model.WebContent;
import org.fentaro.ui.LoginActivity;
import org.fentaro.ui.MainActivity;
import org.fentaro.ui.PlaylistsActivity;
import org.fentaro.ui.WebContentActivity;
import org.fentaro.ui.WhiteboardsActivity;
import org.fentaro.ui.pdf.PDFContentActivity;

public class Router
{
    public void showRegister(FragmentActivity fragmentActivity, String rootUrl, Membership membership)
    {
        WebContent webContent = new WebContent();
        webContent.title = fragmentActivity.getString(R.string.registration_title);
        webContent.contentUrls.add(rootUrl + "/memberships/" + membership.membershipId + "/register/redirect/app://redirect");
        webContent.analyticsSection = membership.title;
        webContent.analyticsPage = "Register";
        fragmentActivity.startActivity(WebContentActivity.launchIntent(fragmentActivity, webContent));
    }

    public void showUrlInCustomTabs(FragmentActivity fragmentActivity, Uri uri)
    {
        // Opens the page in a Custom Tab whose URL bar can hide while scrolling and which offers
        // no share action.
        CustomTabsIntent intent = new CustomTabsIntent.Builder()
                .setUrlBarHidingEnabled(true)
                .setShareState(CustomTabsIntent.SHARE_STATE_OFF)
                .build();

        intent.launchUrl(fragmentActivity, uri);
    }

    public void showEditProfile(FragmentActivity fragmentActivity, String rootUrl, Membership membership, UserSession.MembershipSession session)
    {
        // The profile path is combined with the session by CoachUrls.passthroughUrl before it is
        // loaded.
        String actionUrl = CoachUrls.passthroughUrl(rootUrl, session, "/memberships/" + membership.membershipId + "/profile/redirect/app://redirect");

        WebContent webContent = new WebContent();
        webContent.title = fragmentActivity.getString(R.string.menu_item_profile);
        webContent.contentUrls.add(actionUrl);
        webContent.analyticsSection = membership.title;
        webContent.analyticsPage = "Edit Profile";
        fragmentActivity.startActivity(WebContentActivity.launchIntent(fragmentActivity, webContent));
    }

    public void showContentActivity(FragmentActivity fragmentActivity, String rootUrl, Page page, Content activity, UserSession.MembershipSession session)
    {
        // Example: content 34 with no page gives "activities/34?embed=true"; with page 12 it
        // becomes "page/12/content/34?embed=true". No analytics labels are set for this screen.
        String path = "activities/" + activity.contentId + "?embed=true";
        if(page != null)
        {
            path = "page/" + page.pageId + "/content/" + activity.contentId + "?embed=true";
        }

        String activityUrl = CoachUrls.passthroughUrl(rootUrl, session, path);

        WebContent webContent = new WebContent();
        webContent.contentUrls.add(activityUrl);
        webContent.title = activity.title;

        fragmentActivity.startActivity(WebContentActivity.launchIntent(fragmentActivity, webContent));
    }

    public void showGroupMemberDetail(FragmentActivity fragmentActivity, String rootUrl, Membership membership, Group group, UserMembership coachingUser, UserSession.MembershipSession session)
    {
        // Example: group 3 and user membership 9 give the path "embed/groups/3/members/9".
        String actionUrl = CoachUrls.passthroughUrl(rootUrl, session, "embed/groups/" + group.groupId + "/members/" + coachingUser.userMembershipId);

        WebContent webContent = new WebContent();
        webContent.contentUrls.add(actionUrl);
        webContent.title = group.name;
        webContent.analyticsSection = membership.title;
        webContent.analyticsPage = "Group";
        webContent.analyticsSubPage = group.name;
        fragmentActivity.startActivity(WebContentActivity.launchIntent(fragmentActivity, webContent));
    }

    public void showChallenges(FragmentActivity fragmentActivity, String rootUrl, Membership membership, UserSession.MembershipSession session)
    {
        String challengesUrl = CoachUrls.passthroughUrl(rootUrl, session, "embed/challenges");

        WebContent webContent = new WebContent();
        webContent.contentUrls.add(challengesUrl);
        webContent.title = fragmentActivity.getString(R.string.challenges_title);
        webContent.analyticsSection = membership.title;
        webContent.analyticsPage = "Challenges";
        fragmentActivity.startActivity(WebContentActivity.launchIntent(fragmentActivity, webContent));
    }

    public void showPassthroughToFrontendUrl(FragmentActivity fragmentActivity, String rootUrl, String url, UserSession.MembershipSession membershipSession)
    {
        // Strips rootUrl to get a relative path. Example: rootUrl + "/embed/x" becomes "/embed/x".
        // A url that does not contain rootUrl is passed through whole.
        String passthroughUrl = CoachUrls.passthroughUrl(rootUrl, membershipSession, url.replace(rootUrl, ""));
        // No title or analytics labels are set for this screen.
        WebContent webContent = new WebContent();
        webContent.contentUrls.add(passthroughUrl);
        fragmentActivity.startActivity(WebContentActivity.launchIntent(fragmentActivity, webContent));
    }

    public void goHome(FragmentActivity fragmentActivity)
    {
        Intent intent = new Intent(fragmentActivity, MainActivity.class);
        // If MainActivity is already in the task, the activities above it are finished and that
        // instance receives the intent instead of a new one being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        fragmentActivity.startActivity(intent);
    }

    public void goBack(FragmentActivity fragmentActivity)
    {
        fragmentActivity.finish();
    }

    public void showLogin(FragmentActivity fragmentActivity, Membership membership)
    {
        Intent loginIntent = LoginActivity.launchIntent(fragmentActivity, membership);
        fragmentActivity.startActivity(loginIntent);
    }

    public void showWhiteboards(FragmentActivity fragmentActivity)
    {
        fragmentActivity.startActivity(WhiteboardsActivity.intent(fragmentActivity));
    }

    public void showPlaylists(FragmentActivity fragmentActivity)
    {
        fragmentActivity.startActivity(PlaylistsActivity.intent(fragmentActivity));
    }

    public void showCertificatePDF(FragmentActivity fragmentActivity, String filename, String pdfUrl)
    {
        Intent pdfIntent = PDFContentActivity.launchIntent(fragmentActivity, filename, pdfUrl);
        fragmentActivity.startActivity(pdfIntent);
    }
}
