package com.soltevex.whiteboard.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.soltevex.whiteboard.util.MathUtils;
import com.soltevex.whiteboard.util.UIUtils;

/**
 * An overlay with a dial around an item. Dragging anywhere turns the dial by the angle the finger
 * sweeps round its centre; lifting the finger ends the rotation.
 */
public class RotationView extends View {

    public interface Callbacks {
        void onRotationViewDidRotate(RotationView rotationView, int degrees);

        void onRotationViewDismissed(RotationView rotationView, int degrees);
    }

    private Callbacks callbacks;
    private float centerX;
    private float centerY;
    private float degrees;
    private double lastTouchAngle;

    private final float radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RotationView(Context context) {
        super(context);
        radius = UIUtils.dipToPx(80, getResources());
        paint.setStrokeWidth(UIUtils.dipToPx(3, getResources()));
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * x and y are the dial's centre in this view's coordinates; degrees is the angle it starts at.
     */
    public void setTarget(int x, int y, int degrees) {
        centerX = x;
        centerY = y;
        this.degrees = degrees;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        double touchAngle = Math.atan2(ev.getY() - centerY, ev.getX() - centerX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchAngle = touchAngle;
                break;
            case MotionEvent.ACTION_MOVE:
                // Small steps are added up, so the dial follows the finger through whole turns.
                degrees += Math.toDegrees(MathUtils.normalizeRadiansDifferential(touchAngle - lastTouchAngle));
                lastTouchAngle = touchAngle;
                degrees = (float) Math.toDegrees(MathUtils.normalizeRadiansDifferential(Math.toRadians(degrees)));
                invalidate();
                if (callbacks != null) {
                    callbacks.onRotationViewDidRotate(this, Math.round(degrees));
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a lifted finger ends it: removing this view sends it a cancel.
                if (callbacks != null) {
                    callbacks.onRotationViewDismissed(this, Math.round(degrees));
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(0x66000000);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerX, centerY, radius, paint);
        // The handle sits on the ring, at the top for 0 degrees.
        double handleAngle = Math.toRadians(degrees - 90);
        float handleX = centerX + (float) (radius * Math.cos(handleAngle));
        float handleY = centerY + (float) (radius * Math.sin(handleAngle));
        canvas.drawLine(centerX, centerY, handleX, handleY, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        canvas.drawCircle(handleX, handleY, radius / 6f, paint);
    }
}
