/*
 * Filters page items down to those carrying every selected tag, and describes the selection for
 * display. The tag list is sorted once on construction. onFilterClick opens a dialog on this
 * filter with the caller's callbacks. Parceler restores both fields through the no-argument
 * constructor.
 */
package org.fentaro.ui;

import android.content.res.Resources;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.fentaro.R;
import org.fentaro.app.App;
import org.fentaro.model.Tag;
import org.parceler.Parcel;

@Parcel
public class TagFilter implements ListFilter<PageItem> {

	private static final String DIALOG_TAG_FILTER = "dialog_tag_filter";

	List<Tag> allTags;
	List<Tag> selectedTags;

	/**
	 * Used when reading from a parcel; both lists stay null until the reader assigns them.
	 */
	TagFilter() {
	}

	TagFilter(List<Tag> tags) {
		this.allTags = tags;
		this.selectedTags = new ArrayList<>();
		sortTags();
	}

	private void sortTags() {
		// Tags sort by category, then priority, then title. For example, two tags in one category
		// with priorities 1 and 3 put 1 first whatever their titles.
		Collections.sort(allTags, (one, two) -> {
			int cmp = one.category.compareTo(two.category);
			if (cmp == 0) {
				cmp = Integer.valueOf(one.priority).compareTo(two.priority);
			}
			if (cmp == 0) {
				cmp = one.title.compareTo(two.title);
			}
			return cmp;
		});
	}

	@Override
	public void save(App app) {
		// no op
	}

	@Override
	public void restore(App app, Resources resources) {
		// no op
	}

	@Override
	public String summary(Resources resources) {
		if (selectedTags.isEmpty()) {
			return resources.getString(R.string.tag_filter_default);
		} else {
			StringBuilder builder = new StringBuilder();
			for (Tag tag : selectedTags) {
				if (builder.length() > 0) builder.append(", ");
				builder.append(tag.title);
			}
			return builder.toString();
		}
	}

	@Override
	public String summaryContentDescription(Resources resources) {
		if (selectedTags.isEmpty()) {
			return summary(resources);
		} else {
			// Prefixes the default label and a colon to the joined titles, so the spoken text
			// names the filter.
			return resources.getString(R.string.tag_filter_default) + ": " + summary(resources);
		}
	}

	@Override
	public void onFilterClick(FragmentManager fragmentManager, ListFilter.Callbacks callbacks) {
		TagFilterDialogFragment dialog = TagFilterDialogFragment.newInstance(this);
		dialog.setCallbacks(callbacks);
		dialog.show(fragmentManager, DIALOG_TAG_FILTER);

	}

	@Override
	public boolean filter(PageItem pageItem) {
		// Every selected tag must be present, so an empty selection keeps all items. contains
		// depends on Tag's equals.
		for (Tag tag : selectedTags) {
			if (!pageItem.tags.contains(tag)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int iconResourceId() {
		return R.drawable.ic_filter_list_black_24dp;
	}
}
