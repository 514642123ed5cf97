/*
 * Reads content shares from content_shares, left-joined to user_memberships on the recipient id,
 * and turns each cursor row into one ContentShare with the recipient's id and names attached. The
 * projection fixes the column order that readFromCursor reads by index.
 */
package org.fentaro.repository;

import android.database.Cursor;

import java.util.Date;

import org.fentaro.model.ContentShare;
import org.fentaro.model.UserMembership;
import org.fentaro.provider.CoachContentProvider;
import org.fentaro.provider.common.JoinTableStatement;
import org.fentaro.repository.common.Query;

public class ContentShareQuery extends Query<ContentShare> {

    public ContentShareQuery() {
        super(CoachContentProvider.CONTENT_URI(new JoinTableStatement("content_shares").leftOuterJoin("user_memberships", "content_share_recipient_id", "user_membership_id").build()));
        configureProjection();
    }

    private void configureProjection() {
        // This order is what readFromCursor relies on: index 0 is content_share_id and index 10 is
        // the recipient's last name, so adding or moving a name means renumbering the reads.
        setProjection(new String[] { "content_share_id", "content_share_content_id", "content_share_content_type", "content_share_owner_id", "content_share_recipient_id", "content_share_status", "content_share_time_created", "content_share_time_modified", "user_membership_id", "user_membership_first_name", "user_membership_last_name" });
    }

    public ContentShare readFromCursor(Cursor cursor) {
        ContentShare model = new ContentShare();
        model.contentShareId = cursor.getLong(0);
        model.contentId = cursor.getLong(1);
        model.contentType = cursor.getString(2);
        model.ownerId = cursor.getLong(3);
        model.recipientId = cursor.getLong(4);
        model.status = cursor.getString(5);
        // Both time columns hold longs wrapped with new Date(long), which reads them as
        // milliseconds since the epoch.
        model.timeCreated = new Date(cursor.getLong(6));
        model.timeModified = new Date(cursor.getLong(7));
        // A recipient object is built for every row, whatever the join found.
        model.recipient = new UserMembership();
        model.recipient.userMembershipId = cursor.getLong(8);
        model.recipient.firstName = cursor.getString(9);
        model.recipient.lastName = cursor.getString(10);
        return model;
    }
}
