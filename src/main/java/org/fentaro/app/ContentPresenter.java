/*
 * Decides how to open a page, content item or playlist, then starts the matching screen. The
 * id-based entry points first run a PageSyncTask through app.run and act in its callback. If the
 * sync fails they open login for the page. If it succeeds they follow the sync result's action, or
 * they look the item up in the local repository and pass it to the object-based overloads.
 * showContent(Content, ...) chooses between a course dialog, the router, direct asset presentation
 * or a WebContent screen built from the body and assets. Most paths end by calling the optional
 * PresentationFinishedCallback.
 */
package org.fentaro.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.util.Collections;
import java.util.List;

import org.fentaro.R;
import org.fentaro.model.Asset;
import org.fentaro.model.Content;
import org.fentaro.model.Membership;
import org.fentaro.model.Page;
import org.fentaro.model.Playlist;
import org.fentaro.model.WebContent;
import org.fentaro.repository.PageQuery;
import org.fentaro.repository.common.Criteria;
import org.fentaro.tasks.PageSyncTask;
import org.fentaro.ui.CourseDetailDialogFragment;
import org.fentaro.ui.LoginActivity;
import org.fentaro.ui.PageActivity;
import org.fentaro.ui.PlaylistActivity;
import org.fentaro.ui.WebContentActivity;
import org.parceler.Parcels;

public class ContentPresenter {

    /**
     * Lets a caller react once a screen or dialog has been started; every method accepts null
     * here.
     */
    public interface PresentationFinishedCallback {
        void onPresentationFinished();
    }

    /**
     * Supplies the tasks, repository, membership and session state, analytics and URLs that every
     * method uses.
     */
    private final App app;

    public ContentPresenter(App app) {
        this.app = app;
    }

    public void showPage(final FragmentActivity activity, final long pageId, final PresentationFinishedCallback pfCB) {

        // The page is synced first; the lambda gets the task result, so everything below runs
        // after the sync.
        app.run(new PageSyncTask(pageId), activity, result -> {
            if (result.isSuccess()) {

                // Only MULTIPLE opens the page screen itself; the single-item actions skip it and
                // go straight to the one child.
                switch (result.getResult().action) {
                    case MULTIPLE:
                        activity.startActivity(PageActivity.launchIntent(activity, pageId));
                        if (pfCB != null) {
                            pfCB.onPresentationFinished();
                        }
                        break;
                    case SINGLE_SUBPAGE:
                        // Recurses with the subpage id and passes pfCB along, so the callback
                        // fires once, at whatever the chain finally shows.
                        showPage(activity, result.getResult().subPage, pfCB);
                        break;
                    case SINGLE_CONTENT:
                        showContent(activity, result.getResult().content, result.getResult().page, pfCB);
                        break;
                    case SINGLE_PLAYLIST:
                        showPlaylist(activity, result.getResult().playlist, result.getResult().page, 0, pfCB);
                        break;
                }

            } else {
                // A failed sync is treated as needing sign-in, and the page id is handed to the
                // login screen.
                activity.startActivity(LoginActivity.launchIntent(activity, app.getMembershipService().getActiveMembership(), pageId));
                if (pfCB != null) {
                    pfCB.onPresentationFinished();
                }
            }
        });

    }

    public void showPage(final FragmentActivity activity, final Page page, final PresentationFinishedCallback pfCB) {
        Membership m = app.getMembershipService().getActiveMembership();
        // Syncs when the user has a non-zero membership id, or when both the page and the active
        // membership are public. For example, a public page in a private membership with
        // userMembershipId 0 goes to login.
        if(app.getSessionUser().userMembershipId != 0 || (!page.isPrivate && !m.isPrivate)) {
            showPage(activity, page.pageId, pfCB);
        } else {
            activity.startActivity(LoginActivity.launchIntent(activity, m, page.pageId));
            if (pfCB != null) {
                pfCB.onPresentationFinished();
            }
        }
    }

