/*
 * Adapts a page, a content entry or a playlist into one row model for the page's list and grid
 * adapters, copying only the fields each source provides. Every row reports the same view type and
 * forwards taps to the Callbacks given at construction.
 */
package org.fentaro.ui;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.fentaro.model.Content;
import org.fentaro.model.Page;
import org.fentaro.model.Playlist;
import org.fentaro.model.Sponsor;
import org.fentaro.model.Tag;
import org.fentaro.widget.RecyclerArrayAdapter;

class PageItem implements GridItemAdapter.GridItem {

    List<Tag> tags;
    String title;
    String subTitle;
    String thumbnailImageUuid;
    int priority;
    int durationMins;
    String coverImageUuid;
    Sponsor sponsor;

    Callbacks callbacks;

    /**
     * Shared setup: each item starts with an empty tag list, and the content constructor replaces
     * it with the content's own tags.
     */
    private PageItem(Callbacks callbacks) {
        this.callbacks = callbacks;
        tags = new ArrayList<>();
    }

    PageItem(Page page, Callbacks callbacks) {
        this(callbacks);

        this.title = page.title;
        this.subTitle = page.subTitle;
        this.thumbnailImageUuid = page.thumbnailImageUuid;
        this.coverImageUuid = page.coverImageUuid;
        this.sponsor = page.sponsor;
    }

    PageItem(Content content, Callbacks callbacks) {
        this(callbacks);

        this.tags = content.tags;
        this.title = content.title;
        this.subTitle = content.subTitle;
        this.thumbnailImageUuid = content.thumbnailImageUuid;
        this.durationMins = content.durationMins;
    }

    PageItem(Playlist playlist, Callbacks callbacks) {
        this(callbacks);

        this.title = playlist.title;
        // The subtitle is the modification time formatted as month name, day and year in the US
        // locale, whatever the device locale is.
        this.subTitle = new SimpleDateFormat("MMMM d, yyyy", Locale.US).format(playlist.timeModified);
        this.durationMins = playlist.totalDurationMins();
    }

    @Override
    public ViewType getViewType() {
        return ViewType.PAGE_ITEM;
    }

    @Override
    public int getPriority() {
        // None of these constructors sets priority, so it stays 0 unless other code in this
        // package assigns it.
        return priority;
    }

    @Override
    public RecyclerArrayAdapter.OnItemClickListener<GridItemAdapter.GridItem> getOnItemClickListener() {
        // The listener ignores its arguments and reports this item; with null callbacks a tap does
        // nothing.
        return (item, position) -> {
            if (callbacks != null) {
                callbacks.onPageItemSelected(this);
            }
        };
    }

    public interface Callbacks {
        void onPageItemSelected(PageItem item);
    }

}
