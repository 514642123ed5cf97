package com.soltevex.whiteboard.ui.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.soltevex.whiteboard.WhiteboardConfiguration;
import com.soltevex.whiteboard.WhiteboardProjection;

/**
 * Owns the board's one projection: pinching zooms it about the fingers, dragging pans it. It lies
 * beneath the stage, so it only sees touches that miss the items.
 */
public class ScalePanView extends View {

    public interface Callbacks {
        void onProjectionChanged(ScalePanView view, WhiteboardProjection projection);
    }

    private final WhiteboardProjection projection;
    private final ScaleGestureDetector scaleDetector;
    private Callbacks callbacks;
    private float lastFocusX;
    private float lastFocusY;

    public ScalePanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WhiteboardConfiguration configuration = WhiteboardConfiguration.getConfiguration();
        PointF referenceSize = configuration.getReferenceSize();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The projection is given half the reference size, as its content is twice that. Until this
        // view is laid out, the display stands in for its frame, so the projection is usable at once.
        projection = new WhiteboardProjection(new PointF(referenceSize.x / 2f, referenceSize.y / 2f),
                new PointF(metrics.widthPixels / 2f, metrics.heightPixels / 2f), metrics.density,
                configuration.getDefaultZoom());
        projection.reset();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                PointF offset = projection.getOffset();
                // The point under the fingers stays where it is.
                projection.updateOffset(new PointF(detector.getFocusX() - (detector.getFocusX() - offset.x) * factor,
                        detector.getFocusY() - (detector.getFocusY() - offset.y) * factor));
                projection.updateScale(projection.getScale() * factor);
                notifyProjectionChanged();
                return true;
            }
        });
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    public WhiteboardProjection getProjection() {
        return projection;
    }

    /**
     * Fits the board into the view again.
     */
    public void resetProjection() {
        projection.reset();
        notifyProjectionChanged();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        projection.updateFrameCenter(new PointF(w / 2f, h / 2f));
        resetProjection();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        // The pan follows the mean position of the fingers that stay down.
        int action = ev.getActionMasked();
        int liftedIndex = action == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
        float sumX = 0;
        float sumY = 0;
        int count = 0;
        for (int i = 0; i < ev.getPointerCount(); i++) {
            if (i != liftedIndex) {
                sumX += ev.getX(i);
                sumY += ev.getY(i);
                count++;
            }
        }
        float focusX = sumX / count;
        float focusY = sumY / count;
        if (action == MotionEvent.ACTION_MOVE) {
            PointF offset = projection.getOffset();
            projection.updateOffset(new PointF(offset.x + focusX - lastFocusX, offset.y + focusY - lastFocusY));
            notifyProjectionChanged();
        }
        lastFocusX = focusX;
        lastFocusY = focusY;
        return true;
    }

    private void notifyProjectionChanged() {
        if (callbacks != null) {
            callbacks.onProjectionChanged(this, projection);
        }
    }
}
