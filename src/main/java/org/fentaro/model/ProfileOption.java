/*
 * Represents one selectable answer to a profile question, parsed from JSON and stored in the
 * profile_options table.
 */
package org.fentaro.model;

import android.content.ContentValues;
import android.net.Uri;

import com.google.gson.JsonObject;

import org.fentaro.network.common.JsonUtils;
import org.fentaro.provider.CoachContentProvider;
import org.fentaro.repository.common.Entity;
import org.parceler.Parcel;

@Parcel
public class ProfileOption implements Entity {

	public long profileOptionId;
	public long profileQuestionId;
	public String prompt;
	public int priority;

	public static ProfileOption fromJson(JsonObject jsonObj) {
		ProfileOption profileOption = new ProfileOption();
		profileOption.profileOptionId = JsonUtils.getAsLong(jsonObj, "profileOptionId");
		profileOption.profileQuestionId = JsonUtils.getAsLong(jsonObj, "profileQuestionId");
		profileOption.prompt = JsonUtils.getAsString(jsonObj, "prompt");
		// The JSON seq value becomes priority.
		profileOption.priority = JsonUtils.getAsInt(jsonObj, "seq");
		return profileOption;
	}

	/**
	 * Equality uses profileOptionId alone, so two options with the same id but different prompts
	 * count as equal, for example in sets or list lookups.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ProfileOption that = (ProfileOption) o;

		return profileOptionId == that.profileOptionId;

	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits the same way Long.hashCode does, consistent with
		// equals. Id 5 gives 5, and id 4294967297 gives 0x100000001 ^ 0x1 = 0x100000000, which
		// casts to 0.
		return (int) (profileOptionId ^ (profileOptionId >>> 32));
	}

	/*
	  Database Table Implementation
	 */
	public static final String PROFILE_OPTION_ID = "profile_option_id";
	public static final String PROFILE_QUESTION_ID = "profile_option_profile_question_id";
	public static final String PROMPT = "profile_option_prompt";
	public static final String PRIORITY = "profile_option_priority";

	public static final Uri CONTENT_URI = CoachContentProvider.CONTENT_URI("profile_options");

	@Override
	public Uri getContentUri() {
		return CONTENT_URI;
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(PROFILE_OPTION_ID, profileOptionId);
		values.put(PROFILE_QUESTION_ID, profileQuestionId);
		values.put(PROMPT, prompt);
		values.put(PRIORITY, priority);
		return values;
	}
}
