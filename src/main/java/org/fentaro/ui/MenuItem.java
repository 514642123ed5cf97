/*
 * Holds one menu row's display state (an icon from a drawable resource or an image URL, label,
 * optional detail, badge count, and checked and disabled flags) and leaves the action taken on
 * selection to subclasses through onSelected.
 */
package org.fentaro.ui;

import android.content.Context;

import androidx.annotation.DrawableRes;

public abstract class MenuItem {

    @DrawableRes
    int iconResourceId;
    String imageUrl;
    String label;
    String detail;
    int badge;
    String badgeContentDescription;
    boolean isChecked;
    boolean isDisabled;

    MenuItem(@DrawableRes int iconResourceId, String label) {
        this.iconResourceId = iconResourceId;
        this.label = label;
    }

    MenuItem(String imageUrl, String label) {
        this(imageUrl, label, null);
    }

    MenuItem(String imageUrl, String label, String detail) {
        this.imageUrl = imageUrl;
        this.label = label;
        this.detail = detail;
    }

    public abstract void onSelected(Context context);

}
