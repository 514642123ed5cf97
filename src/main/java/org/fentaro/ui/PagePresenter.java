/*
 * Loads one page by id when constructed and turns its sub-pages, playlists and contents into list
 * items. Sub-pages keep their stored order, while playlists and contents are sorted by title; each
 * item opens its target through the app. A single tag filter is offered only when the contents
 * carry tags. Each resume also reports a page view to analytics and to the client event log.
 */
package org.fentaro.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.fentaro.app.App;
import org.fentaro.model.Content;
import org.fentaro.model.Page;
import org.fentaro.model.Playlist;
import org.fentaro.model.Tag;
import org.fentaro.repository.PageQuery;
import org.fentaro.repository.common.Criteria;

class PagePresenter extends PageItemListPresenter {
    private final Page page;

    PagePresenter(App app, long pageId, View view) {
        super(app, view);
        page = loadPage(pageId);
    }

    /**
     * Only the first match is used. When nothing matches, an empty Page is returned so later code
     * still has an object to read.
     */
    private Page loadPage(long pageId) {
        PageQuery query = new PageQuery();
        query.setCriteria(Criteria.equals("page_id", pageId));
        List<Page> pages = query.run(app.getRepository());
        if (!pages.isEmpty()) {
            Page page = pages.get(0);
            if (page.pages.isEmpty()) {
                // Load the nested pages separately when they were not part of the result.
                query.setCriteria(null);
                // The nested query is keyed by the found page's id.
                page.pages = query.runNested(page.pageId, app.getRepository());
            }
            return page;
        } else {
            return new Page();
        }
    }

    public Page getPage() {
        return page;
    }

    @Override
    protected List<PageItem> assembleItems() {
        List<PageItem> items = new ArrayList<>();

        for (Page page : page.pages) {
            items.add(new PageItem(page, i -> app.showPage(view.getActivity(), page, null)));
        }

        // Sorting happens in place on the page's own lists, so the order stays on the Page object.
        // String.compareTo is case-sensitive, so "Zebra" sorts before "apple".
        Collections.sort(page.playlists, (p1, p2) -> p1.title.compareTo(p2.title));
        for (Playlist playlist : page.playlists) {
            items.add(new PageItem(playlist, i -> app.showPlaylist(view.getActivity(), playlist, page, 0L, null)));
        }

        Collections.sort(page.contents, (c1, c2) -> c1.title.compareTo(c2.title));
        for (Content content : page.contents) {
            items.add(new PageItem(content, i -> app.showContent(view.getActivity(), content, page, null)));
        }

        return items;
    }

    @Override
    protected List<ListFilter<PageItem>> assembleFilters() {
        List<Tag> tags = new ArrayList<>();
        // Tags are collected only from contents, deduplicated through contains and kept in the
        // order they are first seen.
        for (Content content : page.contents) {
            for (Tag tag : content.tags) {
                if (!tags.contains(tag))
                    tags.add(tag);
            }
        }
        List<ListFilter<PageItem>> filters = new ArrayList<>();
        if (!tags.isEmpty()) {
            filters.add(new TagFilter(tags));
        }
        return filters;
    }

    @Override
    void onResume() {
        super.onResume();

        // This runs after the base onResume, so the visible items are already recomputed when the
        // page view is reported.
        app.getAnalytics().trackPage(view.getActivity(), app.getMembershipService().getActiveMembership().title, page.title, null);

        app.getClientEventLogService().logPageView(page);
    }
}
