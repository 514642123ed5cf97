/*
 * Replaces the locally stored copy of one playlist with the server's version for the device's
 * preferred locale. The response handler parses the "playlist" object into the playlist field.
 * onNetworkSuccess builds a single repository transaction: it first deletes the playlist row, its
 * sections and its section-content joins by playlist id. It then inserts the playlist, its
 * sections, each section's contents and content joins, and each content's tags, assets and their
 * joins, and returns the parsed playlist.
 */
package org.fentaro.tasks;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

import org.fentaro.app.App;
import org.fentaro.app.CoachUrls;
import org.fentaro.model.Content;
import org.fentaro.model.Playlist;
import org.fentaro.model.PlaylistSection;
import org.fentaro.network.common.JsonRequest;
import org.fentaro.network.common.NetworkRequest;
import org.fentaro.network.common.NetworkResponse;
import org.fentaro.repository.common.Criteria;
import org.fentaro.repository.common.Repository;
import org.fentaro.util.DeviceUtils;

public class PlaylistSyncTask extends NetworkRequestTask<Playlist> {
    private final long playlistId;
    /**
     * Stays null until the response handler assigns it, and onNetworkSuccess dereferences
     * playlist.sections, so a parsed response is required.
     */
    private Playlist playlist;

    public PlaylistSyncTask(long playlistId) {
        this.playlistId = playlistId;
    }

    @Override
    protected NetworkRequest getNetworkRequest(App app) {
        Locale locale = DeviceUtils.getPreferredLocale(app);

        String url = CoachUrls.apiBase() +
                "playlists/" + playlistId + "?locale=" + locale.toString();

        return new JsonRequest(url) {
            @Override
            public void onJsonResponse(JsonElement responseRoot) {
                final JsonObject json = responseRoot.getAsJsonObject();
                playlist = Playlist.fromJson(json.getAsJsonObject("playlist"));
            }
        };
    }

    @Override
    protected Playlist onNetworkSuccess(NetworkRequest networkRequest, NetworkResponse response, App app) {
        // Sections and section-content joins are cleared by playlist id, so entries dropped from
        // the playlist do not linger. Content, tag and asset rows are only inserted here, never
        // deleted.
        Repository.Transaction transaction = new Repository.Transaction()
                .delete(Playlist.CONTENT_URI, Criteria.equals("playlist_id", playlistId))
                .delete(PlaylistSection.CONTENT_URI, Criteria.equals("playlist_section_playlist_id", playlistId))
                .delete(PlaylistSection.Joins.Content.CONTENT_URI, Criteria.equals("playlist_section_content_playlist_id", playlistId))
                .insert(playlist)
                .insert(playlist.sections);

        for (PlaylistSection section : playlist.sections) {
            transaction.insert(section.contents)
                    .insert(section.contentJoins());

            // A content that appears in several sections has its tags, assets and joins queued
            // again for each of those sections.
            for (Content content : section.contents) {
                transaction.insert(content.tags)
                        .insert(content.tagJoins())
                        .insert(content.assets)
                        .insert(content.assetJoins());
            }
        }

        transaction.apply(app.getRepository());

        return playlist;
    }
}
