/*
 * Fetches a membership's pages in the device's preferred locale and rebuilds the local page tree
 * from them. The JSON callback parses the top-level "pages" array. onNetworkSuccess clears the
 * page, playlist, content, asset and tag tables and their join tables, then inserts each page
 * recursively with its child pages.
 */
package org.fentaro.tasks;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.fentaro.app.App;
import org.fentaro.app.CoachUrls;
import org.fentaro.model.Asset;
import org.fentaro.model.Content;
import org.fentaro.model.Page;
import org.fentaro.model.Playlist;
import org.fentaro.model.PlaylistSection;
import org.fentaro.model.Tag;
import org.fentaro.network.common.JsonRequest;
import org.fentaro.network.common.NetworkRequest;
import org.fentaro.network.common.NetworkResponse;
import org.fentaro.repository.common.Repository;
import org.fentaro.util.DeviceUtils;

public class MembershipPagesSyncTask extends NetworkRequestTask<List<Page>> {

    private final long membershipId;

    private final ArrayList<Page> pages;

    public MembershipPagesSyncTask(long membershipId) {
        this.membershipId = membershipId;
        pages = new ArrayList<>();
    }

    @Override
    protected NetworkRequest getNetworkRequest(App app) {
        // The preferred locale is sent as a query parameter, so the content returned depends on
        // the device language.
        return new JsonRequest(CoachUrls.apiBase() + "memberships/" + membershipId + "/pages?locale=" + DeviceUtils.getPreferredLocale(app).toString()) {
            @Override
            public void onJsonResponse(JsonElement response) {
                JsonArray jsonArray = response.getAsJsonObject().getAsJsonArray("pages");

                for (JsonElement jsonElement : jsonArray) {
                    pages.add(Page.fromJson(jsonElement.getAsJsonObject()));
                }
            }
        };
    }

    @Override
    protected List<Page> onNetworkSuccess(NetworkRequest networkRequest, NetworkResponse networkResponse, App app) {
        // These deletes have no criteria, so they clear whole tables for every membership,
        // including course content stored by other syncs.
        Repository.Transaction transaction = new Repository.Transaction()
                .delete(Page.CONTENT_URI)
                .delete(Page.Joins.Content.CONTENT_URI)
                .delete(Page.Joins.Playlist.CONTENT_URI)
                .delete(Playlist.CONTENT_URI)
                .delete(PlaylistSection.CONTENT_URI)
                .delete(PlaylistSection.Joins.Content.CONTENT_URI)
                .delete(Content.CONTENT_URI)
                .delete(Asset.CONTENT_URI)
                .delete(Tag.CONTENT_URI)
                .delete(Content.Joins.Asset.CONTENT_URI)
                .delete(Content.Joins.Tag.CONTENT_URI);

        for (Page page : pages) {
            addPageInsertToTransaction(page, transaction);
        }

        transaction.apply(app.getRepository());
        return pages;
    }

    /**
     * Queues the page, its contents, playlists and their join rows. It then queues the assets and
     * tags of each content item and recurses into the child pages.
     */
    private void addPageInsertToTransaction(Page page, Repository.Transaction transaction) {
        transaction
                .insert(page)
                .insert(page.contents)
                .insert(page.contentJoins())
                .insert(page.playlists)
                .insert(page.playlistJoins());

        // The sponsor is stored only when sponsorId is positive; sponsor itself must not be null.
        if (page.sponsor.sponsorId > 0) {
            transaction.insert(page.sponsor);
        }

        for (Content content : page.contents) {
            transaction
                    .insert(content.assets)
                    .insert(content.assetJoins())
                    .insert(content.tags)
                    .insert(content.tagJoins());
        }

        // Child pages go through the same method, so nested pages at any depth are stored.
        for (Page childPage : page.pages) {
            addPageInsertToTransaction(childPage, transaction);
        }
    }
}
