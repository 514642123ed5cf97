/*
 * Shows each page-item filter as one row whose text, spoken description and leading icon all come
 * from the filter itself.
 */
package org.fentaro.ui;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.ViewCompat;

import org.fentaro.R;
import org.fentaro.widget.RecyclerArrayAdapter;
import org.fentaro.widget.RecyclerArrayViewHolder;
import org.fentaro.widget.SimpleAccessibilityDelegateCompat;

public class ListFilterAdapter extends RecyclerArrayAdapter<ListFilter<PageItem>, ListFilterAdapter.FilterView>
{
	@Override public FilterView onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater)
	{
		return new FilterView(inflater.inflate(R.layout.item_list_filter, parent, false));
	}

	public static class FilterView extends RecyclerArrayViewHolder<ListFilter<PageItem>>
	{
		TextView title;

		FilterView(View itemView)
		{
			super(itemView);
			title = itemView.findViewById(R.id.item_list_filter_summary);
			// Marks the summary text with the role description "Button" so screen readers announce
			// it that way.
			ViewCompat.setAccessibilityDelegate(title,
					new SimpleAccessibilityDelegateCompat().setRoleDescription("Button"));
		}

		@Override public void onBindViewHolder(ListFilter<PageItem> item, int position, RecyclerArrayAdapter<ListFilter<PageItem>, ?> adapter)
		{
			// The summary and its content description are both read through the view's own
			// resources.
			title.setText(item.summary(title.getResources()));
			title.setContentDescription(item.summaryContentDescription(title.getResources()));
			// Loading through AppCompatResources allows vector icons; the icon is placed on the
			// left at its intrinsic size, and the other sides stay empty.
			final Drawable d = AppCompatResources.getDrawable(title.getContext(), item.iconResourceId());
			title.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
		}
	}
}
