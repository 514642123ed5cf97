/*
 * Keeps every page item and a filtered view of them for a list screen, with subclasses supplying
 * the items and filters. onViewCreated rebuilds both lists and restores each filter's saved state.
 * onResume and each filter update recompute the visible items and then ask the view to redraw. The
 * visible list stays empty until onViewCreated has run.
 */
package org.fentaro.ui;

import android.content.res.Resources;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.fentaro.app.App;

abstract class PageItemListPresenter implements ListFilter.Callbacks {
    public interface View {
        FragmentActivity getActivity();
        void updateView();
    }

    protected final App app;
    protected final View view;
    private final List<PageItem> allItems;
    private final List<PageItem> items;
    private final List<ListFilter<PageItem>> filters;

    PageItemListPresenter(App app, View view) {
        this.app = app;
        this.view = view;
        items = new ArrayList<>();
        allItems = new ArrayList<>();
        filters = new ArrayList<>();
    }

    public void onCreate() {
    }

    void onViewCreated(Resources res) {
        allItems.clear();
        allItems.addAll(assembleItems());

        filters.clear();
        filters.addAll(assembleFilters());
        for (ListFilter<PageItem> filter : filters) {
            filter.restore(app, res);
        }
    }

    void onResume() {
        updateContent();
    }

    private void updateContent() {
        items.clear();

        // An item is kept only when every filter accepts it; with no filters every item is kept.
        for (PageItem item : allItems) {
            boolean include = true;
            for (ListFilter<PageItem> filter : filters) {
                if (!filter.filter(item)) {
                    include = false;
                    break;
                }
            }
            if (include)
                items.add(item);
        }

        view.updateView();
    }

    @Override
    public void onListFilterUpdate(ListFilter<?> filter) {
        // The filter's state is saved only when it is one of this presenter's own filters, matched
        // by identity, but the content is recomputed in either case.
        for (ListFilter<PageItem> f : filters) {
            if (f == filter) {
                filter.save(app);
            }
        }
        updateContent();
    }

    /**
     * Returns the live list, which is cleared and refilled in place on every update.
     */
    List<PageItem> getItems() {
        return items;
    }

    List<ListFilter<PageItem>> getFilters() {
        return filters;
    }

    protected abstract List<PageItem> assembleItems();
    protected abstract List<ListFilter<PageItem>> assembleFilters();
}
