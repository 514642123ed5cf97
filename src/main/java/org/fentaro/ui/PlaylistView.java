/*
 * Binds one playlist into a list row: its title, its content filters through
 * ContentFilterViewHelper and its detail as an optional subtitle. When showMenu is set, the row
 * also gets an overflow button whose popup reports edit or delete through Callbacks.
 */
package org.fentaro.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.fentaro.R;
import org.fentaro.model.ContentFilter;
import org.fentaro.model.Playlist;
import org.fentaro.widget.RecyclerArrayAdapter;
import org.fentaro.widget.RecyclerArrayViewHolder;

class PlaylistView extends RecyclerArrayViewHolder<Playlist> {

    private final TextView title;
    private final TextView subtitle;
    private final View btnMore;
    ViewGroup filterLayout;
    private final ContentFilterViewHelper contentFilterViewHelper;
    private final boolean showMenu;
    /**
     * May be null, in which case menu choices are consumed but do nothing.
     */
    private final Callbacks callbacks;

    PlaylistView(View itemView, ContentFilterViewHelper contentFilterViewHelper, boolean showMenu, Callbacks callbacks) {
        super(itemView);
        title = itemView.findViewById(R.id.item_playlist_title);
        subtitle = itemView.findViewById(R.id.item_playlist_subtitle);
        btnMore = itemView.findViewById(R.id.item_playlist_btn_more);
        filterLayout = itemView.findViewById(R.id.item_playlist_filter_layout);
        this.contentFilterViewHelper = contentFilterViewHelper;
        this.showMenu = showMenu;
        this.callbacks = callbacks;
    }

    @Override
    public void onBindViewHolder(Playlist item, int position, RecyclerArrayAdapter<Playlist, ?> adapter) {
        title.setText(item.title);
        ContentFilter[] filters = item.contentFilters();
        // The helper gets the playlist's filter array and the layout to show it in.
        contentFilterViewHelper.bindViews(filters, filterLayout);

        // A null or empty detail hides the subtitle, and the else branch makes it visible again
        // for a recycled row.
        if(TextUtils.isEmpty(item.detail)) {
            subtitle.setVisibility(View.GONE);
        } else {
            subtitle.setVisibility(View.VISIBLE);
            subtitle.setText(item.detail);
        }

        if(showMenu) {
            btnMore.setVisibility(View.VISIBLE);
            // The playlist is stored on the button and read back on click, so the listener uses
            // the item bound at click time.
            btnMore.setTag(item);
            btnMore.setOnClickListener(v -> {
                final Playlist playlist = (Playlist) v.getTag();
                PopupMenu menu = new PopupMenu(v.getContext(), v);
                menu.inflate(R.menu.item_playlist);
                menu.setOnMenuItemClickListener(menuItem -> {
                    if(menuItem.getItemId() == R.id.action_edit) {
                        if(callbacks != null) callbacks.onEditPlaylistClicked(playlist);
                        return true;
                    } else if(menuItem.getItemId() == R.id.action_delete) {
                        if(callbacks != null) callbacks.onDeletePlaylistClicked(playlist);
                        return true;
                    }
                    // Any other menu item is left unconsumed.
                    return false;
                });
                menu.show();
            });
        } else {
            btnMore.setVisibility(View.GONE);
        }
    }

    interface Callbacks {
        void onEditPlaylistClicked(Playlist playlist);
        void onDeletePlaylistClicked(Playlist playlist);
    }
}