    public void showContent(final FragmentActivity activity, final long contentId, final long pageId, final PresentationFinishedCallback pfCB) {

        app.run(new PageSyncTask(pageId), activity, result -> {
            if (result.isSuccess()) {

                PageQuery query = new PageQuery();
                // After the sync, the page is read back from the local repository by an exact
                // page_id match.
                query.setCriteria(Criteria.equals("page_id", pageId));
                List<Page> pages = query.run(app.getRepository());
                if (pages != null && !pages.isEmpty()) {

                    final Page page = pages.get(0);
                    // Scans the page's contents for the id; the first match is shown, and the
                    // return skips the page fallback below.
                    for (Content content : page.contents) {
                        if (content.contentId == contentId) {
                            showContent(activity, content, page, pfCB);
                            return;
                        }
                    }

                    // If the content is not on the page, the page is shown instead. If the query
                    // finds no page at all, nothing opens and pfCB is not called.
                    showPage(activity, page, pfCB);
                }

            } else {
                activity.startActivity(LoginActivity.launchIntent(activity, app.getMembershipService().getActiveMembership(), pageId));
                if (pfCB != null) {
                    pfCB.onPresentationFinished();
                }
            }
        });

    }

    public void showContent(final FragmentActivity activity, final Content content, final Page page, final PresentationFinishedCallback pfCB) {
        // A course counts as not yet joined when it has no assets, or when its first asset lacks a
        // non-zero assetUserMembershipId. Such courses get the detail dialog instead of being
        // opened.
        if (content.contentType == Content.ContentType.COURSE && (content.assets == null || content.assets.isEmpty() || content.assets.get(0).assetUserMembership == null || content.assets.get(0).assetUserMembership.assetUserMembershipId == 0)) {

            CourseDetailDialogFragment.newInstance(content).show(activity.getSupportFragmentManager(), "course");
            if (pfCB != null) {
                pfCB.onPresentationFinished();
            }

        } else if (content.contentType == Content.ContentType.ACTIVITY) {
            Membership m = app.getMembershipService().getActiveMembership();

            // Activity content is handed to the router with the frontend base URL and the current
            // session; view tracking follows.
            app.getRouter().showContentActivity(activity, app.getFrontendBaseUrl(), page, content, app.getMembershipSession());

            final String pageTitle = page != null ? page.title : null;
            app.getAnalytics().trackPage(activity, m.title, pageTitle, content.title);

            app.getClientEventLogService().logContentView(content, page);

            if (pfCB != null) {
                pfCB.onPresentationFinished();
            }

        } else {
            // Content with a body is shown as wrapped HTML; without a body, a lone asset of a
            // known type can be opened directly.
            final boolean contentHasBody = !TextUtils.isEmpty(content.body);

            // Each flag needs exactly one asset and no body. For example, a single scorm asset
            // with an empty body goes to presentAsset rather than the web screen.
            final boolean singleVideoAsset = !contentHasBody && content.assets.size() == 1 && "video".equals(content.assets.get(0).assetType);
            final boolean singleExternalUrl = !contentHasBody && content.assets.size() == 1 && "external-url".equals(content.assets.get(0).assetType);
            final boolean singleSsoRedirect = !contentHasBody && content.assets.size() == 1 && "ssoRedirect".equals(content.assets.get(0).assetType);
            final boolean singleScormAsset = !contentHasBody && content.assets.size() == 1 && "scorm".equals(content.assets.get(0).assetType);

            if (singleVideoAsset) {
                presentAsset(activity, content.assets.get(0), content.title);
            } else if (singleExternalUrl) {
                presentAsset(activity, content.assets.get(0), content.title);
            } else if (singleSsoRedirect) {
                presentAsset(activity, content.assets.get(0), content.title);
            } else if (singleScormAsset) {
                presentAsset(activity, content.assets.get(0), content.title);
            } else {
                // Everything else goes to a WebContent screen, filled below from the body and the
                // assets.
                WebContent wc = new WebContent();
                wc.title = content.title;

                if (contentHasBody) {
                    ContentWrapper wrapper = new ContentWrapper(app.getFrontendBaseUrl());
                    // wrapInHtml depends on the wrapper template file and yields null when it
                    // cannot read it.
                    wc.htmlContent = wrapper.wrapInHtml(app, content);
                }

                // Set to false when any asset falls through to the passthrough branch, which then
                // suppresses the share link.
                boolean newSharingRequired = true;
                for (Asset asset : content.assets != null ? content.assets : Collections.<Asset>emptyList()) {

                    // When there is a body, every asset of any type becomes an attachment under
                    // the HTML rather than a URL.
                    if (contentHasBody) {
                        wc.attachments.add(attachmentFromAsset(asset, activity));
                    } else {
                        // If the pages are rendered (numPages > 0), the per-page URLs from
                        // toWebContent are added. Otherwise the PDF is fetched by URL into a file
                        // named by asset id, e.g. asset 17 gives pdf_asset_17.pdf. Each PDF asset
                        // overwrites wc.title.
                        if ("pdf".equals(asset.assetType)) {
                            WebContent pdfContent = asset.toWebContent();
                            wc.title = pdfContent.title;
                            if (asset.numPages > 0) {
                                wc.contentUrls.addAll(pdfContent.contentUrls);
                            } else {
                                wc.pdfUrl = asset.sourceUrl;
                                wc.pdfFilePath = "pdf_asset_" + asset.assetId + ".pdf";
                            }
                        } else if ("url".equals(asset.assetType)) {
                            if (asset.url != null) {
                                wc.contentUrls.add(asset.url.trim());
                            }
                        } else if ("video".equals(asset.assetType)) {
                            wc.attachments.add(attachmentFromAsset(asset, activity));
                        } else if ("ssoRedirect".equals(asset.assetType)) {
                            wc.contentUrls.add(CoachUrls.ssoRedirect(app.getMembershipSession(), asset));
                        } else if ("scorm".equals(asset.assetType)) {
                            wc.contentUrls.add(CoachUrls.scormUrl(activity, app.getMembershipSession(), asset));
                        } else {
                            // Any other asset type is opened through the frontend's auth
                            // passthrough at /auth/<token>/assets/<id>.
                            String feBaseUrl = app.getFrontendBaseUrl();
                            wc.contentUrls.add(CoachUrls.passthroughUrl(feBaseUrl, app.getMembershipSession(), asset));
                            newSharingRequired = false;
                        }
                    }
                }

                // A share link is built only for a public page whose assets include no passthrough
                // asset. For page 5 and content 9 it is base + "/page/5/content/9".
                if (page != null && !page.isPrivate && newSharingRequired) {
                    wc.shareUrl = app.getFrontendBaseUrl() + "/page/" + page.pageId + "/content/" + content.contentId;
                }

                // A single URL may be claimed by the URL interceptor; returning here skips the
                // launch, analytics, event log and pfCB.
                if (wc.contentUrls.size() == 1 && app.getUrlInterceptor() != null && app.getUrlInterceptor().interceptUrl(activity, Uri.parse(wc.contentUrls.get(0)))) {
                    return;
                }

                // Analytics and the content-view log below run only on this web-screen path, after
                // the launch call.
                activity.startActivity(WebContentActivity.launchIntent(activity, wc));

                final String pageTitle = page != null ? page.title : null;
                Membership m = app.getMembershipService().getActiveMembership();

                app.getAnalytics().trackPage(activity, m.title, pageTitle, content.title);

                app.getClientEventLogService().logContentView(content, page);
            }

            // Reached by both the direct-asset path and the web-screen path, but not after the
            // intercepted return above.
            if (pfCB != null) {
                pfCB.onPresentationFinished();
            }
        }

    }

