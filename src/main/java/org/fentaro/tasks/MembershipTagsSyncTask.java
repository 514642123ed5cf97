/*
 * Fetches a membership's tags from the API and stores them in place of the stored tags. The
 * response handler appends each element of the "tags" array to the tags list. onNetworkSuccess
 * then deletes from the tag table and inserts the list in one transaction, returning the list.
 */
package org.fentaro.tasks;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.fentaro.app.App;
import org.fentaro.app.CoachUrls;
import org.fentaro.model.Tag;
import org.fentaro.network.common.JsonRequest;
import org.fentaro.network.common.NetworkRequest;
import org.fentaro.network.common.NetworkResponse;
import org.fentaro.repository.common.Repository;

public class MembershipTagsSyncTask extends NetworkRequestTask<List<Tag>> {

  private final long membershipId;
  private final ArrayList<Tag> tags;

  public MembershipTagsSyncTask(long membershipId) {
    this.membershipId = membershipId;

    tags = new ArrayList<>();
  }

  @Override protected NetworkRequest getNetworkRequest(App app) {
    return new JsonRequest(CoachUrls.apiBase() + "memberships/" + membershipId + "/tags") {
      @Override public void onJsonResponse(JsonElement response) {
        JsonObject responseObject = response.getAsJsonObject();
        for(JsonElement tagElement : responseObject.getAsJsonArray("tags")) {
          tags.add(Tag.fromJson(tagElement.getAsJsonObject()));
        }
      }
    };
  }

  @Override protected List<Tag> onNetworkSuccess(NetworkRequest networkRequest, NetworkResponse response, App app) {
    // No criteria are passed to this delete, whereas the playlist-template and whiteboard syncs
    // limit theirs to rows of one membership id.
    new Repository.Transaction()
            .delete(Tag.CONTENT_URI)
            .insert(tags)
            .apply(app.getRepository());

    return tags;
  }
}
