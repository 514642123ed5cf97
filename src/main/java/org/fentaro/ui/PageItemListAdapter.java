/*
 * Shows page items as list rows and marks at most one row as loading by showing its progress view.
 * A click on an item that has callbacks moves the loading mark to that row, redraws the old and
 * new rows, and then hands the item to its callbacks. Each row holder looks up its child views
 * once and on every bind shows or hides the subtitle, duration, thumbnail and tag views to match
 * the item. The holder reads the adapter's loadingPosition, so the adapter and its holders share
 * that one value.
 */
package org.fentaro.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import java.util.Locale;

import org.fentaro.R;
import org.fentaro.app.ImageService;
import org.fentaro.model.Tag;
import org.fentaro.util.ColorUtils;
import org.fentaro.util.ImageCache;
import org.fentaro.widget.RecyclerArrayAdapter;
import org.fentaro.widget.RecyclerArrayViewHolder;
import org.fentaro.widget.SimpleAccessibilityDelegateCompat;

public class PageItemListAdapter extends RecyclerArrayAdapter<PageItem, PageItemListAdapter.PageItemView> {
    /**
     * Sentinel meaning no row is loading; -1 is never a valid adapter position.
     */
    private static final int LOADING_POSITION_NONE = -1;

    private int loadingPosition;

    public PageItemListAdapter() {
        loadingPosition = LOADING_POSITION_NONE;

        // Items without callbacks are ignored, so the loading mark stays where it was. The old row
        // is cleared first so it redraws without progress, and the new row is refreshed before the
        // callback runs.
        setOnItemClickListener((item, position) -> {
            if (item.callbacks != null) {
                clearLoadingPosition();
                loadingPosition = position;
                notifyItemChanged(position);
                item.callbacks.onPageItemSelected(item);
            }
        });
    }

    /**
     * The old position is read before the reset so that, when row 3 was loading, row 3 is
     * refreshed and rebinds with loadingPosition already -1, hiding its progress.
     */
    public void clearLoadingPosition() {
        int last = loadingPosition;
        loadingPosition = LOADING_POSITION_NONE;
        if (last != LOADING_POSITION_NONE) {
            notifyItemChanged(last);
        }
    }

    @Override
    public PageItemView onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        return new PageItemView(inflater.inflate(R.layout.item_page_item, parent, false));
    }

    public static class PageItemView extends RecyclerArrayViewHolder<PageItem> {
        LayoutInflater inflater;
        TextView title;
        TextView subTitle;
        TextView durationMins;
        ViewGroup durationLayout;
        ImageView thumbnail;
        ViewGroup tagLayout;
        View progress;

        /**
         * The inflater is kept for creating tag views during later binds, and the title is
         * announced to accessibility services with the role description "Button".
         */
        PageItemView(View itemView) {
            super(itemView);
            inflater = LayoutInflater.from(itemView.getContext());

            title = itemView.findViewById(R.id.item_page_item_title);
            ViewCompat.setAccessibilityDelegate(title, new SimpleAccessibilityDelegateCompat()
                    .setRoleDescription("Button"));
            subTitle = itemView.findViewById(R.id.item_page_item_subtitle);
            durationMins = itemView.findViewById(R.id.item_page_item_duration_mins);
            durationLayout = itemView.findViewById(R.id.item_page_item_duration_layout);
            thumbnail = itemView.findViewById(R.id.item_page_item_thumbnail);
            tagLayout = itemView.findViewById(R.id.item_page_item_tag_layout);
            progress = itemView.findViewById(R.id.item_page_item_progress);
        }

        @Override
        public void onBindViewHolder(PageItem object, int position, RecyclerArrayAdapter<PageItem, ?> adapter) {
            title.setText(object.title);

            if (!TextUtils.isEmpty(object.subTitle)) {
                subTitle.setVisibility(View.VISIBLE);
                subTitle.setText(object.subTitle);
            } else {
                subTitle.setVisibility(View.GONE);
            }

            // Zero or negative minutes hide the whole duration block. Locale.US keeps the digits
            // plain, and the content description reads the minutes through a string resource.
            if (object.durationMins > 0) {
                durationLayout.setVisibility(View.VISIBLE);
                durationMins.setText(String.format(Locale.US, "%d", object.durationMins));
                durationMins.setContentDescription(durationMins.getResources().getString(R.string.page_item_duration_mins, object.durationMins));
            } else {
                durationLayout.setVisibility(View.GONE);
            }

            // The image URL is sized to the thumbnail dimension resources. Clearing the drawable
            // when there is no image stops a recycled row from showing the previous item's
            // thumbnail.
            if (!TextUtils.isEmpty(object.thumbnailImageUuid)) {
                thumbnail.setVisibility(View.VISIBLE);
                ImageCache.fetchImage(ImageService.imageUrlFillingDimens(thumbnail.getContext(),
                        object.thumbnailImageUuid, R.dimen.page_item_thumbnail_width, R.dimen.page_item_thumbnail_height),
                        thumbnail);
            } else {
                thumbnail.setVisibility(View.GONE);
                thumbnail.setImageDrawable(null);
            }

            // With no tags the layout is only hidden; its old child views stay and are reused by
            // later binds.
            if (object.tags.isEmpty()) {
                tagLayout.setVisibility(View.GONE);
            } else {
                tagLayout.setVisibility(View.VISIBLE);

                // Tag views are recycled: with 5 existing children and 2 tags, the first 3
                // children are removed; with 1 child and 4 tags, 3 are inflated. Every remaining
                // child is then rebound in order.
                while (tagLayout.getChildCount() > object.tags.size()) {
                    tagLayout.removeViewAt(0);
                }

                while (tagLayout.getChildCount() < object.tags.size()) {
                    TextView tagView = (TextView) inflater.inflate(R.layout.item_tag, tagLayout, false);
                    tagLayout.addView(tagView);
                }

                for (int i = 0; i < object.tags.size(); i++) {
                    TextView tagView = (TextView) tagLayout.getChildAt(i);
                    Tag tag = object.tags.get(i);
                    tagView.setText(tag.title);
                    // The text color is derived from the background so the title stays readable on
                    // any tag color.
                    int color = tag.renderColor();
                    tagView.setBackgroundColor(color);
                    tagView.setTextColor(ColorUtils.getContrastColor(color));
                }
            }

            // The adapter passed in is cast to PageItemListAdapter to compare this row's position
            // with its loadingPosition.
            progress.setVisibility(position == ((PageItemListAdapter) adapter).loadingPosition ? View.VISIBLE : View.GONE);
        }
    }
}
