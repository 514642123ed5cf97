/*
 * Fetches the template playlists of one membership from the API and replaces that membership's
 * stored templates with them. getNetworkRequest builds a JSON request whose response handler
 * parses each element of the "playlists" array into the shared playlists list. onNetworkSuccess
 * then deletes and inserts in one transaction and returns that same list, which getPlaylists also
 * exposes.
 */
package org.fentaro.tasks;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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

public class MembershipPlaylistTemplatesSyncTask extends NetworkRequestTask<List<Playlist>>{

  private final long membershipId;
  /**
   * Shared between the response handler, which appends to it, and onNetworkSuccess and
   * getPlaylists, which read it.
   */
  private final ArrayList<Playlist> playlists;

  public MembershipPlaylistTemplatesSyncTask(long membershipId) {
    this.membershipId = membershipId;

    playlists = new ArrayList<>();
  }

  @Override protected NetworkRequest getNetworkRequest(App app) {
    return new JsonRequest(CoachUrls.apiBase() + "memberships/" + membershipId + "/playlists/templates") {
      @Override public void onJsonResponse(JsonElement response) {
        JsonObject responseObject = response.getAsJsonObject();
        for(JsonElement playlistElement : responseObject.getAsJsonArray("playlists")) {
          playlists.add(Playlist.fromJson(playlistElement.getAsJsonObject()));
        }
      }
    };
  }

  @Override protected List<Playlist> onNetworkSuccess(NetworkRequest networkRequest, NetworkResponse response, App app) {
    // Only rows matching both this membership id and the template flag are deleted, so the
    // membership's non-template playlists stay stored.
    new Repository.Transaction()
            .delete(Playlist.CONTENT_URI, Criteria.and(Criteria.equals("playlist_membership_id", membershipId),
                                                   Criteria.equals("playlist_is_template", true)))
            .insert(playlists)
            .apply(app.getRepository());

    return playlists;
  }

  public ArrayList<Playlist> getPlaylists() {
    return playlists;
  }
}
