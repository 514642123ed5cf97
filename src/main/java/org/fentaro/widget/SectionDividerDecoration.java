package org.fentaro.widget;

import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider appears above the first item of each run of equal view types. For types A, A, B, B, A,
 * dividers sit at positions 2 and 4. Position 0 and negative positions never get one.
 */
public class SectionDividerDecoration extends DividerDecoration {

    /**
     * Initialize new divider decoration that will be shown between elements of different view types.
     * @param divider The divider to draw for each element
     */
    public SectionDividerDecoration(Drawable divider) {
        super(divider, DividerLocation.Top, new DividerPolicy() {
            @Override
            public boolean shouldShowDivider(int position, RecyclerView.Adapter adapter) {
                return position > 0 && (adapter.getItemViewType(position) != adapter.getItemViewType(position - 1));
            }
        });
    }

}
