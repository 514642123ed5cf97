/*
 * Shows MenuItem rows in a RecyclerView and forwards taps to each item's onSelected with the
 * context passed in at construction. The constructor wires the click listener and a per-item
 * accessibility delegate. The nested view holder looks up its child views once and, on each bind,
 * sets the icon, label, detail, check mark and badge from the item. Because holders are recycled,
 * each bind sets these views on both branches, so no state carries over from the item a holder
 * showed before.
 */
package org.fentaro.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import org.fentaro.R;
import org.fentaro.util.ImageCache;
import org.fentaro.widget.RecyclerArrayAdapter;
import org.fentaro.widget.RecyclerArrayViewHolder;

public class MenuItemAdapter extends RecyclerArrayAdapter<MenuItem,MenuItemAdapter.MenuItemView> {

    public MenuItemAdapter(Context context) {
        super();
        // The constructor's context is captured here, so every tap passes that same context to
        // onSelected.
        setOnItemClickListener((item, position) -> {
            item.onSelected(context);
        });
        // For disabled items, clickability, long-clickability and the click action are removed
        // from the node, so accessibility services do not offer to activate the row.
        setItemAccessibilityDelegateProvider((item, position) -> new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (item.isDisabled) {
                    info.setClickable(false);
                    info.setLongClickable(false);
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                }
            }
        });
    }

    @Override
    public MenuItemView onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        return new MenuItemView(inflater.inflate(R.layout.item_menu_item, parent, false));
    }

    public static class MenuItemView extends RecyclerArrayViewHolder<MenuItem> {

        View view;
        ImageView icon;
        TextView label;
        TextView detail;
        View check;
        CardView badgeCard;
        TextView badge;

        MenuItemView(View view) {
            super(view);
            this.view = view;
            this.icon = view.findViewById(R.id.item_menu_item_icon);
            this.label = view.findViewById(R.id.item_menu_item_label);
            this.detail = view.findViewById(R.id.item_menu_item_detail);
            this.check = view.findViewById(R.id.item_menu_item_check);
            this.badgeCard = view.findViewById(R.id.item_menu_item_badge_card);
            this.badge = view.findViewById(R.id.item_menu_item_badge);
        }

        @Override
        public void onBindViewHolder(MenuItem item, int position, RecyclerArrayAdapter<MenuItem, ?> adapter) {
            // Icon precedence: a nonzero drawable resource wins and is drawn at half opacity, then
            // a non-empty image URL is loaded at full opacity; with neither, the image is cleared
            // so a recycled row shows no leftover icon.
            if (item.iconResourceId != 0) {
                icon.setImageResource(item.iconResourceId);
                icon.setAlpha(0.5f);
            } else if (!TextUtils.isEmpty(item.imageUrl)){
                ImageCache.fetchImage(item.imageUrl, icon);
                icon.setAlpha(1f);
            } else {
                icon.setImageDrawable(null);
            }

            // The label must not be null, because it is trimmed before display.
            label.setText(item.label.trim());
            // A new delegate is set on each bind so it captures the current item; enabled items
            // are announced with a Button role and with their checked state as selected.
            ViewCompat.setAccessibilityDelegate(label, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    if (!item.isDisabled) {
                        info.setRoleDescription("Button");
                        info.setSelected(item.isChecked);
                    }
                }
            });

            // Disabled rows cannot take focus, lose the touch-feedback background and use dark
            // grey text.
            if (item.isDisabled) {
                // disabled appearance
                view.setFocusable(false);
                view.setBackground(null);
                setOnItemClickListener(null);
                label.setTextColor(Color.DKGRAY);
            } else {
                // enabled appearance
                view.setFocusable(true);
                // Resolves the theme's selectableItemBackground attribute to a drawable resource
                // so enabled rows get the standard touch feedback.
                TypedValue outValue = new TypedValue();
                view.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                view.setBackgroundResource(outValue.resourceId);
                label.setTextColor(Color.BLACK);
            }

            // An empty or null detail hides the view with GONE, so it takes no space in the row.
            if (!TextUtils.isEmpty(item.detail)) {
                detail.setVisibility(View.VISIBLE);
                detail.setText(item.detail.trim());
            } else {
                detail.setVisibility(View.GONE);
            }

            check.setVisibility(item.isChecked ? View.VISIBLE : View.GONE);

            // Only positive counts show the badge, and zero or a negative value hides both the
            // card and the text; for example, a badge of 3 shows "3" with the item's badge content
            // description.
            if (item.badge > 0) {
                badge.setText(String.valueOf(item.badge));
                badge.setContentDescription(item.badgeContentDescription);
                badgeCard.setVisibility(View.VISIBLE);
                badge.setVisibility(View.VISIBLE);
            } else {
                badgeCard.setVisibility(View.GONE);
                badge.setVisibility(View.GONE);
            }
        }
    }
}
