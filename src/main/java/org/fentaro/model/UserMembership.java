/*
 * Holds one user's membership record. fromJson builds it from a JSON object, toContentValues and
 * CONTENT_URI store it as a content provider row, and the Parceler annotation makes it parcelable.
 * The profile responses parsed with it travel in the object and in parcels, but they are not part
 * of its row.
 */
package org.fentaro.model;

import android.content.ContentValues;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.fentaro.network.common.JsonUtils;
import org.fentaro.provider.CoachContentProvider;
import org.fentaro.repository.common.Entity;
import org.parceler.Parcel;

/**
 * A user's membership.
 */
@Parcel
public class UserMembership implements Entity {
    // table fields
    public static final String USER_MEMBERSHIP_ID = "user_membership_id";
    /**
     * Column names for the membership rows, each used once as a key in toContentValues.
     */
    public static final String MEMBERSHIP_ID = "user_membership_membership_id";
    public static final String FIRST_NAME = "user_membership_first_name";
    public static final String LAST_NAME = "user_membership_last_name";
    public static final String EMAIL = "user_membership_email";
    public static final String MEMBER_NUMBER = "user_membership_member_number";
    public static final String HAS_INCOMPLETE_PROFILE = "user_membership_has_incomplete_profile";

    public static final Uri CONTENT_URI = CoachContentProvider.CONTENT_URI("user_memberships");

    public long userMembershipId;
    public long membershipId;
    public String firstName;
    public String lastName;
    public String email;
    public String memberNumber;
    public boolean hasIncompleteProfile;

    /**
     * Starts empty so fromJson can append without a null check. A parcel read can still leave it
     * null when a null list was written.
     */
    public List<UserProfileResponse> profileResponses = new ArrayList<>();

    public static UserMembership fromJson(JsonObject obj) {
        UserMembership userMembership = new UserMembership();
        userMembership.userMembershipId = JsonUtils.getAsLong(obj, "userMembershipId");
        userMembership.membershipId = JsonUtils.getAsLong(obj, "membershipId");
        userMembership.firstName = JsonUtils.getAsString(obj, "firstName");
        userMembership.lastName = JsonUtils.getAsString(obj, "lastName");
        userMembership.email = JsonUtils.getAsString(obj, "email");
        // memberNumber is read from the "membershipNumber" key.
        userMembership.memberNumber = JsonUtils.getAsString(obj, "membershipNumber");
        userMembership.hasIncompleteProfile = JsonUtils.getAsBoolean(obj, "hasIncompleteProfile");

        // obj is checked only here, before its array is read, and a null obj leaves the responses
        // list empty.
        if (obj != null) {
            JsonArray responses = obj.getAsJsonArray("userProfileResponses");
            if (responses != null) {
                // Each array element must be a JSON object, because getAsJsonObject is called on
                // it.
                for (JsonElement response : responses) {
                    userMembership.profileResponses.add(UserProfileResponse.fromJson(response.getAsJsonObject()));
                }
            }
        }

        return userMembership;
    }

    /**
     * String concatenation turns a null part into the word null, so firstName Ana with lastName
     * null gives "Ana null".
     */
    public String fullName() {
        return firstName + " " + lastName;
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(USER_MEMBERSHIP_ID, userMembershipId);
        values.put(MEMBERSHIP_ID, membershipId);
        values.put(FIRST_NAME, firstName);
        values.put(LAST_NAME, lastName);
        values.put(EMAIL, email);
        values.put(MEMBER_NUMBER, memberNumber);
        // Stored as 1 or 0.
        values.put(HAS_INCOMPLETE_PROFILE, hasIncompleteProfile ? 1 : 0);
        return values;
    }
}
