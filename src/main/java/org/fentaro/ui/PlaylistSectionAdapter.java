/*
 * Binds playlist sections to list rows, showing each section's title and optional detail. The
 * listener passed to the adapter is handed to every row holder: when it is non-null each row shows
 * a drag handle that reports its holder on touch down, so the listener can start dragging that
 * row; when it is null the handle is hidden and rows cannot be dragged.
 */
package org.fentaro.ui;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.fentaro.R;
import org.fentaro.model.PlaylistSection;
import org.fentaro.widget.RecyclerArrayAdapter;
import org.fentaro.widget.RecyclerArrayViewHolder;

public class PlaylistSectionAdapter extends RecyclerArrayAdapter<PlaylistSection, PlaylistSectionAdapter.PlaylistSectionView> {

    public interface OnDragHandlePressedListener {
        void onDragHandlePressed(RecyclerView.ViewHolder viewHolder);
    }

    private final OnDragHandlePressedListener dragHandlePressedListener;

    public PlaylistSectionAdapter(OnDragHandlePressedListener dragHandlePressedListener) {
        this.dragHandlePressedListener = dragHandlePressedListener;
    }

    @Override
    public PlaylistSectionView onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater layoutInflater) {
        // Rows are inflated with the parent for layout parameters but not attached, as the list
        // attaches them itself.
        return new PlaylistSectionView(layoutInflater.inflate(R.layout.item_playlist_section, parent, false), dragHandlePressedListener);
    }

    public static class PlaylistSectionView extends RecyclerArrayViewHolder<PlaylistSection> {

        TextView title;
        TextView detail;
        TextView durationMins;
        View durationLayout;
        View dragHandle;

        @SuppressLint("ClickableViewAccessibility")
        PlaylistSectionView(View itemView, final OnDragHandlePressedListener dragHandlePressedListener) {
            super(itemView);
            title = itemView.findViewById(R.id.item_playlist_section_title);
            detail = itemView.findViewById(R.id.item_playlist_section_detail);
            durationMins = itemView.findViewById(R.id.item_playlist_section_duration_mins);
            durationLayout = itemView.findViewById(R.id.item_playlist_section_duration_layout);
            dragHandle = itemView.findViewById(R.id.item_playlist_section_drag_handle);
            if (dragHandlePressedListener != null) {
                dragHandle.setVisibility(View.VISIBLE);
                // Returning true consumes every touch on the handle, so the row underneath does
                // not react to it.
                dragHandle.setOnTouchListener((view, motionEvent) -> {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The holder itself is passed so the listener knows which row was
                            // grabbed.
                            dragHandlePressedListener.onDragHandlePressed(this);
                            break;
                        case MotionEvent.ACTION_UP:
                            // Calling performClick on release satisfies the accessibility rule
                            // that a custom touch handler should also report clicks.
                            view.performClick();
                            break;
                    }
                    return true;
                });
            } else {
                dragHandle.setVisibility(View.GONE);
            }
        }

        @Override
        public void onBindViewHolder(PlaylistSection item, int position, RecyclerArrayAdapter<PlaylistSection, ?> adapter) {
            title.setText(item.title);

            // Only null hides the detail; an empty string leaves an empty visible line.
            if (item.detail != null) {
                detail.setVisibility(View.VISIBLE);
                detail.setText(item.detail);
            } else {
                detail.setVisibility(View.GONE);
            }

            // The duration row is hidden for every section.
            durationLayout.setVisibility(View.GONE);


        }
    }
}
