/*
 * Serves SQLite tables through the ContentProvider interface, addressing each table by the last
 * path segment of the request Uri. onCreate builds the open helper once, using the in-memory flag
 * set beforehand, and caches the ContentResolver. Each query, update, delete and insert then
 * fetches the helper's database, and the write methods notify observers of the request Uri when a
 * subclass enables it. bulkInsert and applyBatch wrap their work in one transaction, so a failure
 * partway rolls back every change made in it.
 */
package org.fentaro.provider.common;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;

public abstract class SQLiteContentProvider extends ContentProvider {

    protected abstract SQLiteOpenHelper createSQLiteOpenHelper(Context context, boolean inMemory);
    protected abstract String getApplicationPackage();

    /**
     * Create a Uri for contents of a given SQLite table
     */
    public static Uri CONTENT_URI(String authority, String table )
    {
        return Uri.parse("content://" + authority).buildUpon().appendPath( table ).build();
    }

    /**
     * Create a Uri for contents of a given SQLite table, with the added instruction that the result
     *   should contain only _distinct_ entries for the column identified in the distinctColumn parameter.
     */
    public static Uri DISTINCT_CONTENT_URI(String authority, String table, String distinctColumn )
    {
        return CONTENT_URI(authority, table).buildUpon().appendQueryParameter("distinct", distinctColumn).build();
    }

    /**
     * Subclasses can override with 'true' to instruct the ContentProvider to notify its observers on database operations.
     */
    protected boolean shouldNotifyOnOperation()
    {
        return false;
    }

    private SQLiteOpenHelper databaseHelper;
    private ContentResolver resolver;
    private boolean useInMemoryDatabase;

    /**
     * Instructs the content provider to call {@link #createSQLiteOpenHelper} with the provided value.
     *
     * <p>This should be called from within a subclass's {@link #onCreate} method because the method
     * call to {@link #createSQLiteOpenHelper} occurs in the content provider's {@link #onCreate} method.
     */
    public void setUseInMemoryDatabase(boolean useInMemoryDatabase)
    {
        this.useInMemoryDatabase = useInMemoryDatabase;
    }

    @Override
    public boolean onCreate()
    {
        // Synchronizing on the provider stops concurrent onCreate calls from each building a
        // helper, and the null checks make a repeated call keep the first helper and resolver.
        synchronized (this)
        {
            if ( databaseHelper == null )
                databaseHelper = createSQLiteOpenHelper(getContext(), useInMemoryDatabase);

            if ( resolver == null && getContext() != null )
                resolver = getContext().getContentResolver();

            return true;
        }
    }

    public String getTable(final Uri uri )
    {
        return uri.getLastPathSegment();
    }

    public String getDistinctColumn(final Uri uri )
    {
        return uri.getQueryParameter("distinct");
    }

    @Override
    public String getType(final Uri uri)
    {
        return "vnd.android.cursor.dir/" + getApplicationPackage() + "." + getTable(uri);
    }

    @Override
    public Cursor query( final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder )
    {
        // The distinct parameter is passed as the GROUP BY argument, so ?distinct=tag_category
        // returns one row per category; without it the value is null and no grouping is done.
        // setNotificationUri lets the cursor see later notifyChange calls on this Uri.
        Cursor c = databaseHelper.getReadableDatabase().query( getTable(uri), projection, selection, selectionArgs, getDistinctColumn(uri), null, sortOrder);
        if ( c != null )
            c.setNotificationUri( resolver, uri );
        return c;
    }

    @Override
    public int update( final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs )
    {
        int rows = databaseHelper.getWritableDatabase().update( getTable(uri), values, selection, selectionArgs );
        if ( shouldNotifyOnOperation() )
            resolver.notifyChange(uri, null);
        return rows;
    }

    @Override
    public int delete( final Uri uri, final String selection, final String[] selectionArgs )
    {
        int rows = databaseHelper.getWritableDatabase().delete( getTable(uri), selection, selectionArgs );
        if ( shouldNotifyOnOperation() )
            resolver.notifyChange(uri, null);
        return rows;
    }

    @Override
    public Uri insert( final Uri uri, final ContentValues values )
    {
        databaseHelper.getWritableDatabase().insert(getTable(uri), null, values);
        if ( shouldNotifyOnOperation() )
            resolver.notifyChange(uri, null);

        // The Uri returned is the one passed in; the row id that insert yields is not used.
        return uri;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        final String   tableName = getTable(uri);
        final SQLiteDatabase db        = databaseHelper.getWritableDatabase();

        // Every row goes into one transaction, and endTransaction in the finally block commits
        // only if setTransactionSuccessful was reached, so an exception thrown during any insert
        // undoes the earlier ones.
        db.beginTransaction();
        try {
            for (ContentValues cv : values) {
                db.insert(tableName, null, cv);
            }

            db.setTransactionSuccessful();

            if ( shouldNotifyOnOperation() )
                resolver.notifyChange( uri, null );
        }
        finally {
            db.endTransaction();
        }

        // The count returned is the number of value sets supplied, not the number of rows the
        // inserts reported as added.
        return values.length;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException
    {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        ContentProviderResult[] results;
        db.beginTransaction();
        try
        {
            final int len = operations.size();
            results = new ContentProviderResult[len];
            // Each apply calls back into this provider's own insert, update, delete or query,
            // which get the same database object from the helper, so they run inside this
            // transaction; passing results and i lets an operation use earlier operations'
            // results.
            for ( int i = 0; i < len; ++i )
                results[i] = operations.get( i ).apply( this, results, i );

            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }

        return results;
    }

}
