/*
 * Fetches the guest notifications of a membership and replaces the stored notifications of that
 * membership with them. The JSON callback converts each "notifications" element with the
 * guest-specific parser. onNetworkSuccess runs one transaction that deletes the rows matching
 * membershipId and then inserts the new list.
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

public class MembershipGuestNotificationsSyncTask extends NetworkRequestTask<List<UserNotification>> {

    private final long membershipId;
    private final List<UserNotification> notifications;

    public MembershipGuestNotificationsSyncTask(long membershipId) {
        this.membershipId = membershipId;
        this.notifications = new ArrayList<>();
    }

    @Override
    protected NetworkRequest getNetworkRequest(App app) {
        return new JsonRequest(CoachUrls.apiBase() + "memberships/" + membershipId  + "/guestNotifications") {
            @Override
            public void onJsonResponse(JsonElement response) {
                JsonObject jsonObj = response.getAsJsonObject();
                // There is no has() check here, so the reply must contain a "notifications" array.
                for (JsonElement jsonElement : jsonObj.getAsJsonArray("notifications")) {
                    notifications.add(UserNotification.fromGuestNotificationJson(jsonElement.getAsJsonObject()));
                }
            }
        };
    }

    @Override
    protected List<UserNotification> onNetworkSuccess(NetworkRequest networkRequest,
                                                      NetworkResponse networkResponse, App app) {
        // Every stored notification of this membership is deleted, not only guest ones, before the
        // new list is inserted.
        new Repository.Transaction()
                .delete(UserNotification.CONTENT_URI, Criteria.equals("user_notification_membership_id", membershipId))
                .insert(notifications)
                .apply(app.getRepository());

        return notifications;
    }
}
