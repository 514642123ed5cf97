/*
 * Sends a single ClientEvent to the server as a POST whose body is built at send time from the
 * event and the app's active membership. Platform, action and target type are always written. Each
 * optional target and referrer field is written only when it is non-null. An event from
 * logHomeView, for instance, carries only platform, action and target type, plus membershipId when
 * a membership is active. The response is ignored, and the result is always true.
 */
package org.fentaro.tasks.clientevents;

import com.google.gson.JsonElement;

import org.json.JSONException;
import org.json.JSONObject;
import org.fentaro.app.App;
import org.fentaro.app.CoachUrls;
import org.fentaro.model.Membership;
import org.fentaro.network.common.JsonRequest;
import org.fentaro.network.common.NetworkRequest;
import org.fentaro.network.common.NetworkResponse;
import org.fentaro.tasks.NetworkRequestTask;

/**
 * Posts one ClientEvent to "client-events". It overrides requiresAuthentication to return
 * false.
 */
public class ClientEventLogTask extends NetworkRequestTask<Boolean> {
    private final ClientEvent clientEvent;

    public ClientEventLogTask(ClientEvent clientEvent) {
        this.clientEvent = clientEvent;
    }

    @Override
    protected NetworkRequest getNetworkRequest(final App app) {
        final String url = CoachUrls.apiBase() + "client-events";

        NetworkRequest request = new JsonRequest(url) {
            @Override
            public String buildJsonBody(JSONObject root) throws JSONException {
                // Looked up when the body is built rather than kept in the event, so the id is
                // that of whichever membership is active at send time. With none active,
                // membershipId is omitted.
                Membership activeMembership = app.getMembershipService().getActiveMembership();

                if (activeMembership != null) {
                    root.put("membershipId", activeMembership.membershipId);
                }

                root.put("platform", clientEvent.getPlatform());
                // The enum constants are put into the body as objects, not converted first.
                root.put("action", clientEvent.getAction());

                root.put("targetType", clientEvent.getTargetType());

                // Each optional key is added only when its value is set. For example, a content
                // view with no referrer page sends the three target fields and no referrer keys.
                if (clientEvent.getTargetId() != null) {
                    root.put("targetId", clientEvent.getTargetId());
                }

                if (clientEvent.getTargetMembershipId() != null) {
                    root.put("targetMembershipId", clientEvent.getTargetMembershipId());
                }

                if (clientEvent.getTargetTitle() != null) {
                    root.put("targetTitle", clientEvent.getTargetTitle());
                }

                if (clientEvent.getReferrerType() != null) {
                    root.put("referrerType", clientEvent.getReferrerType());
                }

                if (clientEvent.getReferrerId() != null) {
                    root.put("referrerId", clientEvent.getReferrerId());
                }

                if (clientEvent.getReferrerMembershipId() != null) {
                    root.put("referrerMembershipId", clientEvent.getReferrerMembershipId());
                }

                if (clientEvent.getReferrerTitle() != null) {
                    root.put("referrerTitle", clientEvent.getReferrerTitle());
                }

                return root.toString();
            }

            // The response body is not read; a successful response alone makes the task return
            // true.
            @Override
            public void onJsonResponse(JsonElement responseRoot) {

            }
        };

        request.setMethod("POST");

        return request;
    }

    @Override
    protected Boolean onNetworkSuccess(NetworkRequest networkRequest, NetworkResponse response, App app) {
        return true;
    }

    @Override
    protected boolean requiresAuthentication() {
        return false;
    }
}
