/*
 * Draws each background bitmap in array order, later ones on top. A surface is stretched over the
 * whole view; any other layer goes over the rectangle the projection maps the content size to, so
 * it follows zoom and pan. Bitmaps are decoded once in setBackgrounds and kept in an array
 * parallel to the backgrounds.
 */
package com.soltevex.whiteboard.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.soltevex.whiteboard.WhiteboardBackground;
import com.soltevex.whiteboard.WhiteboardProjection;

/**
 * Draws the background layers in order: a surface fills the view, any other background is drawn
 * over the projected reference area, so it zooms and pans with the items.
 */
public class StageBackgroundImageView extends View {

    private WhiteboardBackground[] backgrounds = new WhiteboardBackground[0];
    private Bitmap[] images = new Bitmap[0];
    private WhiteboardProjection projection;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public StageBackgroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackgrounds(WhiteboardBackground[] backgrounds) {
        this.backgrounds = backgrounds;
        images = new Bitmap[backgrounds.length];
        for (int i = 0; i < backgrounds.length; i++) {
            // Decoded on the calling thread, one per background, so images[i] matches
            // backgrounds[i].
            images[i] = BitmapFactory.decodeResource(getResources(), backgrounds[i].imageRes);
        }
        invalidate();
    }

    public void setProjection(WhiteboardProjection projection) {
        this.projection = projection;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF bounds = new RectF();
        for (int i = 0; i < backgrounds.length; i++) {
            if (backgrounds[i].surface) {
                bounds.set(0, 0, getWidth(), getHeight());
            } else if (projection != null) {
                PointF contentSize = projection.getContentSize();
                // The corners are the content's origin and its far corner, mapped to view pixels.
                PointF topLeft = projection.unProjectedPoint(0, 0);
                PointF bottomRight = projection.unProjectedPoint(contentSize.x, contentSize.y);
                bounds.set(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y);
            } else {
                continue;
            }
            // A null source rectangle stretches the whole bitmap to the bounds without keeping its
            // aspect ratio.
            canvas.drawBitmap(images[i], null, bounds, paint);
        }
    }
}
