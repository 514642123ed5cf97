/*
 * Binds home-screen grid entries to two kinds of RecyclerView rows: page tiles with a thumbnail
 * and optional sponsor, and menu blocks listing tool rows. Each item's GridItem.ViewType picks an
 * int view type in getItemViewType, onCreateViewHolder builds the matching holder, and
 * GridItemView casts the item to the holder's own item class before bind. The adapter shares one
 * piece of state with its holders, loadingPosition: a tile click stores its position and requests
 * a rebind, and PageItemGridItemView.bind shows its progress bar only when the two positions
 * match. Callers reset the spinner with clearLoadingPosition.
 */
package org.fentaro.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import org.fentaro.R;
import org.fentaro.app.ImageService;
import org.fentaro.util.ImageCache;
import org.fentaro.widget.RecyclerArrayAdapter;
import org.fentaro.widget.RecyclerArrayViewHolder;
import org.fentaro.widget.SimpleAccessibilityDelegateCompat;

public class GridItemAdapter extends RecyclerArrayAdapter<GridItemAdapter.GridItem, GridItemAdapter.GridItemView<?>> {
    /**
     * Sentinel meaning no row shows a spinner; -1 can never equal a real adapter position.
     */
    private static final int LOADING_POSITION_NONE = -1;


    /**
     * Row view type ids returned by getItemViewType and switched on in onCreateViewHolder; the two
     * methods must agree on them.
     */
    private static final int VIEW_TYPE_PAGE_ITEM = 1;
    private static final int VIEW_TYPE_TOOLS = 2;

    /**
     * Adapter position of the tile whose progress bar is visible, read directly by
     * PageItemGridItemView.bind.
     */
    private int loadingPosition = LOADING_POSITION_NONE;

