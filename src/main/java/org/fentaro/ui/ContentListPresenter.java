/*
 * Supplies a content list to a page-item list view. It queries the content that matches the given
 * filters, sorts it by title and wraps each entry in a PageItem whose action reports that content
 * through Callbacks. It also builds one tag filter from all the tags found on the loaded content.
 */
package org.fentaro.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.fentaro.app.App;
import org.fentaro.model.Content;
import org.fentaro.model.ContentFilter;
import org.fentaro.model.Tag;
import org.fentaro.repository.ContentQuery;

class ContentListPresenter extends PageItemListPresenter {

    public interface Callbacks {
        void onContentSelected(Content content);
    }

    private final List<ContentFilter> contentFilters;
    private final Callbacks callbacks;

    private List<Content> contents;

    ContentListPresenter(App app, List<ContentFilter> filters, View view, Callbacks callbacks) {
        super(app, view);
        this.contentFilters = filters;
        this.callbacks = callbacks;
    }

    @Override
    protected List<PageItem> assembleItems() {
        // The query result is kept in the contents field because assembleFilters reads it, so
        // assembleItems must run before assembleFilters.
        contents = new ContentQuery().runWithFilters(app.getRepository(), contentFilters);

        List<PageItem> items = new ArrayList<>();
        // String.compareTo is case-sensitive, so a title "Zebra" sorts before "apple".
        Collections.sort(contents, (content, content2) -> content.title.compareTo(content2.title));
        for (Content content : contents) {
            items.add(new PageItem(content, item -> callbacks.onContentSelected(content)));
        }

        return items;
    }

    @Override
    protected List<ListFilter<PageItem>> assembleFilters() {
        List<Tag> tags = new ArrayList<>();

        for (Content item : contents) {
            for (Tag tag : item.tags) {
                // Tags are deduplicated by equals and kept in first-seen order. When the content
                // carries no tags, no filter row is added.
                if (!tags.contains(tag)) {
                    tags.add(tag);
                }
            }
        }

        List<ListFilter<PageItem>> listFilters = new ArrayList<>();

        if (!tags.isEmpty()) {
            listFilters.add(new TagFilter(tags));
        }

        return listFilters;
    }
}
