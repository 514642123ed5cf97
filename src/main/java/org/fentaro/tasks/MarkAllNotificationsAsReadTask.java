/*
 * Sends a PUT that marks all of the user's notifications as read and reports whether the server
 * acknowledged it. The request object records the outcome in its own flag while handling the JSON
 * reply. onNetworkSuccess casts the request it receives to read that flag, so the request it gets
 * must be the one getNetworkRequest built.
 */
package org.fentaro.tasks;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.fentaro.app.App;
import org.fentaro.app.CoachUrls;
import org.fentaro.network.common.JsonRequest;
import org.fentaro.network.common.NetworkRequest;
import org.fentaro.network.common.NetworkResponse;

public class MarkAllNotificationsAsReadTask extends NetworkRequestTask<Boolean> {

    @Override
    protected NetworkRequest getNetworkRequest(App application) {
        return new MarkAllNotificationsAsReadRequest();
    }

    @Override
    protected Boolean onNetworkSuccess(NetworkRequest networkRequest, NetworkResponse networkResponse, App app) {
        // The cast holds because getNetworkRequest always returns this request type.
        return ((MarkAllNotificationsAsReadRequest) networkRequest).isSuccess();
    }

    public static class MarkAllNotificationsAsReadRequest extends JsonRequest {

        private boolean success;

        public MarkAllNotificationsAsReadRequest() {
            super(CoachUrls.apiBase() + "userNotifications/markAllAsRead");
            setMethod("PUT");
        }

        @Override
        public String buildJsonBody(JSONObject object) {
            // The body is the object passed in, with no fields added.
            return object.toString();
        }

        @Override
        public void onJsonResponse(JsonElement jsonElement) {
            JsonObject jsonObj = jsonElement.getAsJsonObject();
            // Only the presence of a "success" key counts; its value is not read, so a reply of
            // {"success": false} still sets the flag.
            if (jsonObj.has("success")) {
                success = true;
            }
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
