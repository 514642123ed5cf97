/*
 * Loads memberships left-joined to their sponsor, ordered by membership title, and maps each row
 * to one Membership, attaching a Sponsor only when the joined sponsor id is positive.
 */
package org.fentaro.repository;

import android.database.Cursor;

import org.fentaro.model.Membership;
import org.fentaro.model.Sponsor;
import org.fentaro.provider.CoachContentProvider;
import org.fentaro.provider.common.JoinTableStatement;
import org.fentaro.repository.common.Query;

public class MembershipQuery extends Query<Membership> {

    public MembershipQuery() {
        super(CoachContentProvider.CONTENT_URI(new JoinTableStatement("memberships").leftOuterJoin("sponsors", "membership_sponsor_id", "sponsor_id").build()));
        configureProjection();
        addOrderBy("membership_title", true);
    }

    private void configureProjection() {
        // Positions here are the indexes readFromCursor uses: 0 to 8 for the membership, 9 to 14
        // for the sponsor.
        setProjection(new String[] { "membership_id", "membership_token", "membership_title", "membership_subtitle", "membership_logo_image_uuid", "membership_cover_image_uuid", "membership_is_private", "membership_properties_json", "membership_type_json", "sponsor_id", "sponsor_title", "sponsor_detail", "sponsor_image_uuid", "sponsor_target_link_url", "sponsor_membership_id" });
    }

    public Membership readFromCursor(Cursor cursor) {
        Membership model = new Membership();

        model.membershipId = cursor.getLong(0);
        model.token = cursor.getString(1);
        model.title = cursor.getString(2);
        model.subTitle = cursor.getString(3);
        model.logoImageUuid = cursor.getString(4);
        model.coverImageUuid = cursor.getString(5);
        // The private flag is true only when the column holds exactly 1; any other number reads as
        // false.
        model.isPrivate = (1 == cursor.getLong(6));
        model.propertiesJson = cursor.getString(7);
        model.membershipTypeJson = cursor.getString(8);

        Sponsor sponsor = new Sponsor();
        sponsor.sponsorId = cursor.getLong(9);
        // The sponsor id gates the other sponsor columns: a zero or negative id leaves
        // model.sponsor unset and columns 10 to 14 unread, while a positive id such as 3 fills all
        // five fields and attaches the sponsor.
        if (sponsor.sponsorId > 0) {
            sponsor.title = cursor.getString(10);
            sponsor.detail = cursor.getString(11);
            sponsor.imageUuid = cursor.getString(12);
            sponsor.targetLinkUrl = cursor.getString(13);
            sponsor.membershipId = cursor.getLong(14);
            model.sponsor = sponsor;
        }

        return model;
    }
}
