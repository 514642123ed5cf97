/*
 * Loads user memberships, each with the profile responses it holds, from the content provider. The
 * constructor joins user memberships to their membership and to their profile responses, then
 * fixes the column list. getResultsFromCursor reads those columns by position and groups the rows
 * into one UserMembership per id. Each row may add one response, and a response id already held is
 * skipped. No sort order is set here, so memberships appear in the order their first row arrives.
 */
package org.fentaro.repository;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.fentaro.model.Membership;
import org.fentaro.model.UserMembership;
import org.fentaro.model.UserProfileResponse;
import org.fentaro.provider.CoachContentProvider;
import org.fentaro.provider.common.JoinTableStatement;
import org.fentaro.repository.common.Query;

public class UserMembershipQuery extends Query<UserMembership> {

    public UserMembershipQuery() {
        super(CoachContentProvider.CONTENT_URI(
                new JoinTableStatement("user_memberships")
                    .leftOuterJoin("memberships", "user_membership_membership_id", "membership_id")
                    .leftOuterJoin("user_profile_responses", "user_membership_id", "profile_response_user_membership_id")
                .build()
        ));

        configureProjection();
    }

    /**
     * Positions used when reading: user membership 0-6, membership title 7, profile response 8-11.
     */
    private void configureProjection() {
        setProjection(
                new String[] {
                        "user_membership_id",
                        "user_membership_first_name",
                        "user_membership_last_name",
                        "user_membership_email",
                        "user_membership_member_number",
                        "user_membership_membership_id",
                        "user_membership_has_incomplete_profile",
                        "membership_title",
                        "profile_response_user_profile_response_id",
                        "profile_response_user_membership_id",
                        "profile_response_profile_question_id",
                        "profile_response_response"
                }
        );
    }

    @Override
    public List<UserMembership> getResultsFromCursor(Cursor cursor) {
        List<UserMembership> userMemberships = new ArrayList<>();

        if (cursor != null) {

            if (cursor.moveToFirst()) {
                do {
                    long user_membership_id = cursor.getLong(0);

                    UserMembership userMembership = null;
                    // Each row scans every membership read so far, so grouping holds even when the
                    // rows of one membership are not adjacent.
                    for (UserMembership um:userMemberships) {
                        if(um.userMembershipId == user_membership_id) {
                            userMembership = um;

                            break;
                        }
                    }
                    // Fields come from the first row for this id; later rows only contribute
                    // responses.
                    if (userMembership == null) {
                        userMembership = new UserMembership();
                        userMembership.userMembershipId = cursor.getLong(0);
                        userMembership.firstName = cursor.getString(1);
                        userMembership.lastName = cursor.getString(2);
                        userMembership.email = cursor.getString(3);
                        userMembership.memberNumber = cursor.getString(4);
                        userMembership.membershipId = cursor.getLong(5);
                        // The flag is stored as an integer, and only 1 counts as true.
                        userMembership.hasIncompleteProfile = (1 == cursor.getInt(6));
                        userMemberships.add(userMembership);
                    }


                    Membership membership = new Membership();
                    membership.membershipId = userMembership.membershipId;
                    membership.title = cursor.getString(7);

                    UserProfileResponse userProfileResponse = new UserProfileResponse();
                    // The response id is read first to decide whether this row carries a response
                    // and whether that response is new.
                    userProfileResponse.userProfileResponseId = cursor.getLong(8);

                    // Zero or below means no response was joined on this row, as for a membership
                    // with no joined responses.
                    if (userProfileResponse.userProfileResponseId > 0) {
                        boolean found = false;
                        // Responses are compared by id only. A repeat is skipped without changing
                        // the response already stored.
                        for (UserProfileResponse upr:userMembership.profileResponses) {
                            if(upr.userProfileResponseId == userProfileResponse.userProfileResponseId) {
                                found = true;

                                break;
                            }
                        }

                        if(!found) {

                            userProfileResponse.userMembershipId = cursor.getLong(9);
                            userProfileResponse.profileQuestionId = cursor.getLong(10);
                            userProfileResponse.response = cursor.getString(11);
                            userMembership.profileResponses.add(userProfileResponse);
                        }
                    }
                } while (cursor.moveToNext());
            }
            // The cursor is closed here, so the caller cannot reuse it.
            cursor.close();
        }

        return userMemberships;
    }


    @Override
    public UserMembership readFromCursor(Cursor cursor) {
        return new UserMembership();
    }
}
