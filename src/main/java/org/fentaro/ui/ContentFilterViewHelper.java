/*
 * Renders an array of content filters as tag-style chips inside a container view, and hides the
 * container when the array is empty. Tag-id filters are looked up through a repository query on
 * the app, and each tag found becomes a chip in its own colour with a contrasting text colour.
 * Category filters become light grey chips labelled with the raw filter value. Filters of any
 * other type, and tag ids that match no tag, add no chip.
 */
package org.fentaro.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.fentaro.R;
import org.fentaro.app.App;
import org.fentaro.model.ContentFilter;
import org.fentaro.model.Tag;
import org.fentaro.repository.TagQuery;
import org.fentaro.repository.common.Criteria;
import org.fentaro.util.ColorUtils;

public class ContentFilterViewHelper {

    private final App app;

    public ContentFilterViewHelper(App app) {
        this.app = app;
    }

    /**
     * Existing children are removed before chips are added, so binding the same container again
     * replaces the chips rather than appending to them. An empty array only hides the container
     * and leaves its old children in place.
     */
    public void bindViews(ContentFilter[] contentFilters, ViewGroup container) {
        if (contentFilters.length == 0) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            container.removeAllViews();
            LayoutInflater layoutInflater = LayoutInflater.from(container.getContext());
            for (ContentFilter contentFilter: contentFilters) {
                switch (contentFilter.type) {
                    case TAG_ID:
                        // The filter value must hold a decimal tag id: "42" queries tag 42, while
                        // a non-numeric value makes Long.parseLong throw NumberFormatException.
                        long tagId = Long.parseLong(contentFilter.value);
                        Tag tag = findTagById(tagId);

                        if (tag == null) {
                            break;
                        }

                        TextView item = (TextView)layoutInflater.inflate(R.layout.item_tag, container, false);
                        item.setText(tag.title);
                        int itemColor = tag.renderColor();
                        item.setBackgroundColor(itemColor);
                        item.setTextColor(ColorUtils.getContrastColor(itemColor));
                        container.addView(item);
                        break;
                    case TAG_CATEGORY:
                        TextView catItem = (TextView)layoutInflater.inflate(R.layout.item_tag, container, false);
                        catItem.setText(contentFilter.value);
                        int catItemColor = Color.LTGRAY;
                        catItem.setBackgroundColor(catItemColor);
                        catItem.setTextColor(ColorUtils.getContrastColor(catItemColor));
                        container.addView(catItem);
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Queries the repository for tags whose tag_id column equals the id and returns the first row,
     * or null when no row matches.
     */
    private Tag findTagById(long id) {
        TagQuery query = new TagQuery();
        query.setCriteria(Criteria.equals("tag_id", id));
        List<Tag> tags = query.run(app.getRepository());
        if (!tags.isEmpty()) {
            return tags.get(0);
        } else {
            return null;
        }
    }
}
