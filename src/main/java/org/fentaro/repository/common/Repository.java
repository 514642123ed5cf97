/*
 * Wraps a ContentResolver for inserts, batched operations and queries on entities. Transaction
 * collects delete, insert and update operations in call order and submits them in one applyBatch
 * call, while Repository's own methods call the resolver directly. Queries return raw cursors,
 * which Query turns into entities.
 */
package org.fentaro.repository.common;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Repository {
	
	public static class Transaction {
		private ArrayList<ContentProviderOperation> mOperations = new ArrayList<ContentProviderOperation>();
		
		public Transaction delete(Uri uri) {
			mOperations.add(ContentProviderOperation.newDelete(uri).build());
			return this;
		}
		
		public Transaction delete(Uri uri, Criteria criteria) {
			mOperations.add(ContentProviderOperation.newDelete(uri)
					.withSelection(criteria.getSelection(), criteria.getArguments())
					.build());
			return this;
		}
		
		public Transaction insert(Entity e) {
			mOperations.add(ContentProviderOperation.newInsert(e.getContentUri())
					.withValues(e.toContentValues())
					.build());
			return this;
		}
		
		public Transaction insert(Collection<? extends Entity> toInsert) {
			for(Entity e : toInsert)
				insert(e);
			return this;
		}
		
		public Transaction insert(Entity[] toInsert) {
			for(Entity e : toInsert)
				insert(e);
			return this;
		}
		
		/**
		 * Only the listed columns of the entity's values are written, to the rows that match the
		 * criteria.
		 */
		public Transaction update(Entity e, String[] columns, Criteria c) {
			ContentValues cv = reduceContentValues(e, columns);
			
			mOperations.add(ContentProviderOperation.newUpdate(e.getContentUri())
					.withValues(cv)
					.withSelection(c.getSelection(), c.getArguments())
					.build());
			
			return this;
		}
		
		/**
		 * The keys are copied first so that removing from the values does not disturb the loop;
		 * values {a, b, c} with columns [a, c] leave {a, c}.
		 */
		private ContentValues reduceContentValues(Entity e, String[] columns) {
			ContentValues cv = e.toContentValues();
			ArrayList<String> keys = new ArrayList<String>(cv.keySet());
			
			for(String key : keys) {
				boolean keepKey = false;
				
				for(String column : columns) {
					if(column.equals(key)) {
						keepKey = true;
						break;
					}
				}
				
				if(!keepKey) 
					cv.remove(key);
			}
			
			return cv;
		}
		
		public void apply(Repository repo) {
			// An empty transaction does nothing. Otherwise the whole batch goes to the authority
			// of the first operation's URI, so all operations must share that authority.
			if(mOperations.size() > 0)
				repo.applyBatch(mOperations.get(0).getUri().getAuthority(), mOperations);
		}
	}
	
	private ContentResolver resolver;

	public Repository(ContentResolver resolver) {
		this.resolver = resolver;
	}
	
	public void insert(Entity e) {
		resolver.insert(e.getContentUri(), e.toContentValues());
	}

	/**
	 * Every entity is sent to the first entity's content URI, and an empty list sends nothing.
	 */
	public void bulkInsert(List<? extends Entity> toInsert) {
		ContentValues[] values = new ContentValues[toInsert.size()];
		
		for(int i=0; i < values.length; i++) {
			values[i] = toInsert.get(i).toContentValues();
		}
		
		if(toInsert.size() > 0)
			resolver.bulkInsert(toInsert.get(0).getContentUri(), values);
	}
	
	public void applyBatch(String authority, ArrayList<ContentProviderOperation> operations) {
		try {
			resolver.applyBatch(authority, operations);
		} catch (RemoteException | OperationApplicationException e) {
			e.printStackTrace();
		}
	}
	
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
	}

	public ContentResolver getContentResolver() {
		return resolver;
	}

	
}
