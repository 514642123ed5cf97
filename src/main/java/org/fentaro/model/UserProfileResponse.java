/*
 * One answer to a profile question, built from JSON, saved as a content provider row and
 * parcelable through Parceler. UserMembership.fromJson creates these from its userProfileResponses
 * array, and userMembershipId ties each answer to a membership.
 */
package org.fentaro.model;

import android.content.ContentValues;
import android.net.Uri;

import com.google.gson.JsonObject;

import org.fentaro.network.common.JsonUtils;
import org.fentaro.provider.CoachContentProvider;
import org.fentaro.repository.common.Entity;
import org.parceler.Parcel;

/**
 * The response of the user to one of the profile questions
 */

@Parcel
public class UserProfileResponse  implements Entity {

    // these are for the user_profile_response table
    public static final String USER_PROFILE_RESPONSE_ID = "profile_response_user_profile_response_id";
    /**
     * Column names in the response rows; toContentValues puts each field under one of them.
     */
    public static final String USER_MEMBERSHIP_ID       = "profile_response_user_membership_id";
    public static final String PROFILE_QUESTION_ID      = "profile_response_profile_question_id";
    public static final String RESPONSE                 = "profile_response_response";

    public static final Uri CONTENT_URI = CoachContentProvider.CONTENT_URI("user_profile_responses");

    public long userProfileResponseId;
    public long userMembershipId;
    public long profileQuestionId;
    public String response;

    /**
     * Reads the four fields from one element of a membership's response array. The JSON keys here
     * match the field names, unlike the column names.
     */
    public static UserProfileResponse fromJson(JsonObject obj) {
        UserProfileResponse userProfile = new UserProfileResponse();
        userProfile.userProfileResponseId = JsonUtils.getAsLong(obj, "userProfileResponseId");
        userProfile.userMembershipId      = JsonUtils.getAsLong(obj, "userMembershipId");
        userProfile.profileQuestionId     = JsonUtils.getAsLong(obj, "profileQuestionId");
        userProfile.response              = JsonUtils.getAsString(obj, "response");

        return userProfile;
    }
    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(USER_PROFILE_RESPONSE_ID, userProfileResponseId);
        values.put(USER_MEMBERSHIP_ID,       userMembershipId);
        values.put(PROFILE_QUESTION_ID,      profileQuestionId);
        values.put(RESPONSE,                 response);
        return values;
    }
}
