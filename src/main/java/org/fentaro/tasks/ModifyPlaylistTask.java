/*
 * Creates or updates a playlist with its sections and their contents on the server, then mirrors
 * the returned playlist locally. ModifyPlaylistRequest chooses POST or PUT from the playlist id
 * and serializes the whole section tree. When the response has "success", it replaces its playlist
 * with the parsed server copy. onNetworkSuccess takes that playlist from the request, clears the
 * stored copy for an existing id, and inserts the full tree, including each content's tags, assets
 * and their joins, in one transaction.
 */
package org.fentaro.tasks;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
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

public class ModifyPlaylistTask extends NetworkRequestTask<Playlist> {

  private final Playlist playlist;

  public ModifyPlaylistTask(Playlist playlist) {
    this.playlist = playlist;
  }

  @Override protected NetworkRequest getNetworkRequest(App app) {
    return new ModifyPlaylistRequest(playlist);
  }

  @Override protected Playlist onNetworkSuccess(NetworkRequest networkRequest, NetworkResponse response, App app) {
    Playlist playlist = ((ModifyPlaylistRequest) networkRequest).getPlaylist();
    Repository.Transaction transaction = new Repository.Transaction();

    // The three deletes run only for a positive id; they remove sections and section-content joins
    // the edit may have dropped, which inserting alone would leave behind.
    if(playlist.playlistId > 0) {
      transaction.delete(Playlist.CONTENT_URI, Criteria.equals("playlist_id", playlist.playlistId))
              .delete(PlaylistSection.CONTENT_URI, Criteria.equals("playlist_section_playlist_id",
                      playlist.playlistId))
              .delete(PlaylistSection.Joins.Content.CONTENT_URI, Criteria.equals(
                      "playlist_section_content_playlist_id", playlist.playlistId));
    }

    transaction.insert(playlist).insert(playlist.sections);
    for (PlaylistSection s : playlist.sections) {
      transaction.insert(s.contents)
              .insert(s.contentJoins());

      // Tags, assets and their joins are only inserted here, never deleted first, and each content
      // of each section adds its own.
      for (Content c : s.contents) {
        transaction.insert(c.tags)
                .insert(c.tagJoins())
                .insert(c.assets)
                .insert(c.assetJoins());
      }
    }

    transaction.apply(app.getRepository());

    return playlist;
  }

  public static class ModifyPlaylistRequest extends JsonRequest {

    private Playlist playlist;

    public ModifyPlaylistRequest(Playlist playlist) {
      super(CoachUrls.apiBase() + "playlists");

      // As with content shares, a positive id such as 7 gives PUT to playlists/7, and any other id
      // gives POST to the collection URL.
      if(playlist.playlistId > 0) {
        setUrl(CoachUrls.apiBase() + "playlists/" + playlist.playlistId);
        setMethod("PUT");
      } else {
        setMethod("POST");
      }

      this.playlist = playlist;
    }

    @Override public String buildJsonBody(JSONObject json) throws JSONException {
      // The playlist id goes only for an existing playlist, while membership id, title and the
      // detail field, sent as "description", always go.
      if(playlist.playlistId > 0) {
        json.put("playlistId", playlist.playlistId);
      }
      json.put("membershipId", playlist.membershipId);
      json.put("title", playlist.title);
      json.put("description", playlist.detail);
      JSONArray sections = new JSONArray();
      for(PlaylistSection s : playlist.sections) {
        JSONObject section = new JSONObject();
        section.put("title", s.title);
        section.put("description", s.detail);
        // contentFiltersJson must hold a JSON array string; a malformed one makes the JSONArray
        // constructor throw JSONException out of buildJsonBody.
        if(s.contentFiltersJson != null){
          section.put("contentFilters", new JSONArray(s.contentFiltersJson));
        }
        // A section's ids are sent only when positive, so a section not yet saved goes without
        // playlistId or playlistSectionId.
        if(s.playlistId > 0) {
          section.put("playlistId", s.playlistId);
        }
        if(s.playlistSectionId > 0) {
          section.put("playlistSectionId", s.playlistSectionId);
        }
        // Sequence is the list position: indexOf for a section, the place in the array for a
        // content, so contents [A, B, A] give sequences 0, 1, 2.
        section.put("sequence", playlist.sections.indexOf(s));
        JSONArray contents = new JSONArray();
        for(Content c : s.contents) {
          JSONObject content = new JSONObject();
          content.put("contentId", c.contentId);
          content.put("sequence", contents.length());
          contents.put(content);
        }
        section.put("contents", contents);
        sections.put(section);
      }

      json.put("playlistSections", sections);
      return json.toString();
    }

    @Override public void onJsonResponse(JsonElement response) {
      JsonObject responseObject = response.getAsJsonObject();

      // Without "success" the playlist passed in is kept, and onNetworkSuccess stores it as it was
      // sent.
      if(responseObject.has("success")) {
        playlist = Playlist.fromJson(responseObject.getAsJsonObject("playlist"));
      }
    }

    public Playlist getPlaylist() {
      return playlist;
    }
  }
}
