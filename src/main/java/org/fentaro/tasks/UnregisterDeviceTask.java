/*
 * Does the reverse of registration: it POSTs the udid, registration token, platform "android" and
 * app key to the unregister endpoint, logs the response and reports true. Unlike registration, it
 * never adds a membership id, so the body is the same whichever membership is active.
 */
package org.fentaro.tasks;

import android.util.Log;

import com.google.gson.JsonElement;

import org.json.JSONException;
import org.json.JSONObject;
import org.fentaro.R;
import org.fentaro.app.App;
import org.fentaro.app.CoachUrls;
import org.fentaro.network.common.JsonRequest;
import org.fentaro.network.common.NetworkRequest;
import org.fentaro.network.common.NetworkResponse;

public class UnregisterDeviceTask extends NetworkRequestTask<Boolean> {
    private final String udid;
    private final String registrationToken;

    public UnregisterDeviceTask(String udid, String registrationToken) {
        this.udid = udid;
        this.registrationToken = registrationToken;
    }

    @Override
    protected NetworkRequest getNetworkRequest(App app) {
        // Read from resources when the request is built and captured by the anonymous body builder
        // below.
        final String appKey = app.getString(R.string.app_key);
        String url = CoachUrls.apiBase() + "devices/unregister";

        NetworkRequest request = new JsonRequest(url) {
            @Override
            public String buildJsonBody(JSONObject root) throws JSONException {
                root.put("udid", udid);
                root.put("token", registrationToken);
                root.put("platform", "android");
                root.put("appKey", appKey);
                return root.toString();
            }

            @Override
            public void onJsonResponse(JsonElement responseRoot) {
                // Only logs the response; nothing is stored, and onNetworkSuccess returns true
                // without reading it.
                Log.d("Coach", "unregistered device: " + responseRoot.toString());
            }
        };

        request.setMethod("POST");

        return request;
    }

    @Override
    protected Boolean onNetworkSuccess(NetworkRequest networkRequest, NetworkResponse response, App app) {
        return true;
    }
}
