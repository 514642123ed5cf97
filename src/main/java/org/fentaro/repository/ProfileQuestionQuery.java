/*
 * Loads profile questions, each with its answer options, from the content provider. The
 * constructor joins questions to their options and sets the column list. getResultsFromCursor
 * reads those columns by position, makes one ProfileQuestion per distinct question id, and adds
 * one ProfileOption from each row that carries an option. No sort order is set here, so the list
 * follows the order in which rows arrive.
 */
package org.fentaro.repository;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.fentaro.model.ProfileOption;
import org.fentaro.model.ProfileQuestion;
import org.fentaro.provider.CoachContentProvider;
import org.fentaro.provider.common.JoinTableStatement;
import org.fentaro.repository.common.Query;

public class ProfileQuestionQuery extends Query<ProfileQuestion> {

    public ProfileQuestionQuery() {
        super(CoachContentProvider.CONTENT_URI(
                new JoinTableStatement("profile_questions")
                    .leftOuterJoin("profile_options", "profile_question_id", "profile_option_profile_question_id")
                .build()
        ));

        configureProjection();
    }

    /**
     * getResultsFromCursor reads these by position: question 0-7, option 8-11.
     */
    private void configureProjection() {
        setProjection(
                new String[] {
                        "profile_question_id",
                        "profile_question_name",
                        "profile_question_prompt",
                        "profile_question_help_text",
                        "profile_question_type",
                        "profile_question_priority",
                        "profile_question_optional",
                        "profile_question_deferred",
                        "profile_option_id",
                        "profile_option_profile_question_id",
                        "profile_option_prompt",
                        "profile_option_priority"
                }
        );
    }

    @Override
    public List<ProfileQuestion> getResultsFromCursor(Cursor cursor) {
        List<ProfileQuestion> profileQuestions = new ArrayList<>();

        if (cursor != null) {

            if (cursor.moveToFirst()) {
                do {
                    long profile_question_id = cursor.getLong(0);

                    ProfileQuestion profileQuestion = null;
                    // Each row scans every question found so far, so the rows of one question need
                    // not be adjacent.
                    for (ProfileQuestion b:profileQuestions) {
                        if(b.profileQuestionId == profile_question_id) {
                            profileQuestion = b;

                            break;
                        }
                    }
                    // Only the first row for a question id fills its fields; later rows only add
                    // options.
                    if (profileQuestion == null) {
                        profileQuestion = new ProfileQuestion();
                        profileQuestion.profileQuestionId = cursor.getLong(0);
                        profileQuestion.name = cursor.getString(1);
                        profileQuestion.prompt = cursor.getString(2);
                        profileQuestion.helpText = cursor.getString(3);
                        profileQuestion.type = cursor.getString(4);
                        profileQuestion.priority = cursor.getInt(5);
                        // Flags are stored as integers, and only 1 means true.
                        profileQuestion.optional = (1 == cursor.getInt(6));
                        profileQuestion.deferred = (1 == cursor.getInt(7));
                        profileQuestions.add(profileQuestion);
                    }


                    // A fresh option is built on every row so that its id can be tested; when the
                    // option is rejected it is simply dropped.
                    ProfileOption profileOption = new ProfileOption();
                    profileOption.profileOptionId = cursor.getLong(8);

                    // An id of zero or below means the question has no option on this row. The
                    // duplicate test uses List.contains, so it depends on ProfileOption.equals,
                    // and only the id has been set when the test runs.
                    if (profileOption.profileOptionId > 0 && !profileQuestion.options.contains(profileOption)) {
                        profileOption.profileQuestionId = cursor.getLong(9);
                        profileOption.prompt = cursor.getString(10);
                        profileOption.priority = cursor.getInt(11);
                        profileQuestion.options.add(profileOption);
                    }

                } while (cursor.moveToNext());
            }
            // The cursor is closed here, so callers must not read it afterwards.
            cursor.close();
        }

        return profileQuestions;
    }


    @Override
    public ProfileQuestion readFromCursor(Cursor cursor) {
        return new ProfileQuestion();
    }
}
