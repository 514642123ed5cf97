/*
 * Receives the entities produced when an asynchronous query completes.
 */
package org.fentaro.repository.common;

import java.util.List;

public interface QueryCallbacks<T extends Entity> {
	public void onQueryResult(List<T> list);
}
