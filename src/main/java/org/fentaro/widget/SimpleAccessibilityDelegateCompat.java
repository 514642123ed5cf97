/*
 * Customizes the accessibility node of the view it is attached to by adding a role description, a
 * labeled click action, a heading flag or an emptied content description. Each setter returns this
 * so calls can be chained. The values are applied every time the node info is initialized, so
 * later setter calls take effect on the next initialization.
 */
package org.fentaro.widget;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public class SimpleAccessibilityDelegateCompat extends AccessibilityDelegateCompat {

    /**
     * These constants are plain strings meant for setRoleDescription.
     */
    public static final String ROLE_BUTTON = "Button";
    public static final String ROLE_HEADING = "Heading";
    public static final String ROLE_LINK = "Link";

    private String roleDescription;
    private String clickAction;
    private boolean isHeading;
    private boolean clearContentDescription;


    public SimpleAccessibilityDelegateCompat setRoleDescription(String roleDescription) {
        this.roleDescription = roleDescription;
        return this;
    }

    public SimpleAccessibilityDelegateCompat setClickAction(String clickAction) {
        this.clickAction = clickAction;
        return this;
    }

    public SimpleAccessibilityDelegateCompat setHeading(boolean heading) {
        isHeading = heading;
        return this;
    }

    public SimpleAccessibilityDelegateCompat clearContentDescription(boolean clearContentDescription) {
        this.clearContentDescription = clearContentDescription;
        return this;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        // The base defaults are filled in first so the overrides below replace them; for example,
        // a content description set by the base call is then cleared.
        super.onInitializeAccessibilityNodeInfo(host, info);
        if (roleDescription != null) {
            info.setRoleDescription(roleDescription);
        }
        if (clickAction != null) {
            // Reuses the standard click id, so the label relabels the existing click action
            // instead of adding a separate custom one.
            info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLICK, clickAction));
        }
        if (isHeading) {
            info.setHeading(true);
        }
        if (clearContentDescription) {
            info.setContentDescription(null);
        }
    }
}
