/*
 * Fetches the contents a playlist makes available for the device's preferred locale and stores
 * them, with their assets, tags and join rows, in the local repository. getNetworkRequest builds a
 * JSON request whose response handler parses each element of the "contents" array into the
 * contents list. onNetworkSuccess then reads that same list, so it depends on the handler having
 * run first; an empty array leaves nothing to insert. The task result is always true.
 */
package org.fentaro.tasks;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.fentaro.app.App;
import org.fentaro.app.CoachUrls;
import org.fentaro.model.Content;
import org.fentaro.network.common.JsonRequest;
import org.fentaro.network.common.NetworkRequest;
import org.fentaro.network.common.NetworkResponse;
import org.fentaro.repository.common.Repository;
import org.fentaro.util.DeviceUtils;

public class PlaylistAvailableContentsSyncTask extends NetworkRequestTask<Boolean> {
    private final long playlistId;
    /**
     * Filled by the response handler and read by onNetworkSuccess; nothing in this class ever
     * clears it.
     */
    private final ArrayList<Content> contents;

    public PlaylistAvailableContentsSyncTask(long playlistId) {
        this.playlistId = playlistId;
        contents = new ArrayList<>();
    }

    @Override
    protected NetworkRequest getNetworkRequest(App app) {
        Locale locale = DeviceUtils.getPreferredLocale(app);

        // For example, playlist 42 with a US English locale appends
        // "playlists/42/availableContents?locale=en_US" to the API base.
        String url = CoachUrls.apiBase()
                + "playlists/" + playlistId + "/availableContents?locale=" + locale.toString();

        return new JsonRequest(url) {
            @Override
            public void onJsonResponse(JsonElement responseRoot) {
                final JsonObject json = responseRoot.getAsJsonObject();
                for (JsonElement item : json.getAsJsonArray("contents")) {
                    contents.add(Content.fromJson(item.getAsJsonObject()));
                }
            }
        };
    }

    @Override
    protected Boolean onNetworkSuccess(NetworkRequest networkRequest, NetworkResponse response, App app) {
        // Sets drop elements that are equal under their own equals, so an asset or tag shared by
        // several contents is queued once rather than once per content.
        Set assets = new HashSet<>();
        Set contentAssetJoins = new HashSet<>();
        Set contentTagJoins = new HashSet<>();
        Set tags = new HashSet<>();
        for (Content content : contents) {
            assets.addAll(content.assets);
            contentAssetJoins.addAll(content.assetJoins());
            tags.addAll(content.tags);
            contentTagJoins.addAll(content.tagJoins());
        }

        // This task only inserts and never deletes, so stored rows for contents the server no
        // longer returns are not cleared here. Contents, assets and tags are queued ahead of the
        // join rows that refer to them.
        new Repository.Transaction()
                .insert(contents)
                .insert(assets)
                .insert(contentAssetJoins)
                .insert(tags)
                .insert(contentTagJoins)
                .apply(app.getRepository());

        return true;
    }
}