    GridItemAdapter() {
        // Only items that carry their own listener get a spinner. Clearing first rebinds the old
        // spinner row, and setting the new position before notifyItemChanged lets the rebind show
        // progress; e.g. tapping row 4 then row 7 rebinds 4 (hidden) and 7 (shown).
        setOnItemClickListener((item, adapterPosition) -> {
            if (item.getOnItemClickListener() != null) {
                clearLoadingPosition();
                loadingPosition = adapterPosition;
                notifyItemChanged(adapterPosition);
                item.getOnItemClickListener().onItemClick(item, adapterPosition);
            }
        });
        // Menu rows are announced as not clickable, since the taps are handled by the tool rows
        // inside them.
        setItemAccessibilityDelegateProvider((item, adapterPosition) ->
            new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    if (item.getViewType() == GridItem.ViewType.MENU) {
                        info.setClickable(false);
                        info.setLongClickable(false);
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    }
                }
            });
    }

    // call this to reset the loading view
    public void clearLoadingPosition() {
        // The old value is kept before the reset so that the rebind it triggers finds NONE and
        // hides the progress bar; with nothing loading, no rebind is requested.
        int previousPosition = loadingPosition;
        loadingPosition = LOADING_POSITION_NONE;
        if (previousPosition != LOADING_POSITION_NONE) {
            notifyItemChanged(previousPosition);
        }
    }

    /**
     * Contract for grid entries: the view type decides the row layout, and the listener, when
     * present, handles a tap on the whole row.
     */
    public interface GridItem {
        enum ViewType {
            PAGE_ITEM,
            MENU,
        }

        ViewType getViewType();

        RecyclerArrayAdapter.OnItemClickListener<GridItem> getOnItemClickListener();

        int getPriority();
    }

    @Override
    public GridItemView<?> onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater layoutInflater) {
        switch (viewType) {
            case VIEW_TYPE_PAGE_ITEM: {
                int layoutId;
                ImageService.SizeConstraint thumbnailSizeConstraint;
                int thumbnailDimenResourceId;
                ImageService.SizeConstraint sponsorImageSizeConstraint;
                int sponsorImageDimenResourceId;
                // A resource boolean, which can differ by configuration, picks the layout:
                // overlay-text tiles scale thumbnails by height, plain tiles by width, and both
                // scale sponsor images by height.
                if (parent.getResources().getBoolean(R.bool.home_page_item_layout_overlay_text)) {
                    layoutId = R.layout.item_grid_page_overlay_text;
                    thumbnailSizeConstraint = ImageService.SizeConstraint.HEIGHT;
                    thumbnailDimenResourceId = R.dimen.grid_page_overlay_text_height;
                    sponsorImageSizeConstraint = ImageService.SizeConstraint.HEIGHT;
                    sponsorImageDimenResourceId = R.dimen.grid_page_overlay_text_sponsor_height;
                } else {
                    layoutId = R.layout.item_grid_page;
                    thumbnailSizeConstraint = ImageService.SizeConstraint.WIDTH;
                    thumbnailDimenResourceId = R.dimen.grid_page_width;
                    sponsorImageSizeConstraint = ImageService.SizeConstraint.HEIGHT;
                    sponsorImageDimenResourceId = R.dimen.grid_page_sponsor_height;
                }
                return new PageItemGridItemView(
                        layoutInflater.inflate(layoutId, parent, false),
                        thumbnailSizeConstraint,
                        thumbnailDimenResourceId,
                        sponsorImageSizeConstraint,
                        sponsorImageDimenResourceId);
            }
            case VIEW_TYPE_TOOLS:
                return new ToolsGridItemView(layoutInflater.inflate(R.layout.item_grid_tools, parent, false));
        }

        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps each item's enum to the int view type, so PAGE_ITEM rows get a PageItemGridItemView
        // and MENU rows get a ToolsGridItemView.
        GridItem item = getItems().get(position);
        switch (item.getViewType()) {
            case PAGE_ITEM:
                return VIEW_TYPE_PAGE_ITEM;
            case MENU:
                return VIEW_TYPE_TOOLS;
        }
        return 0;
    }

    /**
     * T is the concrete item class that a subclass's bind expects.
     */
    public static abstract class GridItemView<T> extends RecyclerArrayViewHolder<GridItem> {

        private GridItemView(View view) {
            super(view);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(GridItem item, int adapterPosition, RecyclerArrayAdapter<GridItem, ?> adapter) {
            // The cast is unchecked, so it depends on the view type mapping: a PAGE_ITEM item must
            // be a PageItem and a MENU item a HomeFragment.GridMenu, or bind fails with
            // ClassCastException.
            bind((T) item, adapterPosition, adapter);
        }

        protected abstract void bind(T item, int adapterPosition, RecyclerArrayAdapter<GridItem, ?> adapter);
    }

    public static class PageItemGridItemView extends GridItemView<PageItem> {
        /**
         * Size rule and dimension resource chosen in onCreateViewHolder; used to build the image
         * URLs for this row's layout.
         */
        ImageService.SizeConstraint thumbnailSizeConstraint;
        int thumbnailDimenResourceId;
        ImageService.SizeConstraint sponsorImageSizeConstraint;
        int sponsorImageDimenResourceId;

        TextView title;
        TextView text;
        ImageView background;
        View sponsor;
        TextView sponsorTitle;
        ImageView sponsorImage;
        ProgressBar progress;

        PageItemGridItemView(View view,
                             ImageService.SizeConstraint thumbnailSizeConstraint,
                             int thumbnailDimenResourceId,
                             ImageService.SizeConstraint sponsorImageSizeConstraint,
                             int sponsorImageDimenResourceId) {
            super(view);
            this.thumbnailSizeConstraint = thumbnailSizeConstraint;
            this.thumbnailDimenResourceId = thumbnailDimenResourceId;
            this.sponsorImageSizeConstraint = sponsorImageSizeConstraint;
            this.sponsorImageDimenResourceId = sponsorImageDimenResourceId;

            title = view.findViewById(R.id.item_grid_page_title);
            // The title is announced with a "Button" role, since tapping the tile acts as a
            // button.
            ViewCompat.setAccessibilityDelegate(title, new SimpleAccessibilityDelegateCompat().setRoleDescription("Button"));
            text = view.findViewById(R.id.item_grid_page_text);
            background = view.findViewById(R.id.item_grid_page_background);
            sponsor = view.findViewById(R.id.item_grid_page_sponsor);
            sponsorTitle = view.findViewById(R.id.item_grid_page_sponsor_title);
            sponsorImage = view.findViewById(R.id.item_grid_page_sponsor_image);
            progress = view.findViewById(R.id.item_grid_page_progress);
        }

        @Override
        protected void bind(PageItem pageItem, int adapterPosition, RecyclerArrayAdapter<GridItem, ?> adapter) {
            title.setText(pageItem.title);
            text.setText(pageItem.subTitle);
            // Recycled holders keep the previous item's state, so the gray placeholder is set
            // again on every bind before any fetch.
            background.setBackgroundColor(Color.LTGRAY);

            // The cover image is used only when the thumbnail is null; an empty thumbnail id does
            // not fall back and ends in the accent-color branch below.
            String imageUuid = pageItem.thumbnailImageUuid;

            if (imageUuid == null) {
                imageUuid = pageItem.coverImageUuid;
            }

            if (!TextUtils.isEmpty(imageUuid)) {
                ImageCache.fetchImage(ImageService.imageUrlForDimen(background.getContext(), imageUuid, thumbnailSizeConstraint, thumbnailDimenResourceId), background);
            } else {
                background.setBackgroundColor(ContextCompat.getColor(background.getContext(), R.color.colorAccent));
                // Clearing the drawable stops a recycled row from still showing the image of its
                // previous item.
                background.setImageDrawable(null);
            }

            // Sponsor image and title are shown or hidden one by one, so a sponsor with only a
            // title shows just the title.
            if (pageItem.sponsor != null) {
                sponsor.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(pageItem.sponsor.imageUuid)) {
                    String sponsorUrl = ImageService.imageUrlForDimen(background.getContext(), pageItem.sponsor.imageUuid, sponsorImageSizeConstraint, sponsorImageDimenResourceId);
                    sponsorImage.setVisibility(View.VISIBLE);
                    ImageCache.fetchImage(sponsorUrl, sponsorImage);
                } else {
                    sponsorImage.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(pageItem.sponsor.title)) {
                    sponsorTitle.setVisibility(View.VISIBLE);
                    sponsorTitle.setText(pageItem.sponsor.title);
                } else {
                    sponsorTitle.setVisibility(View.GONE);
                }
            } else {
                sponsor.setVisibility(View.GONE);
            }

            // The spinner shows only on the row whose position equals the adapter's
            // loadingPosition; all other rows hide it.
            final GridItemAdapter gridAdapter = (GridItemAdapter) adapter;
            if (gridAdapter != null && gridAdapter.loadingPosition == adapterPosition) {
                progress.setVisibility(View.VISIBLE);
            } else {
                progress.setVisibility(View.GONE);
            }
        }
    }

    public static class ToolsGridItemView extends GridItemView<HomeFragment.GridMenu> {
        TextView title;
        LinearLayout toolsLayout;

        ToolsGridItemView(View view) {
            super(view);
            // The whole menu block is marked as a heading and is not focusable itself, so focus
            // goes to its tool rows.
            ViewCompat.setAccessibilityHeading(view, true);
            view.setFocusable(false);
            title = view.findViewById(R.id.item_grid_tools_title);
            toolsLayout = view.findViewById(R.id.item_grid_tools_layout);
        }

        @Override
        protected void bind(HomeFragment.GridMenu gridMenu, int adapterPosition, RecyclerArrayAdapter<GridItem, ?> adapter) {
            title.setText(gridMenu.title);
            LayoutInflater layoutInflater = LayoutInflater.from(toolsLayout.getContext());
            // Old tool rows are removed first; otherwise a recycled holder would keep the previous
            // menu's rows and add new ones after them.
            toolsLayout.removeAllViews();
            for (HomeFragment.GridMenu.Item item : gridMenu.items) {
                View itemView = layoutInflater.inflate(R.layout.item_tool, toolsLayout, false);
                bindTool(item, itemView);
                ViewCompat.setAccessibilityDelegate(itemView, new SimpleAccessibilityDelegateCompat().setRoleDescription("Button"));
                toolsLayout.addView(itemView);
            }
        }

        private void bindTool(final HomeFragment.GridMenu.Item item, View itemView) {
            // Each tool row sends its own item to that item's listener, apart from the adapter's
            // row-click handling.
            itemView.setOnClickListener(v -> item.listener.onGridMenuItemSelected(item));
            ((TextView)itemView.findViewById(R.id.item_tool_title)).setText(item.title);
            ((TextView)itemView.findViewById(R.id.item_tool_description)).setText(item.description);
        }
    }
}
