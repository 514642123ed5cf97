/*
 * Fetches all whiteboards of one membership and replaces that membership's stored whiteboards with
 * them. The response handler parses each element of the "whiteboards" array into the whiteboards
 * list. onNetworkSuccess deletes and inserts in one transaction and returns the list.
 */
package org.fentaro.tasks;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.fentaro.app.App;
import org.fentaro.app.CoachUrls;
import org.fentaro.model.Whiteboard;
import org.fentaro.network.common.JsonRequest;
import org.fentaro.network.common.NetworkRequest;
import org.fentaro.network.common.NetworkResponse;
import org.fentaro.repository.common.Criteria;
import org.fentaro.repository.common.Repository;

public class MembershipWhiteboardsSyncTask extends NetworkRequestTask<List<Whiteboard>> {
  private final long membershipId;
  private final ArrayList<Whiteboard> whiteboards;

  public MembershipWhiteboardsSyncTask(long membershipId) {
    this.membershipId = membershipId;

    whiteboards = new ArrayList<>();
  }

  @Override protected NetworkRequest getNetworkRequest(App app) {
    return new JsonRequest(CoachUrls.apiBase() + "memberships/" + membershipId + "/whiteboards") {
      @Override public void onJsonResponse(JsonElement response) {
        JsonObject responseObject = response.getAsJsonObject();
        for(JsonElement whiteboardElement : responseObject.getAsJsonArray("whiteboards")) {
          whiteboards.add(Whiteboard.fromJson(whiteboardElement.getAsJsonObject()));
        }
      }
    };
  }

  @Override protected List<Whiteboard> onNetworkSuccess(NetworkRequest networkRequest, NetworkResponse response, App app) {
    // The delete matches every stored row of this membership, not just the returned ones, so a
    // whiteboard the server no longer lists is dropped locally, while whiteboards of other
    // memberships are untouched.
    new Repository.Transaction()
            .delete(Whiteboard.CONTENT_URI, Criteria.equals("whiteboard_membership_id", membershipId))
            .insert(whiteboards)
            .apply(app.getRepository());

    return whiteboards;
  }
}
