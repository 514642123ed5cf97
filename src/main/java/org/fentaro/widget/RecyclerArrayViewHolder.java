package org.fentaro.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder that makes its whole item view clickable and reports the item and position recorded
 * at the last bind.
 */
public abstract class RecyclerArrayViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {
    private RecyclerArrayAdapter.OnItemClickListener<T> listener;
    private T item;
    private int position;

    public RecyclerArrayViewHolder(View itemView) {
        super(itemView);
        // The click handler is registered once per holder, and each bind only replaces the data it
        // reports.
        itemView.setOnClickListener(this);
    }

    public void setOnItemClickListener(RecyclerArrayAdapter.OnItemClickListener<T> listener) {
        this.listener = listener;
    }

    public void bindItem(T item, int position, RecyclerArrayAdapter<T, ?> adapter) {
        this.item = item;
        // This is the position at bind time. If items move without a rebind, clicks report the old
        // position.
        this.position = position;
        onBindViewHolder(item, position, adapter);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while no listener is set.
        if (listener != null)
            listener.onItemClick(item, position);
    }

    /**
     * Update the view of this view holder according to the changed input item.
     *
     * @param item   The new item or a clone of the previous one
     * @param adapter The adapter which interacts with the list containing this view holder
     */
    public abstract void onBindViewHolder(T item, int position, RecyclerArrayAdapter<T, ?> adapter);
}
