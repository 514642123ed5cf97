/*
 * Models a notification from the backend in two JSON shapes. User notifications wrap a nested
 * notification object, while guest notifications are that object alone, and parseNotification
 * handles both. The result becomes a content provider row through toContentValues. Equality uses
 * notificationId only, so the same notification received twice compares equal and hashes alike.
 */
package org.fentaro.model;

import android.content.ContentValues;
import android.net.Uri;

import com.google.gson.JsonObject;

import java.util.Date;

import org.fentaro.network.common.JsonUtils;
import org.fentaro.provider.CoachContentProvider;
import org.fentaro.repository.common.Entity;

/**
 * A user notification received from the backend
 */
public class UserNotification implements Entity {

    /**
     * Values to compare with statusId, which is read from the backend's notificationStatusId
     * field.
     */
    public static final int STATUS_SENT = 3;
    public static final int STATUS_READ = 4;

    // these are for the user_notification table
    public static final String USER_NOTIFICATION_ID = "user_notification_id";
    public static final String MEMBERSHIP_ID = "user_notification_membership_id";
    public static final String NOTIFICATION_ID = "user_notification_notification_id";
    public static final String MESSAGE = "user_notification_message";
    public static final String STATUS_ID = "user_notification_status_id";
    public static final String TRIGGER_TIME = "user_notification_trigger_time";
    public static final String CONTENT_ID = "user_notification_content_id";
    public static final String CONTENT_TITLE = "user_notification_content_title";
    public static final String CONTENT_TYPE = "user_notification_content_type";

    public static final Uri CONTENT_URI = CoachContentProvider.CONTENT_URI("user_notifications");

    public long userNotificationId;
    public long membershipId;
    public int statusId;    //Notification status, e.g. STATUS_SENT or STATUS_READ
    public String message;
    public long notificationId;
    public Content.ContentType contentType;
    public long contentId;
    public String contentTitle;
    public Date triggerTime;

    /**
     * True only when a content block supplied a title and a positive id. For example, title Intro
     * with contentId 0 gives false.
     */
    public boolean hasAttachment() {
        return contentTitle != null && contentId > 0;
    }

    /**
     * The nested notification supplies the shared fields. The outer object then sets
     * userNotificationId and overwrites the statusId read from the inner object, so the outer
     * status wins.
     */
    public static UserNotification fromUserNotificationJson(JsonObject obj) {
        JsonObject notification = obj.getAsJsonObject("notification");
        UserNotification un = parseNotification(notification);
        un.userNotificationId = JsonUtils.getAsLong(obj, "userNotificationId");
        un.statusId = JsonUtils.getAsInt(obj, "notificationStatusId");

        return un;
    }

    private static UserNotification parseNotification(JsonObject notification) {
        UserNotification userNotification = new UserNotification();
        userNotification.notificationId = JsonUtils.getAsLong(notification, "notificationId");
        // triggerTime is read as milliseconds since the epoch, the same form toContentValues
        // writes back.
        userNotification.triggerTime = new Date(JsonUtils.getAsLong(notification, "triggerTime"));
        userNotification.message = JsonUtils.getAsString(notification, "message");
        userNotification.statusId = JsonUtils.getAsInt(notification, "notificationStatusId");
        userNotification.membershipId = JsonUtils.getAsLong(notification, "membershipId");
        // Without a content key, the content fields keep their defaults: id 0, title and type
        // null.
        if(notification.has("content")) {
            JsonObject contentEl = notification.getAsJsonObject("content");
            userNotification.contentId = JsonUtils.getAsLong(contentEl, "contentId");
            // valueOf needs the exact name of a ContentType constant, and any other string throws
            // IllegalArgumentException.
            userNotification.contentType = Content.ContentType.valueOf(JsonUtils.getAsString(contentEl, "contentType"));
            userNotification.contentTitle = JsonUtils.getAsString(contentEl, "title");
        }
        return userNotification;
    }

    /**
     * A guest notification has no wrapper, so userNotificationId stays 0 and statusId comes from
     * the notification itself.
     */
    public static UserNotification fromGuestNotificationJson(JsonObject notification) {
        return parseNotification(notification);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserNotification that = (UserNotification) o;

        // userNotificationId and all other fields are ignored, so two user notifications for the
        // same notification are equal.
        return notificationId == that.notificationId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the way Long.hashCode does. For id 0x100000002 the xor
        // gives 0x100000003, and the cast keeps 3.
        return (int) (notificationId ^ (notificationId >>> 32));
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(USER_NOTIFICATION_ID, userNotificationId);
        values.put(NOTIFICATION_ID, notificationId);
        values.put(MEMBERSHIP_ID, membershipId);
        values.put(MESSAGE, message);
        values.put(STATUS_ID, statusId);
        // Relies on triggerTime being set, which both parse paths do.
        values.put(TRIGGER_TIME, triggerTime.getTime());
        values.put(CONTENT_ID, contentId);
        values.put(CONTENT_TITLE, contentTitle);
        // The type is stored by enum name so valueOf can restore it. With no content, the column
        // is not put at all.
        if(contentType != null) {
            values.put(CONTENT_TYPE, contentType.name());
        }
        return values;
    }

}
