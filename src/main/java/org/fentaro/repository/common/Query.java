/*
 * Describes a content-provider query made of a target URI, a projection, a Criteria and a sort
 * order, with subclasses turning each cursor row into an entity through readFromCursor. run either
 * queries the Repository synchronously or hands itself to an AsyncQuery. Both paths convert the
 * cursor through getResultsFromCursor.
 */
package org.fentaro.repository.common;

import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public abstract class Query<T extends Entity> {

	String[] projection;
	Uri uri;
	String distinct;
	StringBuilder orderBy;
	Criteria criteria;	
	
	public Query() {}
	/**
	 * Only this constructor creates the order-by builder that getOrderBy and addOrderBy rely on.
	 */
	public Query(Uri uri) {
		this.uri = uri;
		orderBy = new StringBuilder();
	}

	public void setCriteria(Criteria criteria) { this.criteria = criteria; }
	public void setProjection(String[] projection) { this.projection = projection; }

	public String getSelection() { return criteria != null ? criteria.getSelection() : ""; }
	public String[] getSelectionArgs() { return criteria != null ? criteria.getArguments() : new String[0]; }

	public Uri getUri() { return uri; }
	public String[] getProjection() { return projection; }
	public String getOrderBy() { return orderBy.toString(); }
	
	/**
	 * addOrderBy("date", false) followed by addOrderBy("name", true) gives "date DESC, name".
	 */
	public void addOrderBy(String column, boolean ascending) {
		if(orderBy.length() > 0) orderBy.append(", ");
		orderBy.append(column);
		if(ascending == false) orderBy.append(" DESC");
	}

	public String getDistinct() {
		return distinct;
	}

	public void setDistinct(String distinct) {
		this.distinct = distinct;
	}

	/**
	 * A null cursor yields an empty list. Otherwise every row is read in order and the cursor is
	 * closed.
	 */
	public List<T> getResultsFromCursor(Cursor c) {
		List<T> entities = new ArrayList<T>();
		if (c != null) {
			if (c.moveToFirst()) {
				do { entities.add(readFromCursor(c)); } 
				while (c.moveToNext());
			}
			c.close();
		}

		return entities;
	}

	public List<T> run(Repository repository) {
		return getResultsFromCursor(
				repository.query(uri, projection, getSelection(), getSelectionArgs(), getOrderBy())
				);
	}
	
	public void run(Repository repository, QueryCallbacks<T> callbacks) {
		new AsyncQuery<T>(repository.getContentResolver(), callbacks)
			.runQuery(this);
	}

	public abstract T readFromCursor(Cursor c);
	
}
