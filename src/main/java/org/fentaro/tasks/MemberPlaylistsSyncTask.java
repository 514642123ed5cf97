/*
 * Fetches a membership's playlists and replaces that membership's stored playlists with them. The
 * JSON callback parses the "playlists" array into the playlists list. onNetworkSuccess then runs
 * one transaction that deletes the rows matching userMembershipId and inserts the new list.
 */
package org.fentaro.tasks;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.fentaro.app.App;
import org.fentaro.app.CoachUrls;
import org.fentaro.model.Playlist;
import org.fentaro.network.common.JsonRequest;
import org.fentaro.network.common.NetworkRequest;
import org.fentaro.network.common.NetworkResponse;
import org.fentaro.repository.common.Criteria;
import org.fentaro.repository.common.Repository;

public class MemberPlaylistsSyncTask extends NetworkRequestTask<List<Playlist>> {

    private final long userMembershipId;
    private final ArrayList<Playlist> playlists;

    public MemberPlaylistsSyncTask(long userMembershipId) {
        this.userMembershipId = userMembershipId;
        this.playlists = new ArrayList<>();
    }

    @Override
    protected NetworkRequest getNetworkRequest(App app) {
        // The id comes from the constructor, not from the session user.
        return new JsonRequest(CoachUrls.apiBase() + "userMemberships/" + userMembershipId + "/playlists") {
            @Override
            public void onJsonResponse(JsonElement response) {
                // The reply must contain a "playlists" array.
                JsonArray jsonArray = response.getAsJsonObject().getAsJsonArray("playlists");

                for (JsonElement jsonElement : jsonArray) {
                    playlists.add(Playlist.fromJson(jsonElement.getAsJsonObject()));
                }
            }
        };
    }

    @Override
    protected List<Playlist> onNetworkSuccess(NetworkRequest networkRequest, NetworkResponse networkResponse, App app) {
        // The delete comes before the insert, so playlists removed on the server disappear
        // locally, and an empty reply clears them all.
        new Repository.Transaction()
                .delete(Playlist.CONTENT_URI, Criteria.equals("playlist_user_membership_id", userMembershipId))
                .insert(playlists)
                .apply(app.getRepository());

        return playlists;
    }

    /**
     * Returns the live list that the task fills.
     */
    public ArrayList<Playlist> getPlaylists() {
        return playlists;
    }
}
