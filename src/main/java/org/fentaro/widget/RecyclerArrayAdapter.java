/*
 * Adapts either an array or a list of items to a RecyclerView. Subclasses create the view holders,
 * and each position's item is bound through RecyclerArrayViewHolder.bindItem, which also receives
 * the adapter so holders can query selection. Whenever the array is non-null it takes precedence
 * over the list for the count, binding and getItems. Every setter stores its value and then calls
 * notifyDataSetChanged, so all visible holders are rebound with the current listener and
 * accessibility delegate.
 */
package org.fentaro.widget;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class RecyclerArrayAdapter<T, VH extends RecyclerArrayViewHolder<T>> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }

    public interface AccessibilityDelegateProvider<T> {
        AccessibilityDelegateCompat getAccessibilityDelegate(T item, int position);
    }

    private OnItemClickListener<T> listener;
    private T[] items;
    private List<T> itemsList;
    private AccessibilityDelegateProvider<T> accessibilityDelegateProvider;

    /**
     * Selected positions keyed by adapter position; entries are not shifted when items change and
     * are removed only by clearSelection.
     */
    private SparseBooleanArray selectedItems;

    public RecyclerArrayAdapter() {
        selectedItems = new SparseBooleanArray();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.listener = listener;
        notifyDataSetChanged();
    }

    public void setItemAccessibilityDelegateProvider(AccessibilityDelegateProvider<T> delegateProvider) {
        this.accessibilityDelegateProvider = delegateProvider;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The array is checked first, so after both updateItems overloads have been called the
        // count follows the array.
        if (items != null) {
            return items.length;
        } else if (itemsList != null) {
            return itemsList.size();
        } else {
            return 0;
        }
    }

    /**
     * Only the array field is replaced; the list field is left as is and is ignored while the
     * array is non-null.
     */
    public void updateItems(T[] items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void updateItems(List<T> items) {
        this.itemsList = items;
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return onCreateViewHolder(parent, viewType, inflater);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        T item = null;
        if (items != null) {
            item = items[position];
        } else if (itemsList != null) {
            item = itemsList.get(position);
        }
        holder.bindItem(item, position, this);
        // The listener is set again on every bind because holders are reused across positions and
        // the listener may have been replaced since.
        holder.setOnItemClickListener(listener);

        if (accessibilityDelegateProvider != null) {
            AccessibilityDelegateCompat accessibilityDelegate = accessibilityDelegateProvider.getAccessibilityDelegate(item, position);
            ViewCompat.setAccessibilityDelegate(holder.itemView, accessibilityDelegate);
        }
    }

    /**
     * Construct a new view holder.
     *
     * @param parent   The parent view group
     * @param viewType The type of view to construct, if supported
     * @param inflater A layout inflater that can be used to inflate new views
     * @return The view holder
     */
    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater);

    public void addSelection(int position) {
        selectedItems.put(position, true);
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public boolean isSelected(int position) {
        // Positions that were never added read as false, the SparseBooleanArray default.
        return selectedItems.get(position);
    }

    /**
     * Get items of this adapter.
     */
    public List<T> getItems() {
        if (itemsList != null && items == null) {
            return itemsList;
        } else if (items != null) {
            // Arrays.asList gives a fixed-size view backed by the array, so a set through it
            // changes the adapter's data, while add or remove throws.
            return Arrays.asList(items);
        } else
            return new ArrayList<>();
    }
}
