/*
 * Downloads the session user's notifications and makes them the only locally stored notifications
 * for that membership. The response handler parses each element of the "userNotifications" array
 * into the notifications list. onNetworkSuccess then deletes every stored notification whose
 * membership id matches the session user's, inserts the parsed ones in the same transaction, and
 * returns that list.
 */
package org.fentaro.tasks;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.fentaro.app.App;
import org.fentaro.app.CoachUrls;
import org.fentaro.model.UserNotification;
import org.fentaro.network.common.JsonRequest;
import org.fentaro.network.common.NetworkRequest;
import org.fentaro.network.common.NetworkResponse;
import org.fentaro.repository.common.Criteria;
import org.fentaro.repository.common.Repository;

public class UserNotificationsSyncTask extends NetworkRequestTask<List<UserNotification>> {
    private final List<UserNotification> notifications;

    public UserNotificationsSyncTask() {
        notifications = new ArrayList<>();
    }

    @Override
    protected NetworkRequest getNetworkRequest(App app) {
        String url = CoachUrls.apiBase() + "userNotifications";

        return new JsonRequest(url) {
            @Override
            public void onJsonResponse(JsonElement responseRoot) {
                final JsonObject json = responseRoot.getAsJsonObject();
                for (JsonElement item : json.getAsJsonArray("userNotifications")) {
                    notifications.add(UserNotification.fromUserNotificationJson(item.getAsJsonObject()));
                }
            }
        };
    }

    @Override
    protected List<UserNotification> onNetworkSuccess(NetworkRequest networkRequest, NetworkResponse response, App app) {
        // An empty array still runs the delete, leaving no stored notifications for this
        // membership. getSessionUser() must return non-null here because its membershipId is read
        // directly.
        new Repository.Transaction()
                .delete(UserNotification.CONTENT_URI,
                        Criteria.equals("user_notification_membership_id", app.getSessionUser().membershipId))
                .insert(notifications)
                .apply(app.getRepository());

        return notifications;
    }
}
