package org.fentaro.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item decoration that reserves space for a drawable divider above or below each child the policy
 * accepts, then paints it into that space. The divider's intrinsic height sets both the gap and
 * the drawn height, so it must be non-negative; drawables without an intrinsic size report -1.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    public interface DividerPolicy {
        /**
         * Decide whether to show the divider at a certain position.
         * @param position The current position
         * @param adapter The adapter used to interact with the RecyclerView.
         * @return True if the divider at the given position should be shown
         */
        boolean shouldShowDivider(int position, RecyclerView.Adapter adapter);
    }

    public enum DividerLocation {
        Top,
        Bottom
    }

    private Drawable divider;
    private DividerLocation location;
    private DividerPolicy policy;

    /**
     * Initialize new divider decoration with default values. Dividers are shown on
     * top of each element.
     * @param divider The divider to draw for each element
     */
    public DividerDecoration(Drawable divider) {
        this.divider = divider;
        // With no policy given, every item gets a divider above it, including the first one.
        this.location = DividerLocation.Top;
        this.policy = new DividerPolicy() {
            @Override
            public boolean shouldShowDivider(int position, RecyclerView.Adapter adapter) {
                return true;
            }
        };
    }

    /**
     *
     * @param divider The divider object to use
     * @param location Whether to show the divider at the top or bottom of each element
     * @param policy Policy to decide whether a divider should be shown for a given element
     */
    public DividerDecoration(Drawable divider, DividerLocation location, DividerPolicy policy) {
        this.divider = divider;
        this.location = location;
        this.policy = policy;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets and drawing share the same policy check, so space is only reserved where a
        // divider is painted.
        if (shouldShowDivider(view, parent)) {
            final int dividerSize = divider.getIntrinsicHeight();

            switch (location) {
                case Top:
                    outRect.top = dividerSize;
                    break;
                case Bottom:
                    outRect.bottom = dividerSize;
                    break;
            }
        } else {
            // Items without a divider get no extra space on any side.
            outRect.setEmpty();
        }
    }

    private boolean shouldShowDivider(View view, RecyclerView parent) {
        // A child that is being removed can report RecyclerView.NO_POSITION (-1), so policies must
        // handle a negative position.
        int position = parent.getChildAdapterPosition(view);
        return policy.shouldShowDivider(position, parent.getAdapter());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The divider spans the parent's content width, inset by its left and right padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            if (shouldShowDivider(child, parent)) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                Rect bounds = null;
                switch (location) {
                    case Top: {
                        // For example, with child top 100, topMargin 8 and height 2, the bounds
                        // run from 90 to 92.
                        final int bottom = child.getTop() - params.topMargin;
                        final int top = bottom - divider.getIntrinsicHeight();
                        bounds = new Rect(left, top, right, bottom);
                        break;
                    }
                    case Bottom: {
                        final int top = child.getBottom() + params.bottomMargin;
                        final int bottom = top + divider.getIntrinsicHeight();
                        bounds = new Rect(left, top, right, bottom);
                        break;
                    }
                }

                divider.setBounds(bounds);
                divider.draw(c);
            }
        }
    }

}
