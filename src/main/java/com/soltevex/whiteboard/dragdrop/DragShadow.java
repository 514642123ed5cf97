/*
 * Draws a snapshot of a view and floats it over the window's root view while a drag lasts. The
 * constructor renders the source into a bitmap once. show adds the shadow to the root at the
 * bitmap's size and places it. moveTo turns screen points into translations within the parent, and
 * remove takes the shadow out again, so show must come first.
 */
package com.soltevex.whiteboard.dragdrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A picture of the dragged view that follows the finger over the whole window.
 */
public class DragShadow extends View {
    private final Bitmap bitmap;

    public DragShadow(Context context, View source) {
        super(context);
        // Bitmaps need positive sizes, so a view that is not laid out yet (width or height 0)
        // still gets a 1 by 1 bitmap.
        bitmap = Bitmap.createBitmap(Math.max(1, source.getWidth()), Math.max(1, source.getHeight()),
                Bitmap.Config.ARGB_8888);
        source.draw(new Canvas(bitmap));
        setAlpha(0.7f);
    }

    void show(ViewGroup root, float screenX, float screenY) {
        root.addView(this, new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
        moveTo(screenX, screenY);
    }

    /**
     * Puts the shadow's top-left corner at the given screen point.
     */
    void moveTo(float screenX, float screenY) {
        int[] location = new int[2];
        ((View) getParent()).getLocationOnScreen(location);
        setTranslationX(screenX - location[0]);
        setTranslationY(screenY - location[1]);
    }

    void remove() {
        ((ViewGroup) getParent()).removeView(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
    }
}
