/*
 * Creates a content share or changes the status of an existing one, then stores the server's copy.
 * ModifyContentShareRequest chooses POST or PUT from the share's id and builds a body to match.
 * Its response handler swaps in the server's share when the response has a "success" key.
 * onNetworkSuccess reads the share back from the request and writes it, with its recipient, in one
 * transaction.
 */
package org.fentaro.tasks;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;
import org.fentaro.app.App;
import org.fentaro.app.CoachUrls;
import org.fentaro.model.ContentShare;
import org.fentaro.network.common.JsonRequest;
import org.fentaro.network.common.NetworkRequest;
import org.fentaro.network.common.NetworkResponse;
import org.fentaro.repository.common.Criteria;
import org.fentaro.repository.common.Repository;

public class ModifyContentShareTask extends NetworkRequestTask<ContentShare> {

  private final ContentShare contentShare;

  public ModifyContentShareTask(ContentShare contentShare) {
    this.contentShare = contentShare;
  }

  @Override protected NetworkRequest getNetworkRequest(App app) {
    return new ModifyContentShareRequest(contentShare);
  }

  @Override protected ContentShare onNetworkSuccess(NetworkRequest networkRequest, NetworkResponse response, App app) {
    // The result lives on the request object, not in the task's field, so this cast relies on
    // getNetworkRequest returning a ModifyContentShareRequest.
    ContentShare share = ((ModifyContentShareRequest)networkRequest).getContentShare();
    // Deleting by id first lets the insert replace any stored row for this share. The recipient the
    // server's copy carries is stored too, so the shares list can name a member not stored before.
    Repository.Transaction transaction = new Repository.Transaction()
            .delete(ContentShare.CONTENT_URI, Criteria.equals("content_share_id", share.contentShareId))
            .insert(share);
    if(share.recipient != null) {
      transaction.insert(share.recipient);
    }
    transaction.apply(app.getRepository());
    return share;
  }

  public static class ModifyContentShareRequest extends JsonRequest {

    private ContentShare contentShare;

    public ModifyContentShareRequest(ContentShare update) {
      super(CoachUrls.apiBase() + "contentShares");

      // An id above zero means the share already exists, e.g. id 42 gives PUT to contentShares/42;
      // an id of 0 or below keeps the collection URL from super and uses POST.
      if(update.contentShareId > 0) {
        setUrl(CoachUrls.apiBase() + "contentShares/" + update.contentShareId);
        setMethod("PUT");
      } else {
        setMethod("POST");
      }

      this.contentShare = update;
    }

    @Override public String buildJsonBody(JSONObject json) throws JSONException {
      // An update sends only the status; a create sends content type, content id and recipient id,
      // and no status.
      if(contentShare.contentShareId > 0) {
        json.put("status", contentShare.status);
      } else {
        json.put("contentType", contentShare.contentType);
        json.put("contentId", contentShare.contentId);
        json.put("recipientId", contentShare.recipientId);
      }

      return json.toString();
    }

    @Override public void onJsonResponse(JsonElement response) {
      JsonObject responseObject = response.getAsJsonObject();

      // Without a "success" key the share passed in is kept, so onNetworkSuccess stores the share
      // as it was sent.
      if(responseObject.has("success")) {
        contentShare = ContentShare.fromJson(responseObject.getAsJsonObject("contentShare"));
      }
    }

    public ContentShare getContentShare() {
      return contentShare;
    }
  }
}
