/*
 * Holds one profile question together with its options and the user's response. fromJson builds it
 * from server JSON, getContentUri and toContentValues store it through the content provider, and
 * ProfileQuestion$$Parcelable makes it parcelable. Only the scalar fields reach ContentValues;
 * options and response are left out. equals and hashCode use profileQuestionId alone, and
 * isValidResponse decides whether the current response can be accepted.
 */
package org.fentaro.model;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.fentaro.network.common.JsonUtils;
import org.fentaro.provider.CoachContentProvider;
import org.fentaro.repository.common.Entity;
import org.parceler.Parcel;

@Parcel
public class ProfileQuestion implements Entity {
    public static final String MEMBERSHIP_ID = "profile_question_membership_id";
    public static final String PROFILE_QUESTION_ID = "profile_question_id";
    public static final String NAME = "profile_question_name";
    public static final String TYPE = "profile_question_type";
    public static final String PROMPT = "profile_question_prompt";
    public static final String HELP_TEXT = "profile_question_help_text";
    public static final String PRIORITY = "profile_question_priority";
    public static final String OPTIONAL = "profile_question_optional";
    public static final String DEFERRED = "profile_question_deferred";

    /**
     * These are the values compared against type, and isValidResponse gives TYPE_BOOLEAN special
     * handling.
     */
    public static final String TYPE_SINGLE_CHOICE = "select-single";
    public static final String TYPE_BOOLEAN = "boolean";
    public static final String TYPE_TEXT = "text";

    public static final Uri CONTENT_URI = CoachContentProvider.CONTENT_URI("profile_questions");

    public long membershipId;
    public long profileQuestionId;
    public String name;
    public String type;
    public String prompt;
    public String helpText;
    public int priority;
    public boolean optional;
    public boolean deferred;

    /**
     * Both fields start non-null so fromJson can append options directly. Reading from a parcel
     * can still set options to null when null was written.
     */
    public List<ProfileOption> options = new ArrayList<>();
    public UserProfileResponse response = new UserProfileResponse();

    public static ProfileQuestion fromJson(JsonObject jsonObject) {
        ProfileQuestion profileQuestion = new ProfileQuestion();
        profileQuestion.profileQuestionId = JsonUtils.getAsLong(jsonObject, "profileQuestionId");
        profileQuestion.membershipId = JsonUtils.getAsLong(jsonObject, "membershipId");
        profileQuestion.name = JsonUtils.getAsString(jsonObject, "name");
        profileQuestion.type = JsonUtils.getAsString(jsonObject, "profileQuestionType");
        profileQuestion.prompt = JsonUtils.getAsString(jsonObject, "prompt");
        profileQuestion.helpText = JsonUtils.getAsString(jsonObject, "helpText");
        profileQuestion.priority = JsonUtils.getAsInt(jsonObject, "seq");
        profileQuestion.optional = JsonUtils.getAsBoolean(jsonObject, "optional");
        profileQuestion.deferred = JsonUtils.getAsBoolean(jsonObject, "isDeferred");

        // getAsJsonArray gives null when profileOptions is absent, which leaves options empty.
        // Otherwise each element is converted by ProfileOption.fromJson in array order.
        JsonArray jsonOptions = jsonObject.getAsJsonArray("profileOptions");
        if (jsonOptions != null) {
            for (JsonElement jsonOption : jsonOptions) {
                profileQuestion.options.add(ProfileOption.fromJson(jsonOption.getAsJsonObject()));
            }
        }
        return profileQuestion;
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(PROFILE_QUESTION_ID, profileQuestionId);
        contentValues.put(MEMBERSHIP_ID, membershipId);
        contentValues.put(NAME, name);
        contentValues.put(TYPE, type);
        contentValues.put(PROMPT, prompt);
        contentValues.put(HELP_TEXT, helpText);
        contentValues.put(PRIORITY, priority);
        // Booleans are stored as the integers 1 or 0.
        contentValues.put(OPTIONAL, optional ? 1 : 0);
        contentValues.put(DEFERRED, deferred ? 1 : 0);
        return contentValues;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass instead of using instanceof means an instance of a subclass is never
        // equal to a ProfileQuestion.
        if (o == null || getClass() != o.getClass()) return false;

        final ProfileQuestion that = (ProfileQuestion) o;
        return profileQuestionId == that.profileQuestionId;
    }

    /**
     * An optional question passes whatever its response holds. Otherwise a null or empty response
     * fails, and a boolean question passes only when the response text is exactly "true". For
     * example, type "boolean" with response "false" fails, while type "text" with "abc" passes.
     */
    public boolean isValidResponse() {
        if (optional) {
            return true;
        }

        if (response == null) {
            return false;
        } else if (TextUtils.isEmpty(response.response)) {
            return false;
        }

        return !(TYPE_BOOLEAN.equals(type) && !"true".equals(response.response));
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high and low halves. For example, id
        // 0x100000002 gives 1 ^ 2 = 3, which stays consistent with equals comparing only the id.
        return (int) (profileQuestionId ^ (profileQuestionId >>> 32));
    }
}
