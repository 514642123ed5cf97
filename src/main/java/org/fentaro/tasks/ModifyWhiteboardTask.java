/*
 * Creates or updates a whiteboard on the server and stores the returned copy.
 * ModifyWhiteboardRequest uses PUT to whiteboards/{id} for a positive id and POST otherwise,
 * sending the same three fields either way. Its response handler replaces the whiteboard with the
 * parsed server copy when the response has "success". onNetworkSuccess takes that whiteboard from
 * the request and replaces any stored row with the same id.
 */
package org.fentaro.tasks;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;
import org.fentaro.app.App;
import org.fentaro.app.CoachUrls;
import org.fentaro.model.Whiteboard;
import org.fentaro.network.common.JsonRequest;
import org.fentaro.network.common.NetworkRequest;
import org.fentaro.network.common.NetworkResponse;
import org.fentaro.repository.common.Criteria;
import org.fentaro.repository.common.Repository;

public class ModifyWhiteboardTask extends NetworkRequestTask<Whiteboard> {

  private final Whiteboard whiteboard;

  public ModifyWhiteboardTask(Whiteboard whiteboard) {
    this.whiteboard = whiteboard;
  }

  @Override protected NetworkRequest getNetworkRequest(App app) {
    return new ModifyWhiteboardRequest(whiteboard);
  }

  @Override protected Whiteboard onNetworkSuccess(NetworkRequest networkRequest, NetworkResponse response, App app) {
    Whiteboard whiteboard = ((ModifyWhiteboardRequest)networkRequest).getWhiteboard();

    // Deleting by id and then inserting in one transaction replaces the stored row; when no row
    // has that id, the delete removes nothing and the insert adds it.
    new Repository.Transaction()
            .delete(Whiteboard.CONTENT_URI, Criteria.equals("whiteboard_id", whiteboard.whiteboardId))
            .insert(whiteboard)
            .apply(app.getRepository());

    return whiteboard;
  }

  public static class ModifyWhiteboardRequest extends JsonRequest {

    private Whiteboard whiteboard;

    public ModifyWhiteboardRequest(Whiteboard whiteboard) {
      super(CoachUrls.apiBase() + "whiteboards");

      if(whiteboard.whiteboardId > 0) {
        setUrl(CoachUrls.apiBase() + "whiteboards/" + whiteboard.whiteboardId);
        setMethod("PUT");
      } else {
        setMethod("POST");
      }

      this.whiteboard = whiteboard;
    }

    /**
     * Unlike the playlist body, this body never carries the whiteboard id; for a PUT the URL alone
     * names the whiteboard being changed.
     */
    @Override public String buildJsonBody(JSONObject json) throws JSONException {
      json.put("title", whiteboard.title);
      json.put("assetPack", whiteboard.assetPack);
      json.put("data", whiteboard.getJSONData());

      return json.toString();
    }

    @Override public void onJsonResponse(JsonElement response) {
      JsonObject responseObject = response.getAsJsonObject();

      if(responseObject.has("success")) {
        whiteboard = Whiteboard.fromJson(responseObject.getAsJsonObject("whiteboard"));
      }
    }

    public Whiteboard getWhiteboard() {
      return whiteboard;
    }
  }
}
