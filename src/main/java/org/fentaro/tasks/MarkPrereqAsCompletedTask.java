/*
 * Marks one prerequisite as completed for the current member by sending a PUT with today's date,
 * and reports whether the server acknowledged it. The request builds its URL from the prereq id,
 * writes completeDate into the JSON body, and sets a success flag when it parses the reply.
 * onNetworkSuccess casts the request it receives back to this type to read that flag.
 */
package org.fentaro.tasks;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.fentaro.app.App;
import org.fentaro.app.CoachUrls;
import org.fentaro.network.common.JsonRequest;
import org.fentaro.network.common.NetworkRequest;
import org.fentaro.network.common.NetworkResponse;

public class MarkPrereqAsCompletedTask extends NetworkRequestTask<Boolean> {

    private final long prereqId;

    public MarkPrereqAsCompletedTask(long prereqId) {
        this.prereqId = prereqId;
    }

    @Override
    protected NetworkRequest getNetworkRequest(App application) {
        return new MarkPrereqAsCompletedRequest(prereqId);
    }

    @Override
    protected Boolean onNetworkSuccess(NetworkRequest networkRequest, NetworkResponse networkResponse, App app) {
        return ((MarkPrereqAsCompletedRequest) networkRequest).isSuccess();
    }

    public static class MarkPrereqAsCompletedRequest extends JsonRequest {

        private boolean success;

        public MarkPrereqAsCompletedRequest(long prereqId) {
            // The id goes into the path; for example, id 42 targets "memberPrereqs/prereq/42"
            // under the API base.
            super(CoachUrls.apiBase() + "memberPrereqs/prereq/" + prereqId);
            setMethod("PUT");
        }

        @Override
        public String buildJsonBody(JSONObject object) throws JSONException {
            // The date comes from the device clock in the default time zone. It is formatted as
            // year-month-day with Locale.US so the digits stay ASCII whatever the device locale.
            object.put("completeDate", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
            return object.toString();
        }

        @Override
        public void onJsonResponse(JsonElement jsonElement) {
            JsonObject jsonObj = jsonElement.getAsJsonObject();
            // Success only needs a "success" key to be present; its value is not checked.
            if (jsonObj.has("success")) {
                success = true;
            }
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
