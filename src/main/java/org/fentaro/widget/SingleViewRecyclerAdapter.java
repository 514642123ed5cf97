/*
 * Shows one inflated layout as an adapter with zero or one item, which setVisible switches
 * between. Subclasses fill in the view in onBindView. Overriding shouldRecycle to return false
 * keeps a single holder and reuses it instead of inflating again.
 */
package org.fentaro.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SingleViewRecyclerAdapter extends RecyclerView.Adapter<SingleViewRecyclerAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View view;

        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
        }

        public View getView() {
            return view;
        }
    }

    private int layoutResourceId;
    private ViewHolder viewHolder;
    private boolean visible;

    public SingleViewRecyclerAdapter(int layoutResourceId) {
        this.layoutResourceId = layoutResourceId;
        this.visible = true;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // When shouldRecycle() returns false, the first holder is cached and handed back on every
        // later create call while no list holds its view, so the layout is inflated only once.
        if (shouldRecycle() || viewHolder == null || viewHolder.itemView.getParent() != null) {
            viewHolder = new ViewHolder(inflater.inflate(layoutResourceId, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position is ignored because position 0 is the only one.
        onBindView(holder.getView());
    }

    @Override
    public int getItemCount() {
        // With visible false the count is 0, so the row is removed while any cached holder stays
        // in the field.
        return visible ? 1 : 0;
    }

    protected abstract void onBindView(View view);

    /**
     * Returning false turns on the holder cache in onCreateViewHolder.
     */
    public boolean shouldRecycle() {
        return true;
    }
}
