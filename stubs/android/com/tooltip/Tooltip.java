/*
 * Builder setters only record values; Builder.show constructs the Tooltip, which puts a padded
 * TextView on a rounded background into a LinearLayout, vertical for top or bottom and horizontal
 * otherwise, with the Arrow ahead of the text when the tooltip sits below or right of the anchor.
 * Gravity is first made absolute, so START and END follow the anchor's layout direction. The
 * layout is measured unconstrained before the PopupWindow wraps it; placement is posted to the
 * anchor, then the popup goes beside it on that side, centred on the other axis and clamped at
 * zero, so an anchor at x 100, 40 wide, with content 120 wide, gives x 60.
 */
package com.tooltip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Stand-in for the third-party Android tooltip library of package com.tooltip, whose one served
 * version lacks Builder.setMaxWidth and setArrowEnabled. A small replacement with only the members
 * the whiteboard calls: a popup with the text on the side of the anchor given by the gravity, with
 * an arrow pointing at the anchor, closed by a click on it or (when cancelable) outside it.
 */
public final class Tooltip {

    public interface OnDismissListener {
        void onDismiss();
    }

    private final Builder builder;
    private final PopupWindow popup;
    private final LinearLayout content;

    private Tooltip(Builder builder) {
        this.builder = builder;
        Context context = builder.anchor.getContext();
        TextView textView = new TextView(context);
        textView.setText(builder.text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSize);
        textView.setTextColor(builder.textColor);
        textView.setPadding(builder.padding, builder.padding, builder.padding, builder.padding);
        if (builder.maxWidth > 0) {
            textView.setMaxWidth(builder.maxWidth);
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.backgroundColor);
        background.setCornerRadius(builder.cornerRadius);
        textView.setBackground(background);

        int gravity = Gravity.getAbsoluteGravity(builder.gravity, builder.anchor.getLayoutDirection());
        boolean vertical = gravity == Gravity.TOP || gravity == Gravity.BOTTOM;
        content = new LinearLayout(context);
        content.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        content.addView(textView);
        if (builder.arrowEnabled) {
            // The arrow sits on the side that faces the anchor.
            int size = builder.padding > 0 ? builder.padding : 16;
            boolean before = gravity == Gravity.BOTTOM || gravity == Gravity.RIGHT;
            content.addView(new Arrow(context, gravity, builder.backgroundColor), before ? 0 : 1,
                    new LinearLayout.LayoutParams(size, size));
        }
        content.setOnClickListener(v -> {
            if (builder.dismissOnClick) {
                dismiss();
            }
        });
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(builder.cancelable);
        popup.setFocusable(builder.cancelable);
        if (builder.onDismissListener != null) {
            popup.setOnDismissListener(builder.onDismissListener::onDismiss);
        }
    }

    /**
     * Placed once the anchor is in a window and laid out.
     */
    private void show() {
        builder.anchor.post(() -> {
            View anchor = builder.anchor;
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int width = content.getMeasuredWidth();
            int height = content.getMeasuredHeight();
            int x = location[0] + (anchor.getWidth() - width) / 2;
            int y = location[1] + (anchor.getHeight() - height) / 2;
            switch (Gravity.getAbsoluteGravity(builder.gravity, anchor.getLayoutDirection())) {
                case Gravity.TOP:
                    y = location[1] - height;
                    break;
                case Gravity.BOTTOM:
                    y = location[1] + anchor.getHeight();
                    break;
                case Gravity.LEFT:
                    x = location[0] - width;
                    break;
                case Gravity.RIGHT:
                    x = location[0] + anchor.getWidth();
                    break;
            }
            popup.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
        });
    }

    /**
     * Private here, unlike the library's public dismiss(), so this class closes only through a
     * click or the popup's own outside touch.
     */
    private void dismiss() {
        popup.dismiss();
    }

    public static final class Builder {
        private final View anchor;
        private String text;
        private float textSize = 14;
        private int textColor = Color.WHITE;
        private int backgroundColor = Color.DKGRAY;
        private int maxWidth;
        private boolean cancelable;
        private boolean dismissOnClick;
        private OnDismissListener onDismissListener;
        private boolean arrowEnabled;
        private int gravity = Gravity.BOTTOM;
        private int padding;
        private float cornerRadius;

        public Builder(View anchor) {
            this.anchor = anchor;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        /** In sp. */
        public Builder setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /** In pixels. */
        public Builder setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setDismissOnClick(boolean dismissOnClick) {
            this.dismissOnClick = dismissOnClick;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public Builder setArrowEnabled(boolean arrowEnabled) {
            this.arrowEnabled = arrowEnabled;
            return this;
        }

        /** The side of the anchor the tooltip appears on. */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** In pixels. */
        public Builder setPadding(int padding) {
            this.padding = padding;
            return this;
        }

        /** In pixels. */
        public Builder setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Tooltip show() {
            Tooltip tooltip = new Tooltip(this);
            tooltip.show();
            return tooltip;
        }
    }

    /** A triangle pointing away from the text, towards the anchor. */
    private static final class Arrow extends View {
        private final int gravity;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        Arrow(Context context, int gravity, int color) {
            super(context);
            this.gravity = gravity;
            paint.setColor(color);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            path.reset();
            switch (gravity) {
                case Gravity.TOP:
                    path.moveTo(0, 0);
                    path.lineTo(w, 0);
                    path.lineTo(w / 2, h);
                    break;
                case Gravity.BOTTOM:
                    path.moveTo(0, h);
                    path.lineTo(w, h);
                    path.lineTo(w / 2, 0);
                    break;
                case Gravity.LEFT:
                    path.moveTo(0, 0);
                    path.lineTo(0, h);
                    path.lineTo(w, h / 2);
                    break;
                default:
                    path.moveTo(w, 0);
                    path.lineTo(w, h);
                    path.lineTo(0, h / 2);
                    break;
            }
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