    public void showPlaylist(FragmentActivity activity, Playlist playlist, Page page, long startItemId, PresentationFinishedCallback pfCB) {
        Membership m = app.getMembershipService().getActiveMembership();

        // Tracks the view with the fixed page title "Playlist" and the playlist's title as the
        // item.
        app.getAnalytics().trackPage(activity, m.title, "Playlist", playlist.title);

        // startItemId tells the playlist screen where to begin; showPage passes 0.
        activity.startActivity(PlaylistActivity.launchIntent(activity, playlist, startItemId));

        if (pfCB != null) {
            pfCB.onPresentationFinished();
        }
    }

    public void showPlaylist(final FragmentActivity activity, final long playlistId, final long pageId, final long startItemId, final PresentationFinishedCallback pfCB) {

        // Works like the id-based showContent: sync, reload the page, find the playlist by id, and
        // otherwise show the page.
        app.run(new PageSyncTask(pageId), activity, result -> {
            if (result.isSuccess()) {

                PageQuery query = new PageQuery();
                query.setCriteria(Criteria.equals("page_id", pageId));
                List<Page> pages = query.run(app.getRepository());
                if (pages != null && !pages.isEmpty()) {

                    final Page page = pages.get(0);
                    for (Playlist playlist : page.playlists) {
                        if (playlist.playlistId == playlistId) {
                            showPlaylist(activity, playlist, page, startItemId, pfCB);
                            return;
                        }
                    }

                    showPage(activity, page, pfCB);
                }

            } else {
                activity.startActivity(LoginActivity.launchIntent(activity, app.getMembershipService().getActiveMembership(), pageId));
                if (pfCB != null) {
                    pfCB.onPresentationFinished();
                }
            }
        });
    }

