/*
 * Asks the server whether a URL maps to an in-app route and returns the parsed ClientRouteMatch.
 * getNetworkRequest builds an unauthenticated request whose query carries the app key and the
 * percent-encoded URL. The anonymous JsonRequest's callback fills the match field, and
 * onNetworkSuccess later returns that same field. The field stays null when the server reports no
 * success.
 */
package org.fentaro.tasks.clientroutes;

import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.fentaro.R;
import org.fentaro.app.App;
import org.fentaro.app.CoachUrls;
import org.fentaro.network.common.JsonRequest;
import org.fentaro.network.common.JsonUtils;
import org.fentaro.network.common.NetworkRequest;
import org.fentaro.network.common.NetworkResponse;
import org.fentaro.tasks.NetworkRequestTask;

public class ClientRouteMatchTask extends NetworkRequestTask<ClientRouteMatch> {
    /**
     * Written by the JSON callback and read by onNetworkSuccess, so the callback must run before
     * the result is taken.
     */
    private ClientRouteMatch match;
    private final Uri uri;

    public ClientRouteMatchTask(Uri uri) {
        this.uri = uri;
    }

    @Override
    protected boolean requiresAuthentication() {
        return false;
    }

    @Override
    protected NetworkRequest getNetworkRequest(App app) {
        String utf8EncodedUri = "";
        try {
            utf8EncodedUri = URLEncoder.encode(uri.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // should never get here
        }

        return new JsonRequest(CoachUrls.apiBase() + "client-routes/match?appKey=" + app.getString(R.string.app_key) + "&url=" + utf8EncodedUri) {
            @Override
            public void onJsonResponse(JsonElement jsonElement) {
                JsonObject json = jsonElement.getAsJsonObject();
                boolean success = json.get("success").getAsBoolean();
                // A match is built only when success is true; otherwise the field is left
                // untouched.
                if(success) {
                    JsonObject matchJson = json.getAsJsonObject("match");
                    match = new ClientRouteMatch();
                    match.isMatch = JsonUtils.getAsBoolean(matchJson, "isMatch");

                    // route and params are optional keys; when a key is absent, that field on the
                    // match stays null.
                    if (matchJson.has("route")) {
                        match.route = parseRoute(JsonUtils.getAsString(matchJson, "route"));
                    }
                    if (matchJson.has("params")) {
                        match.params = parseParams(matchJson.getAsJsonObject("params"));
                    }
                }
            }

            // Copies the four ids and the two privacy flags from the params object into a new
            // ClientRouteParams.
            private ClientRouteParams parseParams(JsonObject json) {
                ClientRouteParams params = new ClientRouteParams();
                params.membershipId = JsonUtils.getAsLong(json, "membershipId");
                params.pageId = JsonUtils.getAsLong(json, "pageId");
                params.contentId = JsonUtils.getAsLong(json, "contentId");
                params.playlistId = JsonUtils.getAsLong(json, "playlistId");
                params.isPrivateMembership = JsonUtils.getAsBoolean(json, "isPrivateMembership");
                params.isPrivatePage = JsonUtils.getAsBoolean(json, "isPrivatePage");
                return params;
            }
        };
    }

    /**
     * Matches the server string by exact, case-sensitive name; null or any unlisted string, such
     * as "page", gives UNKNOWN.
     */
    private ClientRoute parseRoute(String route) {
        if(route == null) {
            return ClientRoute.UNKNOWN;
        }
        switch (route) {
            case "PAGE_CONTENT":
                return ClientRoute.PAGE_CONTENT;
            case "PAGE_PLAYLIST":
                return ClientRoute.PAGE_PLAYLIST;
            case "PAGE_PLAYLIST_CONTENT":
                return ClientRoute.PAGE_PLAYLIST_CONTENT;
            case "PAGE":
                return ClientRoute.PAGE;
            default:
                return ClientRoute.UNKNOWN;
        }
    }

    @Override
    protected ClientRouteMatch onNetworkSuccess(NetworkRequest networkRequest, NetworkResponse networkResponse, App app) {
        return match;
    }
}
