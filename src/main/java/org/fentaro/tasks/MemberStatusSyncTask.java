/*
 * Reads the current member's status, at present only the count of incomplete certs, without
 * storing it. The JSON callback builds a MemberStatus, and onNetworkSuccess returns the field it
 * set.
 */
package org.fentaro.tasks;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.fentaro.app.App;
import org.fentaro.app.CoachUrls;
import org.fentaro.model.MemberStatus;
import org.fentaro.network.common.JsonRequest;
import org.fentaro.network.common.JsonUtils;
import org.fentaro.network.common.NetworkRequest;
import org.fentaro.network.common.NetworkResponse;

public class MemberStatusSyncTask extends NetworkRequestTask<MemberStatus> {

    private MemberStatus memberStatus;

    @Override
    protected NetworkRequest getNetworkRequest(App app) {
        // The id is taken from the session user when the request is built.
        long userMembershipId = app.getSessionUser().userMembershipId;
        String url = CoachUrls.apiBase() + "userMemberships/" + userMembershipId + "/status";

        return new JsonRequest(url) {
            @Override
            public void onJsonResponse(JsonElement jsonElement) {
                // The status is created before the key check, so a reply without "memberStatus"
                // still yields a non-null status with default values.
                memberStatus = new MemberStatus();
                JsonObject jsonObj = jsonElement.getAsJsonObject();
                if (jsonObj.has("memberStatus")) {
                    JsonObject memberObj = jsonObj.getAsJsonObject("memberStatus");
                    memberStatus.incompleteCerts = JsonUtils.getAsInt(memberObj, "incompleteCerts");
                }
            }
        };
    }

    @Override
    protected MemberStatus onNetworkSuccess(NetworkRequest networkRequest, NetworkResponse networkResponse, App app) {
        return memberStatus;
    }
}
