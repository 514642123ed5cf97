/*
 * Defines the local SQLite schema for the coach provider and keeps it at one fixed version.
 * CoachContentProvider creates this helper, backed either by a file or by memory; SQLiteOpenHelper
 * then calls onCreate for a fresh database and onUpgrade when the stored version is lower than
 * DATABASE_VERSION. The create path runs one prebuilt CREATE statement per table from
 * CreateTableStatements. The upgrade path drops every table listed in dropTables and reruns
 * onCreate, so no rows carry across versions. Both paths take their table names from Tables.
 */
package org.fentaro.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.fentaro.provider.common.CreateTableStatement;
import org.fentaro.provider.common.DropTableStatement;

public class CoachDatabase extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper stores this number in the database and compares it on open. A higher value
     * here runs onUpgrade, which wipes all tables. A value below the stored one runs onDowngrade,
     * whose default implementation throws, so this number should only go up.
     */
    private static final int DATABASE_VERSION = 32;
    /**
     * SQLiteOpenHelper resolves this name inside the app's private databases directory; it is used
     * only when inMemory is false.
     */
    private static final String DATABASE_FILENAME = "coach.sqlite";
    // A null file name makes SQLiteOpenHelper use an in-memory database.
    CoachDatabase(Context context, boolean inMemory) {
        // The null third argument selects the default cursor factory.
        super(context, inMemory ? null : DATABASE_FILENAME, null, DATABASE_VERSION);
    }

    /**
     * Runs once per new database, inside the transaction SQLiteOpenHelper opens. A failing
     * statement therefore rolls back every table created before it. Each table added here needs a
     * matching drop in dropTables and a DATABASE_VERSION bump.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Keep the grouping and order identical to dropTables so that a table missing from either
        // list shows up when the two are read side by side.
        db.execSQL(CreateTableStatements.APP_CONFIGS);

        db.execSQL(CreateTableStatements.USER_MEMBERSHIPS);

        db.execSQL(CreateTableStatements.ASSETS);
        db.execSQL(CreateTableStatements.ASSET_USER_MEMBERSHIPS);

        db.execSQL(CreateTableStatements.CERTS);

        db.execSQL(CreateTableStatements.CONTENTS);
        db.execSQL(CreateTableStatements.CONTENT_ASSETS);
        db.execSQL(CreateTableStatements.CONTENT_SHARES);
        db.execSQL(CreateTableStatements.CONTENT_TAGS);

        db.execSQL(CreateTableStatements.GROUPS);
        db.execSQL(CreateTableStatements.GROUP_MEMBERS);
        db.execSQL(CreateTableStatements.GROUP_ROLES);
        db.execSQL(CreateTableStatements.GROUP_TYPES);

        db.execSQL(CreateTableStatements.MEMBERSHIPS);
        db.execSQL(CreateTableStatements.MEMBERSHIP_CONFIGS);

        db.execSQL(CreateTableStatements.MEMBER_CERTS);
        db.execSQL(CreateTableStatements.MEMBER_PREREQS);

        db.execSQL(CreateTableStatements.PAGES);
        db.execSQL(CreateTableStatements.PAGE_CONTENTS);
        db.execSQL(CreateTableStatements.PAGE_PLAYLISTS);

        db.execSQL(CreateTableStatements.PLAYLISTS);
        db.execSQL(CreateTableStatements.PLAYLIST_SECTIONS);
        db.execSQL(CreateTableStatements.PLAYLIST_SECTION_CONTENTS);


        db.execSQL(CreateTableStatements.PREREQS);

        db.execSQL(CreateTableStatements.PROFILE_QUESTIONS);
        db.execSQL(CreateTableStatements.PROFILE_OPTIONS);

        db.execSQL(CreateTableStatements.SPONSORS);

        db.execSQL(CreateTableStatements.TAGS);

        db.execSQL(CreateTableStatements.USER_NOTIFICATIONS);
        db.execSQL(CreateTableStatements.USER_PROFILE_RESPONSES);

        db.execSQL(CreateTableStatements.WHITEBOARDS);
    }

    /**
     * Drops each table that onCreate creates, with one execSQL per table. It runs only from
     * onUpgrade, inside SQLiteOpenHelper's transaction. If any drop fails, the earlier drops roll
     * back too and the stored version stays unchanged. A table left out of this list is still
     * present, with its old columns, when onCreate runs again.
     */
    private void dropTables(SQLiteDatabase db) {
        dropTable(db, Tables.APP_CONFIGS);

        dropTable(db, Tables.USER_MEMBERSHIPS);

        dropTable(db, Tables.ASSETS);
        dropTable(db, Tables.ASSET_USER_MEMBERSHIPS);

        dropTable(db, Tables.CERTS);

        dropTable(db, Tables.CONTENTS);
        dropTable(db, Tables.CONTENT_ASSETS);
        dropTable(db, Tables.CONTENT_SHARES);
        dropTable(db, Tables.CONTENT_TAGS);

        dropTable(db, Tables.GROUPS);
        dropTable(db, Tables.GROUP_MEMBERS);
        dropTable(db, Tables.GROUP_ROLES);
        dropTable(db, Tables.GROUP_TYPES);

        dropTable(db, Tables.MEMBERSHIPS);
        dropTable(db, Tables.MEMBERSHIP_CONFIGS);

        dropTable(db, Tables.MEMBER_CERTS);
        dropTable(db, Tables.MEMBER_PREREQS);

        dropTable(db, Tables.PAGES);
        dropTable(db, Tables.PAGE_CONTENTS);
        dropTable(db, Tables.PAGE_PLAYLISTS);

        dropTable(db, Tables.PLAYLISTS);
        dropTable(db, Tables.PLAYLIST_SECTIONS);
        dropTable(db, Tables.PLAYLIST_SECTION_CONTENTS);


        dropTable(db, Tables.PREREQS);

        dropTable(db, Tables.PROFILE_QUESTIONS);
        dropTable(db, Tables.PROFILE_OPTIONS);

        dropTable(db, Tables.SPONSORS);

        dropTable(db, Tables.TAGS);

        dropTable(db, Tables.USER_NOTIFICATIONS);
        dropTable(db, Tables.USER_PROFILE_RESPONSES);

        dropTable(db, Tables.WHITEBOARDS);
    }

    /**
     * Every upgrade is a full rebuild, because neither oldVersion nor newVersion is read. Going
     * from 31 to 32 and from 1 to 32 both end in the same empty schema, so every locally stored
     * row is discarded.
     */
    @Override
    public void onUpgrade(
            SQLiteDatabase db,
            int oldVersion,
            int newVersion) {
        // Dropping has to come first; in the reverse order the create statements would run while
        // the old tables are still in place.
        dropTables(db);
        onCreate(db);
    }

    /**
     * Builds one DROP statement per call. execSQL runs one SQL statement per call, which is why
     * each table gets its own call here.
     */
    private void dropTable(
            SQLiteDatabase db,
            String table) {
        db.execSQL(new DropTableStatement(table).build());
    }

    /**
     * Each constant is a finished SQL string. Its CreateTableStatement chain lists typed long,
     * int, double or string columns, then its addUnique calls, and build() returns the statement
     * text. As interface fields, these are implicitly static final and are built once, when the
     * interface is first initialised by onCreate.
     */
    private interface CreateTableStatements {
        /**
         * This is the only table without a numeric id column. Its sole addUnique column is
         * app_config_key.
         */
        String APP_CONFIGS = new CreateTableStatement(Tables.APP_CONFIGS)
                .addStringColumn("app_config_key")
                .addStringColumn("app_config_value")
                .addStringColumn("app_config_label")
                .addUnique("app_config_key")
                .build();

        /**
         * SQLite has no boolean column type, so user_membership_has_incomplete_profile is declared
         * with addIntColumn like the other yes/no style columns in this schema.
         */
        String USER_MEMBERSHIPS = new CreateTableStatement(Tables.USER_MEMBERSHIPS)
                .addLongColumn("user_membership_id")
                .addLongColumn("user_membership_membership_id")
                .addStringColumn("user_membership_first_name")
                .addStringColumn("user_membership_last_name")
                .addStringColumn("user_membership_email")
                .addStringColumn("user_membership_member_number")
                .addIntColumn("user_membership_has_incomplete_profile")
                .addUnique("user_membership_id")
                .build();

        /**
         * asset_num_pages is the only int column here. The id is a long, and everything else, URLs
         * and image uuid included, is stored as text.
         */
        String ASSETS = new CreateTableStatement(Tables.ASSETS)
                .addLongColumn("asset_id")
                .addStringColumn("asset_token")
                .addStringColumn("asset_title")
                .addStringColumn("asset_detail")
                .addStringColumn("asset_type")
                .addStringColumn("asset_url")
                .addStringColumn("asset_source_url")
                .addStringColumn("asset_thumbnail_image_uuid")
                .addIntColumn("asset_num_pages")
                .addUnique("asset_id")
                .build();

        /**
         * This is the only statement with no addUnique call, so nothing in the schema stops two
         * rows having the same asset_user_membership_id. Its start and completion dates are long
         * columns, as dates are in every other table here.
         */
        String ASSET_USER_MEMBERSHIPS = new CreateTableStatement(Tables.ASSET_USER_MEMBERSHIPS)
                .addLongColumn("asset_user_membership_id")
                .addLongColumn("asset_user_membership_asset_id")
                .addLongColumn("asset_user_membership_user_membership_id")
                .addStringColumn("asset_user_membership_token")
                .addIntColumn("asset_user_membership_progress")
                .addStringColumn("asset_user_membership_status")
                .addLongColumn("asset_user_membership_date_started")
                .addLongColumn("asset_user_membership_date_completed")
                .build();

        /**
         * cert_credits_required uses a double column, as do prereq_credits and
         * member_cert_credits_earned, so fractional credit amounts can be stored.
         */
        String CERTS = new CreateTableStatement(Tables.CERTS)
                .addLongColumn("cert_id")
                .addLongColumn("cert_membership_id")
                .addStringColumn("cert_name")
                .addStringColumn("cert_description")
                .addIntColumn("cert_is_required")
                .addIntColumn("cert_certificates_enabled")
                .addStringColumn("cert_target_cert_id")
                .addDoubleColumn("cert_credits_required")
                .addUnique("cert_id")
                .build();

        /**
         * content_membership_id is a plain long column; this chain declares no link clause, so the
         * schema itself does not check the value against memberships.
         */
        String CONTENTS = new CreateTableStatement(Tables.CONTENTS)
                .addLongColumn("content_id")
                .addStringColumn("content_type")
                .addLongColumn("content_membership_id")
                .addStringColumn("content_title")
                .addStringColumn("content_sub_title")
                .addStringColumn("content_detail")
                .addStringColumn("content_body")
                .addStringColumn("content_keywords")
                .addStringColumn("content_thumbnail_image_uuid")
                .addIntColumn("content_duration_mins")
                .addIntColumn("content_certificates_enabled")
                .addIntColumn("content_allow_self_enroll")
                .addUnique("content_id")
                .build();

        /**
         * A two-column link table with no id of its own. CONTENT_TAGS, PAGE_CONTENTS and
         * PAGE_PLAYLISTS follow the same shape of two long ids and two addUnique calls.
         */
        String CONTENT_ASSETS = new CreateTableStatement(Tables.CONTENT_ASSETS)
                .addLongColumn("content_asset_content_id")
                .addLongColumn("content_asset_asset_id")
                .addUnique("content_asset_content_id")
                .addUnique("content_asset_asset_id")
                .build();

        /**
         * content_share_content_type is stored as text next to the long content id, and
         * time_created and time_modified are long columns.
         */
        String CONTENT_SHARES = new CreateTableStatement(Tables.CONTENT_SHARES)
                .addLongColumn("content_share_id")
                .addLongColumn("content_share_content_id")
                .addStringColumn("content_share_content_type")
                .addLongColumn("content_share_owner_id")
                .addLongColumn("content_share_recipient_id")
                .addStringColumn("content_share_status")
                .addLongColumn("content_share_time_created")
                .addLongColumn("content_share_time_modified")
                .addUnique("content_share_id")
                .build();

        /**
         * Same shape as CONTENT_ASSETS, with the tag id in place of the asset id.
         */
        String CONTENT_TAGS = new CreateTableStatement(Tables.CONTENT_TAGS)
                .addLongColumn("content_tag_content_id")
                .addLongColumn("content_tag_tag_id")
                .addUnique("content_tag_content_id")
                .addUnique("content_tag_tag_id")
                .build();

        /**
         * group_group_type_id and group_parent_group_id are long columns; the chain declares no
         * link from them to GROUP_TYPES or to other rows of this table.
         */
        String GROUPS = new CreateTableStatement(Tables.GROUPS)
                .addLongColumn("group_id")
                .addLongColumn("group_membership_id")
                .addLongColumn("group_group_type_id")
                .addLongColumn("group_parent_group_id")
                .addStringColumn("group_name")
                .addUnique("group_id")
                .build();

        /**
         * Holds three long id columns besides its own key, and addUnique is called only for
         * group_member_id.
         */
        String GROUP_MEMBERS = new CreateTableStatement(Tables.GROUP_MEMBERS)
                .addLongColumn("group_member_id")
                .addLongColumn("group_member_group_id")
                .addLongColumn("group_member_group_role_id")
                .addLongColumn("group_member_user_membership_id")
                .addUnique("group_member_id")
                .build();

        /**
         * Unlike GROUP_TYPES, this table has no membership column, and group_role_permissions is
         * kept as a single string.
         */
        String GROUP_ROLES = new CreateTableStatement(Tables.GROUP_ROLES)
                .addLongColumn("group_role_id")
                .addStringColumn("group_role_name_singular")
                .addStringColumn("group_role_name_plural")
                .addStringColumn("group_role_permissions")
                .addUnique("group_role_id")
                .build();

        String GROUP_TYPES = new CreateTableStatement(Tables.GROUP_TYPES)
                .addLongColumn("group_type_id")
                .addLongColumn("group_type_membership_id")
                .addStringColumn("group_type_name_singular")
                .addStringColumn("group_type_name_plural")
                .addUnique("group_type_id")
                .build();

        /**
         * membership_properties_json and membership_type_json are text columns, so SQL here sees
         * them only as strings, not as structured fields.
         */
        String MEMBERSHIPS = new CreateTableStatement(Tables.MEMBERSHIPS)
                .addLongColumn("membership_id")
                .addLongColumn("membership_sponsor_id")
                .addStringColumn("membership_token")
                .addStringColumn("membership_title")
                .addStringColumn("membership_subtitle")
                .addStringColumn("membership_logo_image_uuid")
                .addStringColumn("membership_cover_image_uuid")
                .addStringColumn("membership_properties_json")
                .addStringColumn("membership_type_json")
                .addIntColumn("membership_is_private")
                .addUnique("membership_id")
                .build();

        /**
         * Key and value are both string columns, so any typed setting has to be converted by
         * whatever reads it.
         */
        String MEMBERSHIP_CONFIGS = new CreateTableStatement(Tables.MEMBERSHIP_CONFIGS)
                .addLongColumn("membership_config_id")
                .addLongColumn("membership_config_membership_id")
                .addStringColumn("membership_config_key")
                .addStringColumn("membership_config_value")
                .addUnique("membership_config_id")
                .build();

        /**
         * Keyed by the text column member_cert_token rather than a numeric id. Five long date
         * columns follow, from start date to fail date, and credits earned is a double.
         */
        String MEMBER_CERTS = new CreateTableStatement(Tables.MEMBER_CERTS)
                .addStringColumn("member_cert_token")
                .addLongColumn("member_cert_cert_id")
                .addLongColumn("member_cert_user_membership_id")
                .addLongColumn("member_cert_start_date")
                .addLongColumn("member_cert_first_earn_date")
                .addLongColumn("member_cert_earn_date")
                .addLongColumn("member_cert_expire_date")
                .addLongColumn("member_cert_fail_date")
                .addStringColumn("member_cert_status")
                .addDoubleColumn("member_cert_credits_earned")
                .addUnique("member_cert_token")
                .build();

        /**
         * Same pattern as MEMBER_CERTS, but keyed by the long member_prereq_id. Its four date
         * columns are longs and its status is text.
         */
        String MEMBER_PREREQS = new CreateTableStatement(Tables.MEMBER_PREREQS)
                .addLongColumn("member_prereq_id")
                .addLongColumn("member_prereq_prereq_id")
                .addLongColumn("member_prereq_user_membership_id")
                .addLongColumn("member_prereq_start_date")
                .addLongColumn("member_prereq_complete_date")
                .addLongColumn("member_prereq_fail_date")
                .addLongColumn("member_prereq_expire_date")
                .addStringColumn("member_prereq_action_url")
                .addStringColumn("member_prereq_status")
                .addUnique("member_prereq_id")
                .build();

        /**
         * page_parent_id sits beside page_id in the same table. page_priority and page_is_private
         * are int columns, and page_properties is a plain string.
         */
        String PAGES = new CreateTableStatement(Tables.PAGES)
                .addLongColumn("page_id")
                .addLongColumn("page_parent_id")
                .addLongColumn("page_sponsor_id")
                .addLongColumn("page_membership_id")
                .addStringColumn("page_title")
                .addStringColumn("page_sub_title")
                .addStringColumn("page_detail")
                .addStringColumn("page_cover_image_uuid")
                .addStringColumn("page_thumbnail_image_uuid")
                .addStringColumn("page_properties")
                .addStringColumn("page_default_view_type")
                .addIntColumn("page_priority")
                .addIntColumn("page_is_private")
                .addUnique("page_id")
                .build();

        /**
         * Same two-column link shape, pairing a page id with a content id.
         */
        String PAGE_CONTENTS = new CreateTableStatement(Tables.PAGE_CONTENTS)
                .addLongColumn("page_content_page_id")
                .addLongColumn("page_content_content_id")
                .addUnique("page_content_page_id")
                .addUnique("page_content_content_id")
                .build();

        String PAGE_PLAYLISTS = new CreateTableStatement(Tables.PAGE_PLAYLISTS)
                .addLongColumn("page_playlist_page_id")
                .addLongColumn("page_playlist_playlist_id")
                .addUnique("page_playlist_page_id")
                .addUnique("page_playlist_playlist_id")
                .build();

        /**
         * playlist_content_filters_json is text, and the two time columns are longs like the other
         * time_created and time_modified pairs.
         */
        String PLAYLISTS = new CreateTableStatement(Tables.PLAYLISTS)
                .addLongColumn("playlist_id")
                .addLongColumn("playlist_user_membership_id")
                .addLongColumn("playlist_membership_id")
                .addStringColumn("playlist_title")
                .addStringColumn("playlist_detail")
                .addStringColumn("playlist_content_filters_json")
                .addIntColumn("playlist_is_template")
                .addLongColumn("playlist_time_created")
                .addLongColumn("playlist_time_modified")
                .addUnique("playlist_id")
                .build();

        /**
         * The key column is playlist_section_section_id, not playlist_section_id, so code reading
         * this table must use that exact name. playlist_section_sequence is an int.
         */
        String PLAYLIST_SECTIONS = new CreateTableStatement(Tables.PLAYLIST_SECTIONS)
                .addLongColumn("playlist_section_section_id")
                .addLongColumn("playlist_section_playlist_id")
                .addStringColumn("playlist_section_title")
                .addStringColumn("playlist_section_detail")
                .addStringColumn("playlist_section_content_filters_json")
                .addIntColumn("playlist_section_sequence")
                .addUnique("playlist_section_section_id")
                .build();

        /**
         * Three long ids plus an int sequence, with addUnique called once for each id column,
         * three calls in total.
         */
        String PLAYLIST_SECTION_CONTENTS = new CreateTableStatement(Tables.PLAYLIST_SECTION_CONTENTS)
                .addLongColumn("playlist_section_content_section_id")
                .addLongColumn("playlist_section_content_playlist_id")
                .addLongColumn("playlist_section_content_content_id")
                .addIntColumn("playlist_section_content_sequence")
                .addUnique("playlist_section_content_section_id")
                .addUnique("playlist_section_content_playlist_id")
                .addUnique("playlist_section_content_content_id")
                .build();

        /**
         * At 14 columns this is the widest table. It holds both prereq_expire_date as a long and
         * prereq_expire_days as an int.
         */
        String PREREQS = new CreateTableStatement(Tables.PREREQS)
                .addLongColumn("prereq_id")
                .addLongColumn("prereq_cert_id")
                .addLongColumn("prereq_content_id")
                .addLongColumn("prereq_membership_id")
                .addLongColumn("prereq_target_cert_id")
                .addLongColumn("prereq_expire_date")
                .addIntColumn("prereq_expire_days")
                .addIntColumn("prereq_sequence")
                .addStringColumn("prereq_type_code")
                .addStringColumn("prereq_name")
                .addStringColumn("prereq_description")
                .addStringColumn("prereq_action_label")
                .addIntColumn("prereq_is_required")
                .addDoubleColumn("prereq_credits")
                .addUnique("prereq_id")
                .build();

        /**
         * priority, optional and deferred are int columns; the name, prompt, help text and type
         * are strings.
         */
        String PROFILE_QUESTIONS = new CreateTableStatement(Tables.PROFILE_QUESTIONS)
                .addLongColumn("profile_question_id")
                .addLongColumn("profile_question_membership_id")
                .addStringColumn("profile_question_name")
                .addStringColumn("profile_question_prompt")
                .addStringColumn("profile_question_help_text")
                .addStringColumn("profile_question_type")
                .addIntColumn("profile_question_priority")
                .addIntColumn("profile_question_optional")
                .addIntColumn("profile_question_deferred")
                .addUnique("profile_question_id")
                .build();

        /**
         * profile_option_profile_question_id is a long column that matches profile_question_id
         * only by name; no link clause is declared.
         */
        String PROFILE_OPTIONS = new CreateTableStatement(Tables.PROFILE_OPTIONS)
                .addLongColumn("profile_option_id")
                .addLongColumn("profile_option_profile_question_id")
                .addStringColumn("profile_option_prompt")
                .addIntColumn("profile_option_priority")
                .addUnique("profile_option_id")
                .build();

        /**
         * sponsor_image_uuid and sponsor_target_link_url are both stored as text.
         */
        String SPONSORS = new CreateTableStatement(Tables.SPONSORS)
                .addLongColumn("sponsor_id")
                .addLongColumn("sponsor_membership_id")
                .addStringColumn("sponsor_title")
                .addStringColumn("sponsor_detail")
                .addStringColumn("sponsor_image_uuid")
                .addStringColumn("sponsor_target_link_url")
                .addUnique("sponsor_id")
                .build();

        /**
         * tag_color, tag_group and tag_category are free-form strings, and tag_priority is an int.
         */
        String TAGS = new CreateTableStatement(Tables.TAGS)
                .addLongColumn("tag_id")
                .addStringColumn("tag_title")
                .addStringColumn("tag_color")
                .addStringColumn("tag_group")
                .addStringColumn("tag_category")
                .addIntColumn("tag_priority")
                .addUnique("tag_id")
                .build();

        /**
         * addUnique is given user_notification_notification_id rather than user_notification_id.
         * user_notification_status_id is an int, unlike the long id columns.
         */
        String USER_NOTIFICATIONS = new CreateTableStatement(Tables.USER_NOTIFICATIONS)
                .addLongColumn("user_notification_id")
                .addLongColumn("user_notification_notification_id")
                .addLongColumn("user_notification_membership_id")
                .addStringColumn("user_notification_message")
                .addIntColumn("user_notification_status_id")
                .addLongColumn("user_notification_trigger_time")
                .addLongColumn("user_notification_content_id")
                .addStringColumn("user_notification_content_title")
                .addStringColumn("user_notification_content_type")
                .addUnique("user_notification_notification_id")
                .build();

        /**
         * Column names use the profile_response_ prefix even though the table is
         * user_profile_responses. addUnique is called for the membership and question ids, not for
         * profile_response_user_profile_response_id.
         */
        String USER_PROFILE_RESPONSES = new CreateTableStatement(Tables.USER_PROFILE_RESPONSES)
                .addLongColumn("profile_response_user_profile_response_id")
                .addLongColumn("profile_response_user_membership_id")
                .addLongColumn("profile_response_profile_question_id")
                .addStringColumn("profile_response_response")
                .addUnique("profile_response_user_membership_id")
                .addUnique("profile_response_profile_question_id")
                .build();

        /**
         * whiteboard_data and whiteboard_asset_pack are text columns, and whiteboard_is_system is
         * an int.
         */
        String WHITEBOARDS = new CreateTableStatement(Tables.WHITEBOARDS)
                .addLongColumn("whiteboard_id")
                .addLongColumn("whiteboard_user_membership_id")
                .addLongColumn("whiteboard_membership_id")
                .addStringColumn("whiteboard_title")
                .addStringColumn("whiteboard_asset_pack")
                .addStringColumn("whiteboard_data")
                .addIntColumn("whiteboard_is_system")
                .addLongColumn("whiteboard_time_created")
                .addLongColumn("whiteboard_time_modified")
                .addUnique("whiteboard_id")
                .build();
    }

    /**
     * These are the SQL table names. Renaming one needs a DATABASE_VERSION bump. Even then,
     * dropTables drops only the new name, so the table under the old name stays behind.
     */
    public interface Tables {
        /**
         * Each constant appears twice above, once in a CreateTableStatements entry and once in
         * dropTables. The interface is public, so these names are also reachable outside this
         * class.
         */
        String APP_CONFIGS = "app_configs";
        String USER_MEMBERSHIPS = "user_memberships";
        String ASSETS = "assets";
        String ASSET_USER_MEMBERSHIPS = "asset_user_memberships";
        String CERTS = "certs";
        String CONTENTS = "contents";
        String CONTENT_ASSETS = "content_assets";
        String CONTENT_SHARES = "content_shares";
        String CONTENT_TAGS = "content_tags";
        String GROUPS = "groups";
        String GROUP_MEMBERS = "group_members";
        String GROUP_ROLES = "group_roles";
        String GROUP_TYPES = "group_types";
        String MEMBERSHIPS = "memberships";
        String MEMBERSHIP_CONFIGS = "membership_configs";
        String MEMBER_CERTS = "member_certs";
        String MEMBER_PREREQS = "member_prereqs";
        String PAGES = "pages";
        String PAGE_CONTENTS = "page_contents";
        String PAGE_PLAYLISTS = "page_playlists";
        String PLAYLISTS = "playlists";
        String PLAYLIST_SECTIONS = "playlist_sections";
        String PLAYLIST_SECTION_CONTENTS = "playlist_section_contents";
        String PREREQS = "prereqs";
        String PROFILE_QUESTIONS = "profile_questions";
        String PROFILE_OPTIONS = "profile_options";
        String SPONSORS = "sponsors";
        String TAGS = "tags";
        String USER_NOTIFICATIONS = "user_notifications";
        String USER_PROFILE_RESPONSES = "user_profile_responses";
        /**
         * WHITEBOARDS closes the list; a name added here also needs a CREATE entry in onCreate and
         * a dropTable call in dropTables.
         */
        String WHITEBOARDS = "whiteboards";
    }
}
