/*
 * Reads user notifications from the content provider as flat rows, one UserNotification per row,
 * ordered by trigger time. readFromCursor reads the projected columns with a rising index, so the
 * projection order and the read order must stay in step.
 */
package org.fentaro.repository;

import android.database.Cursor;

import java.util.Date;

import org.fentaro.model.Content;
import org.fentaro.model.UserNotification;
import org.fentaro.provider.CoachContentProvider;
import org.fentaro.provider.common.JoinTableStatement;
import org.fentaro.repository.common.Query;

public class UserNotificationQuery extends Query<UserNotification> {

    public UserNotificationQuery() {
        super(CoachContentProvider.CONTENT_URI(
                new JoinTableStatement("user_notifications")
                .build()
        ));

        configureProjection();

        addOrderBy("user_notification_trigger_time", false);
    }

    private void configureProjection() {
        // The nine columns here are read by position in readFromCursor, from 0 to 8.
        setProjection(
                new String[] {
                        "user_notification_id",
                        "user_notification_notification_id",
                        "user_notification_membership_id",
                        "user_notification_message",
                        "user_notification_trigger_time",
                        "user_notification_status_id",
                        "user_notification_content_id",
                        "user_notification_content_title",
                        "user_notification_content_type"
                }
        );
    }

    @Override
    public UserNotification readFromCursor(Cursor cursor) {
        UserNotification userNotification = new UserNotification();

        int i = 0;
        userNotification.userNotificationId = cursor.getLong(i++);
        userNotification.notificationId = cursor.getLong(i++);
        userNotification.membershipId = cursor.getLong(i++);
        userNotification.message = cursor.getString(i++);
        // The stored trigger time is taken as milliseconds since the epoch.
        userNotification.triggerTime = new Date(cursor.getLong(i++));
        userNotification.statusId = cursor.getInt(i++);
        // Status is read as an int and the ids as longs, so each column's type must fit its
        // getter.
        userNotification.contentId = cursor.getLong(i++);
        userNotification.contentTitle = cursor.getString(i++);
        // Content type is read last and may be null; in that case contentType is left unset.
        String contentType = cursor.getString(i++);

        // valueOf needs the exact constant name, and an unknown value throws
        // IllegalArgumentException.
        if(contentType != null)
            userNotification.contentType = Content.ContentType.valueOf(contentType);

        return userNotification;
    }
}
