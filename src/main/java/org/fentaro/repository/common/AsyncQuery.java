/*
 * Runs a Query off the calling thread with AsyncQueryHandler: runQuery keeps the query and starts
 * the lookup, and onQueryComplete turns the returned cursor into entities with that same query and
 * passes the list to the callbacks.
 */
package org.fentaro.repository.common;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

public class AsyncQuery<T extends Entity> extends AsyncQueryHandler {

	private Query<T> query;
	private QueryCallbacks<T> callbacks;
	
	public AsyncQuery(ContentResolver contentResolver, QueryCallbacks<T> callbacks) {
		super(contentResolver);
		this.callbacks = callbacks;
    }

	public void runQuery(Query<T> query) {
		this.query = query;
        // Token 0 and a null cookie are passed, so completions carry nothing that tells them
        // apart.
        startQuery(0, null, query.getUri(), query.getProjection(), query.getSelection(), query.getSelectionArgs(), query.getOrderBy());
    }
    
    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
    	if(callbacks != null) {
    		callbacks.onQueryResult(query.getResultsFromCursor(cursor));
    	}
    }

}
