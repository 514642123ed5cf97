/*
 * A list filter contract: decide per item whether to keep it, supply an icon and summary text,
 * open its editor on click, report changes through Callbacks, and save and restore its state
 * through App.
 */
package org.fentaro.ui;

import android.content.res.Resources;

import androidx.fragment.app.FragmentManager;

import org.fentaro.app.App;

public interface ListFilter<T>
{
	interface Callbacks {
		void onListFilterUpdate(final ListFilter<?> listFilter);
	}

	boolean filter(final T item);
	int iconResourceId();
	String summary(final Resources res);
	String summaryContentDescription(final Resources res);
	void onFilterClick(final FragmentManager fragmentManager, final Callbacks callbacks);
	void save(final App app);
	void restore(final App app, final Resources res);
}
