/*
 * Fetches one whiteboard by id and parses the whole response root as that whiteboard. It then
 * swaps the stored row having that id for the parsed object in one transaction and returns the
 * parsed whiteboard.
 */
package org.fentaro.tasks;

import com.google.gson.JsonElement;

import org.fentaro.app.App;
import org.fentaro.app.CoachUrls;
import org.fentaro.model.Whiteboard;
import org.fentaro.network.common.JsonRequest;
import org.fentaro.network.common.NetworkRequest;
import org.fentaro.network.common.NetworkResponse;
import org.fentaro.repository.common.Criteria;
import org.fentaro.repository.common.Repository;

public class WhiteboardDetailSyncTask extends NetworkRequestTask<Whiteboard> {
    private final long whiteboardId;
    /**
     * Assigned by the response handler; it stays null if no response was parsed.
     */
    private Whiteboard whiteboard;

    public WhiteboardDetailSyncTask(long whiteboardId) {
        this.whiteboardId = whiteboardId;
    }

    @Override
    protected NetworkRequest getNetworkRequest(App app) {
        final String url = CoachUrls.apiBase()
                + "whiteboards/" + whiteboardId;

        return new JsonRequest(url) {
            @Override
            public void onJsonResponse(JsonElement responseRoot) {
                whiteboard = Whiteboard.fromJson(responseRoot.getAsJsonObject());
            }
        };
    }

    @Override
    protected Whiteboard onNetworkSuccess(NetworkRequest networkRequest, NetworkResponse response, App app) {
        // Deleting by the requested id before inserting makes the parsed object replace the stored
        // row rather than sit beside it.
        new Repository.Transaction()
                .delete(Whiteboard.CONTENT_URI, Criteria.equals("whiteboard_id", whiteboardId))
                .insert(whiteboard)
                .apply(app.getRepository());

        return whiteboard;
    }
}
