/*
 * Loads whiteboards from the content provider, each with its share and the share's owner when one
 * exists. The class also supplies ownedBy to filter a user's own boards. The constructor joins
 * whiteboards to content shares of type WHITEBOARD and those shares to the owning user membership,
 * then fixes the column list and sort order. getResultsFromCursor reads columns by position and
 * makes one Whiteboard per id. It sets the board's share from any row that carries a share id
 * above zero.
 */
package org.fentaro.repository;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.fentaro.model.ContentShare;
import org.fentaro.model.UserMembership;
import org.fentaro.model.Whiteboard;
import org.fentaro.provider.CoachContentProvider;
import org.fentaro.provider.common.JoinTableStatement;
import org.fentaro.repository.common.Criteria;
import org.fentaro.repository.common.Query;

public class WhiteboardQuery extends Query<Whiteboard> {

    public WhiteboardQuery() {
        super(CoachContentProvider.CONTENT_URI(
                new JoinTableStatement("whiteboards")
                        .leftOuterJoin("content_shares", "content_share_content_id", "whiteboard_id")
                        .andEqualsValue("content_share_content_type", "WHITEBOARD")
                        .leftOuterJoin("user_memberships", "content_share_owner_id", "user_membership_id")
                        .build()
        ));

        configureProjection();

        // Boards are sorted by last modified time, then by title.
        addOrderBy("whiteboard_time_modified", false);
        addOrderBy("whiteboard_title", true);
    }

    /**
     * The boards the user made in their membership: the Mine tab, and the ones the editor may replace.
     */
    public static Criteria ownedBy(UserMembership user) {
        // All three conditions must hold. A system board never matches, and a board matches only
        // when both its membership id and its user membership id equal the given user's.
        return Criteria.and(
                Criteria.equals("whiteboard_is_system", false),
                Criteria.equals("whiteboard_membership_id", user.membershipId),
                Criteria.equals("whiteboard_user_membership_id", user.userMembershipId)
        );
    }

    private void configureProjection() {
        // Read by position: whiteboard 0-6, share 7-11, owner 12-14, whiteboard owner 15-16.
        setProjection(
                new String [] {
                        "whiteboard_id",
                        "whiteboard_title",
                        "whiteboard_asset_pack",
                        "whiteboard_data",
                        "whiteboard_is_system",
                        "whiteboard_time_created",
                        "whiteboard_time_modified",
                        "content_share_id",
                        "content_share_owner_id",
                        "content_share_status",
                        "content_share_time_created",
                        "content_share_time_modified",
                        "user_membership_id",
                        "user_membership_first_name",
                        "user_membership_last_name",
                        "whiteboard_membership_id",
                        "whiteboard_user_membership_id"
                }
        );
    }

    @Override
    public List<Whiteboard> getResultsFromCursor(Cursor cursor) {
        List<Whiteboard> whiteboards = new ArrayList<>();

        if (cursor != null) {

            if (cursor.moveToFirst()) {
                do {
                    long whiteboard_id = cursor.getLong(0);

                    Whiteboard whiteboard = null;
                    // Each row scans every whiteboard read so far, so the rows of one board need
                    // not be adjacent.
                    for (Whiteboard w:whiteboards) {
                        if(w.whiteboardId == whiteboard_id) {
                            whiteboard = w;

                            break;
                        }
                    }

                    if (whiteboard == null) {
                        whiteboard = new Whiteboard();
                        whiteboard.whiteboardId = cursor.getLong(0);
                        whiteboard.title = cursor.getString(1);
                        whiteboard.assetPack = cursor.getString(2);
                        whiteboard.data = cursor.getString(3);
                        // Only 1 counts as true.
                        whiteboard.isSystem = (1 == cursor.getInt(4));
                        whiteboard.timeCreated = new Date(cursor.getLong(5));
                        whiteboard.timeModified = new Date(cursor.getLong(6));
                        // The membership ids sit at 15 and 16, after the owner columns, so they
                        // are read out of sequence.
                        whiteboard.membershipId = cursor.getLong(15);
                        whiteboard.userMembershipId = cursor.getLong(16);
                        whiteboards.add(whiteboard);
                    }


                    // Zero or below means no share was joined on this row.
                    long share_content_share_id = cursor.getLong(7);

                    if(share_content_share_id > 0) {
                        // A new ContentShare is built on each row that has a share, so when a
                        // board has several share rows, the one read last is kept.
                        whiteboard.share = new ContentShare();
                        whiteboard.share.contentShareId = share_content_share_id;
                        // Content id and type are filled in from the whiteboard rather than read,
                        // which matches the WHITEBOARD condition on the share join.
                        whiteboard.share.contentId = whiteboard_id;
                        whiteboard.share.contentType = "WHITEBOARD";
                        whiteboard.share.ownerId = cursor.getLong(8);
                        whiteboard.share.status = cursor.getString(9);
                        whiteboard.share.timeCreated = new Date(cursor.getLong(10));
                        whiteboard.share.timeModified = new Date(cursor.getLong(11));
                        // The owner is built from the user membership joined through the share's
                        // owner id, and only its id and names are filled.
                        whiteboard.share.owner = new UserMembership();
                        whiteboard.share.owner.userMembershipId = cursor.getLong(12);
                        whiteboard.share.owner.firstName = cursor.getString(13);
                        whiteboard.share.owner.lastName = cursor.getString(14);
                    }
                } while (cursor.moveToNext());
            }
            // The cursor is closed here, so the caller must not use it afterwards.
            cursor.close();
        }

        return whiteboards;
    }


    @Override
    public Whiteboard readFromCursor(Cursor cursor) {
        return new Whiteboard();
    }
}
