/*
 * Searches a membership's members by a free-text query and a last name, and returns the matching
 * members. getNetworkRequest builds the search URL and a JSON request whose callback turns each
 * entry of the "matches" array into a MemberMatch. The callback keeps the list in memberMatches,
 * and onNetworkSuccess only hands back that field, so it stays null unless the callback ran first.
 */
package org.fentaro.tasks;

import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.fentaro.app.App;
import org.fentaro.app.CoachUrls;
import org.fentaro.network.common.JsonRequest;
import org.fentaro.network.common.JsonUtils;
import org.fentaro.network.common.NetworkRequest;
import org.fentaro.network.common.NetworkResponse;

public class FindMemberTask extends NetworkRequestTask<List<FindMemberTask.MemberMatch>> {

    private final long membershipId;
    private final SearchParameters parameters;

    private List<MemberMatch> memberMatches;

    public FindMemberTask(long membershipId, SearchParameters parameters) {
        this.membershipId = membershipId;
        this.parameters = parameters;
    }

    @Override
    protected NetworkRequest getNetworkRequest(App app) {
        // Both inputs pass through Uri.encode so spaces and reserved characters cannot break the
        // query string; for example, a query of "Ann Lee" is sent as "Ann%20Lee".
        String url = CoachUrls.apiBase() + "memberships/" + membershipId + "/members/search?query="
                + Uri.encode(parameters.query) + "&lastName=" + Uri.encode(parameters.lastName);

        return new JsonRequest(url) {

            @Override
            public void onJsonResponse(JsonElement response) {
                List<MemberMatch> matches = new ArrayList<>();
                JsonObject jsonObj = response.getAsJsonObject();
                // A reply without a "matches" key produces an empty list rather than null.
                if (jsonObj.has("matches")) {
                    for (JsonElement matchElement : jsonObj.getAsJsonArray("matches")) {
                        JsonObject matchObj = matchElement.getAsJsonObject();

                        MemberMatch match = new MemberMatch();
                        match.userMembershipId = JsonUtils.getAsLong(matchObj, "userMembershipId");
                        // The server's "membershipNumber" key is stored in memberNumber.
                        match.memberNumber = JsonUtils.getAsString(matchObj, "membershipNumber");
                        match.firstName = JsonUtils.getAsString(matchObj, "firstName");
                        match.lastName = JsonUtils.getAsString(matchObj, "lastName");
                        matches.add(match);
                    }
                }

                // The field is assigned only after the loop, so it is never seen partly filled.
                memberMatches = matches;
            }
        };
    }

    @Override
    protected List<MemberMatch> onNetworkSuccess(NetworkRequest networkRequest, NetworkResponse networkResponse, App app) {
        return memberMatches;
    }

    /**
     * Raw search inputs; both are URL-encoded when the request URL is built.
     */
    public static class SearchParameters {
        public String query;
        public String lastName; // The query string of the user's last name
    }

    /**
     * One search hit, filled from one element of the "matches" array.
     */
    public static class MemberMatch {
        public long userMembershipId;
        public String memberNumber;
        public String firstName;
        public String lastName;
    }
}