    private WebContent.Attachment attachmentFromAsset(Asset asset, Context context) {
        final WebContent.Attachment attachment = new WebContent.Attachment();
        // Wraps the whole asset with Parcels so it can travel inside the attachment.
        attachment.extra = Parcels.wrap(asset);
        // The thumbnail is sized to the larger of the two dimension resources; it is null when the
        // asset has no thumbnail uuid.
        attachment.thumbImageUrl = ImageService.imageUrlFillingDimens(context, asset.thumbnailImageUuid, R.dimen.web_content_attachment_thumbnail_width, R.dimen.web_content_attachment_thumbnail_height);

        // Videos get a camera icon and a fixed localized label; other assets are labelled with
        // their own title.
        if ("video".equals(asset.assetType)) {
            attachment.iconResourceId = R.drawable.ic_videocam_black_24dp;
            attachment.label = context.getString(R.string.web_content_watch_video);
        } else {
            attachment.label = asset.title;
        }

        return attachment;
    }

    public void presentAsset(FragmentActivity activity, Asset asset, String contentTitle) {
        // Chooses the action by the assetType string; unknown types do nothing.
        if ("video".equals(asset.assetType)) {
            // A video with an empty URL is skipped without any message; the URL is trimmed before
            // playing.
            if (!TextUtils.isEmpty(asset.url)) {
                app.getVideoPlayer().playVideo(activity, contentTitle, asset.url.trim());
            }
        } else if ("external-url".equals(asset.assetType)) {
            if (!TextUtils.isEmpty(asset.url)) {
                try {
                    Uri uri = Uri.parse(asset.url);
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    Log.e("Coach", "unable to find activity to view external URL", e);
                    Toast.makeText(activity, R.string.external_url_error, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.e("Coach", "unable to prepare external link", e);
                    Toast.makeText(activity, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        } else if ("ssoRedirect".equals(asset.assetType)) {
            // SSO and SCORM links carry the session token, so an invalid session goes to login
            // first.
            if (!app.getMembershipSession().isValid()) {
                app.onShowLogin(activity, app.getMembershipService().getActiveMembership());
            } else {
                Uri uri = Uri.parse(CoachUrls.ssoRedirect(app.getMembershipSession(), asset));
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        } else if ("scorm".equals(asset.assetType)) {
            if (!app.getMembershipSession().isValid()) {
                app.onShowLogin(activity, app.getMembershipService().getActiveMembership());
            } else {
                WebContent wc = new WebContent();
                wc.title = asset.title;
                wc.contentUrls.add(CoachUrls.scormUrl(activity, app.getMembershipSession(), asset));

                activity.startActivity(WebContentActivity.launchIntent(activity, wc));
            }
        } else if ("pdf".equals(asset.assetType)) {
            // PDF and url assets go straight to an external viewer, with no empty-URL check.
            Uri uri = Uri.parse(asset.sourceUrl);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else if ("url".equals(asset.assetType)) {
            Uri uri = Uri.parse(asset.url);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }
}
