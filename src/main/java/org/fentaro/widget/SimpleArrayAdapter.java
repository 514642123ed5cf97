package org.fentaro.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Simplifies usage of ArrayAdapter by providing a view holder implementation and simple methods for update.
 **/
public abstract class SimpleArrayAdapter<T, V> extends ArrayAdapter<T> {

    /**
     * This layout is inflated here for every row. ArrayAdapter's own getView is overridden and
     * never uses it.
     */
    private int mLayoutResourceId;
    private LayoutInflater mInflater;

    /**
     * Constructor: create a new SimpleArrayAdapter.
     *
     * @param context          The current context.
     * @param layoutResourceId The resource ID for the layout file inflated for each item.
     */
    public SimpleArrayAdapter(Context context, int layoutResourceId) {
        super(context, layoutResourceId);
        mInflater = LayoutInflater.from(context);
        mLayoutResourceId = layoutResourceId;
    }

    /**
     * Clears the whole array in-place and add new items.
     *
     * @param items The list of new items
     */
    public void updateItems(T[] items) {
        // Both clear and addAll notify observers while notify-on-change is on, which is
        // ArrayAdapter's default. Listeners may therefore see an empty state between the two
        // calls.
        clear();
        addAll(items);
    }

    /**
     * Clears the whole array in-place and add new items.
     *
     * @param items The list of new items
     */
    public void updateItems(List<T> items) {
        clear();
        addAll(items);
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        V viewHolder;
        if (convertView == null) {
            // Inflating with attachToRoot false applies the parent's layout params without adding
            // the view to the parent, which the list does itself.
            convertView = mInflater.inflate(mLayoutResourceId, parent, false);
            viewHolder = onCreateViewHolder(convertView);
            // The holder is created once per inflated view and stored in the tag, so a reused
            // convertView skips the view lookups.
            convertView.setTag(viewHolder);
        } else {
            // This unchecked cast assumes every convertView was inflated by this adapter and
            // carries its holder as the tag.
            viewHolder = (V) convertView.getTag();
        }

        bindView(position, viewHolder);

        return convertView;
    }

    /**
     * Construct a new view holder.
     *
     * @param view The newly inflated view used to hold the display information
     * @return The view holder
     */
    protected abstract V onCreateViewHolder(View view);

    /**
     * Update the view of this view holder according to the changed input item.
     *
     * @param position   The position of the item within the adapter's data set of the item whose view we want.
     * @param viewHolder The view holder which binds the information to views
     */
    protected void bindView(int position, V viewHolder) {
        // Subclasses can override this to bind from something other than getItem.
        onBindView(position, getItem(position), viewHolder);
    }


    /**
     * Update the view of this view holder according to the changed input item.
     *
     * @param position   The position of the item within the adapter's data set of the item whose view we want.
     * @param item       The item to update data from
     * @param viewHolder The view holder which binds the information to views
     */
    protected abstract void onBindView(int position, T item, V viewHolder);
}
