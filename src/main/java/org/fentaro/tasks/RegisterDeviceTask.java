/*
 * Registers this device's push registration token with the server. It POSTs a JSON body holding
 * the udid, token, platform "android" and the app key from string resources, and adds the active
 * membership id when there is one. The response is only logged, and the task result is always
 * true.
 */
package org.fentaro.tasks;

import android.util.Log;

import com.google.gson.JsonElement;

import org.json.JSONException;
import org.json.JSONObject;
import org.fentaro.R;
import org.fentaro.app.App;
import org.fentaro.app.CoachUrls;
import org.fentaro.model.Membership;
import org.fentaro.network.common.JsonRequest;
import org.fentaro.network.common.NetworkRequest;
import org.fentaro.network.common.NetworkResponse;

public class RegisterDeviceTask extends NetworkRequestTask<Boolean> {
    private final String udid;
    private final String registrationToken;

    public RegisterDeviceTask(String udid, String registrationToken) {
        this.udid = udid;
        this.registrationToken = registrationToken;
    }

    @Override
    protected NetworkRequest getNetworkRequest(final App app) {
        // Resolved once when the request is built and captured as a final local by the anonymous
        // body builder.
        final String appKey = app.getString(R.string.app_key);
        String url = CoachUrls.apiBase() + "devices/register";

        NetworkRequest request = new JsonRequest(url) {
            @Override
            public String buildJsonBody(JSONObject root) throws JSONException {
                root.put("udid", udid);
                root.put("token", registrationToken);
                root.put("platform", "android");
                root.put("appKey", appKey);

                // The membership is looked up when the body is built, not when the task is
                // created. With no active membership the membershipId key is simply left out.
                Membership activeMembership = app.getMembershipService().getActiveMembership();
                if (activeMembership != null) {
                    root.put("membershipId", activeMembership.membershipId);
                }

                return root.toString();
            }

            @Override
            public void onJsonResponse(JsonElement responseRoot) {
                Log.d("Coach", "registered device: " + responseRoot.toString());
            }
        };

        // Set to POST explicitly, whereas the sync tasks in this package never change the method
        // of their requests.
        request.setMethod("POST");

        return request;
    }

    @Override
    protected Boolean onNetworkSuccess(NetworkRequest networkRequest, NetworkResponse response, App app) {
        return true;
    }
}
