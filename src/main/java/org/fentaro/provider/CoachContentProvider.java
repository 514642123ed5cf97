/*
 * Binds a shared SQLite-backed provider base to the coach schema. It supplies a CoachDatabase
 * helper, a fixed application package string, and static URI helpers that fill in this provider's
 * AUTHORITY.
 */
package org.fentaro.provider;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import org.fentaro.provider.common.SQLiteContentProvider;

public class CoachContentProvider extends SQLiteContentProvider {

    public static final String AUTHORITY = "org.usoc.android.fentaro.provider.CoachContentProvider";

    @Override
    protected SQLiteOpenHelper createSQLiteOpenHelper(Context ctx, boolean inMemory) {
        return new CoachDatabase(ctx, inMemory);
    }

    @Override
    protected String getApplicationPackage() {
        return "org.usoc.android.fentaro";
    }

    /**
     * Lets callers pass only a table name; the overload that takes an authority is inherited,
     * since this class does not declare it.
     */
    public static Uri CONTENT_URI(String table) {
        return CONTENT_URI(AUTHORITY, table);
    }

    public static Uri DISTINCT_CONTENT_URI(String table, String distinctColumn) {
        return DISTINCT_CONTENT_URI(AUTHORITY, table, distinctColumn);
    }
}
