/*
 * Draws a bitmap item on the whiteboard, scaled and rotated to fit the view. setImageResource
 * decodes the drawable and sets the intrinsic size to the bitmap's pixel size; updateMatrix
 * rebuilds the draw matrix from the angle at the current time whenever the image or the view size
 * changes, and onDraw paints the bitmap through it. During an interactive rotation,
 * onRotationAngleChanged adds only the change in angle to that matrix, resizes the item to the
 * rotated bounds and re-places it around its frame centre.
 */
package com.soltevex.whiteboard.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;

import com.soltevex.whiteboard.AnimationFrame;

public class ImageItemView extends WhiteboardItemView {

    /**
     * Bitmap filtering smooths the image when the matrix scales or rotates it.
     */
    private Paint paint;
    private Matrix matrix;
    /**
     * Last angle applied by onRotationAngleChanged, in degrees, so the next call can rotate by the
     * difference.
     */
    private float angleDegrees;
    private Bitmap image;
    /**
     * Kept so createItem and copy can decode the same drawable again.
     */
    private int imageResourceId;

    /**
     * False unless setCanRotate is called; copy carries it over but createItem does not.
     */
    private boolean canRotate;

    public ImageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ImageItemView(Context context, @DrawableRes int imageResourceId,
                         String typeIdentifier) {
        super(context, typeIdentifier);
        // Runs before initView; the new view has no size yet, so updateMatrix returns before using
        // the matrix, which initView then creates.
        setImageResource(imageResourceId);
        initView();
    }

    private void initView() {
        angleDegrees = 0;
        paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        matrix = new Matrix();
    }

    public void setImageResource(@DrawableRes int imageResourceId) {
        Resources resources = getResources();
        this.imageResourceId = imageResourceId;
        BitmapFactory.Options options = new BitmapFactory.Options();
        image = BitmapFactory.decodeResource(resources, imageResourceId, options);
        // The intrinsic size follows the decoded bitmap's pixels, not the view's size.
        setIntrinsicSize(image.getWidth(), image.getHeight());
        updateMatrix(getCurrentTime());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix(getCurrentTime());
    }

    // Fits the image, rotated by its angle at the given time, into the view and keeps it centred
    private void updateMatrix(int time) {
        int width = getWidth();
        int height = getHeight();
        // Before layout both sizes are zero, so there is nothing to fit yet.
        if ((width == 0 && height == 0) || image == null) {
            return;
        }

        matrix.reset();

        Matrix tempMatrix = new Matrix();
        // Uses the timeline angle for the given time; this local hides the angleDegrees field.
        float angleDegrees = (float) Math.toDegrees(getAngleRadians(time));
        tempMatrix.postRotate(angleDegrees, image.getWidth() / 2f, image.getHeight() / 2f);
        RectF startRect = new RectF(0, 0, image.getWidth(), image.getHeight());
        RectF rotatedRect = new RectF();
        tempMatrix.mapRect(rotatedRect, startRect);
        // Rotating about the image centre gives its bounding box, whose longer side is scaled to
        // the view's longer side: a 100x50 image at 90 degrees in a 200x200 view gives a 50x100
        // box and a scale of 2.
        float scale = Math.max(width, height) / Math.max(rotatedRect.width(),
                rotatedRect.height());

        matrix.postScale(scale, scale);
        // In the example, this shift centres the scaled box: (200-100)/2 = 50 and (200-200)/2 = 0.
        float offsetX = (width - rotatedRect.width() * scale) / 2f;
        float offsetY = (height - rotatedRect.height() * scale) / 2f;
        matrix.postTranslate(offsetX, offsetY);
        // This shift places the unrotated image centred where the box sits: (50-100)*2/2 = -50 and
        // 2*(100-50)/2 = 50, a total of (0, 50), so the 200x100 image spans y 50 to 150.
        offsetX = (rotatedRect.width() - image.getWidth()) * scale / 2f;
        offsetY = scale * (rotatedRect.height() - image.getHeight()) / 2f;
        matrix.postTranslate(offsetX, offsetY);
        // Rotating about the view centre turns that 200x100 strip into a centred 100x200 area,
        // matching the scaled box.
        matrix.postRotate(angleDegrees, width / 2f, height / 2f);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image != null) {
            canvas.drawBitmap(image, matrix, paint);
        }
    }

    @Override
    public WhiteboardItemView createItem() {
        // Builds a fresh item with the same image and type.
        return new ImageItemView(getContext(), imageResourceId, getTypeIdentifier());
    }

    @Override
    public WhiteboardItemView copy() {
        // The casts require the base copy to return an ImageItemView; the image and rotate flag
        // are then set on it.
        WhiteboardItemView copy = super.copy();
        ((ImageItemView) copy).setImageResource(imageResourceId);
        ((ImageItemView) copy).setCanRotate(canRotate);
        return copy;
    }

    public void setCanRotate(boolean canRotate) {
        this.canRotate = canRotate;
    }

    @Override
    public boolean canRotate() {
        return canRotate;
    }

    @Override
    public void onRotationWillStart() {

    }

    @Override
    public void onRotationAngleChanged(float angleRadians) {
        super.onRotationAngleChanged(angleRadians);
        float angleDegrees = (float) Math.toDegrees(angleRadians);
        // The matrix already holds the earlier angle, so only the difference is applied, about the
        // view pivot.
        matrix.postRotate(angleDegrees - this.angleDegrees, getPivotX(), getPivotY());
        this.angleDegrees = angleDegrees;
        RectF startRect = new RectF(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
        RectF rotatedRect = new RectF();
        matrix.mapRect(rotatedRect, startRect);
        // The mapped box includes the matrix's scale, so this ratio removes it: the box's longer
        // side becomes the longer intrinsic side, e.g. a 150x150 box with a 100x50 intrinsic size
        // gives 100x100.
        float scale = Math.max(getIntrinsicWidth(), getIntrinsicHeight()) / Math.max(rotatedRect.width(),
                rotatedRect.height());
        setIntrinsicSize(Math.round(rotatedRect.width() * scale),
                Math.round(rotatedRect.height() * scale));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Maps the current frame's centre to view coordinates, then offsets by half the new size
        // so the resized item stays centred on that point.
        AnimationFrame frame = getTimeline()[getCurrentTime()];
        PointF projectedPoint = getProjection().unProjectedPoint(frame.centerX, frame.centerY);
        layoutParams.leftMargin = Math.round(projectedPoint.x - getIntrinsicWidth() / 2f);
        layoutParams.topMargin = Math.round(projectedPoint.y - getIntrinsicHeight() / 2f);
        getView().setLayoutParams(layoutParams);
        invalidate();
    }

    @Override
    public void onRotationDidFinish() {

    }
}
