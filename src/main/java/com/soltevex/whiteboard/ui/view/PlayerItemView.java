/*
 * Draws a rotatable player token sized from the view's smaller side. The shape, outline and facing
 * mark turn with the rotation angle, while the label is drawn level on top. The token's intrinsic
 * size comes from SIZE_DP and the screen density. Text, side and colours come from the setters or
 * fromJSON, and createItem copies them.
 */
package com.soltevex.whiteboard.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.soltevex.whiteboard.WhiteboardProjection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A player token: a circle (home) or square (away) in colorA with its label in colorB, and a mark
 * on its edge showing which way the player faces.
 */
public class PlayerItemView extends WhiteboardItemView {

    /** The token's side at image scale 1, which is 64 reference units on the board. */
    private static final float SIZE_DP = 64;

    private String text = "";
    private boolean isAway;
    private int colorA;
    private int colorB;
    /**
     * Kept in degrees for Canvas.rotate; only onRotationAngleChanged sets it.
     */
    private float angleDegrees;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mark = new Path();

    public PlayerItemView(Context context, String typeIdentifier) {
        super(context, typeIdentifier);
        strokePaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        // A density of 2 gives a 128 px square.
        float size = SIZE_DP * getResources().getDisplayMetrics().density;
        setIntrinsicSize(size, size);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setIsAway(boolean isAway) {
        this.isAway = isAway;
        invalidate();
    }

    public void setColors(int colorA, int colorB) {
        this.colorA = colorA;
        this.colorB = colorB;
        invalidate();
    }

    @Override
    public WhiteboardItemView createItem() {
        // The copy takes the text, side and colours but starts unrotated.
        PlayerItemView item = new PlayerItemView(getContext(), getTypeIdentifier());
        item.setText(text);
        item.setIsAway(isAway);
        item.setColors(colorA, colorB);
        return item;
    }

    @Override
    public boolean canRotate() {
        return true;
    }

    @Override
    public void onRotationAngleChanged(float radians) {
        super.onRotationAngleChanged(radians);
        angleDegrees = (float) Math.toDegrees(radians);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The token fits the smaller side, at the top-left if the view is not square.
        float size = Math.min(getWidth(), getHeight());
        float center = size / 2f;
        // For size 128 the stroke is 8 and the radius 56. The outline straddles the radius, so its
        // outer edge at 60 stays inside the view.
        float stroke = size / 16f;
        float radius = center - stroke;
        fillPaint.setColor(colorA);
        strokePaint.setColor(colorB);
        strokePaint.setStrokeWidth(stroke);
        canvas.save();
        // Rotating about the centre turns the shape and the mark. Restore comes before the text so
        // the label stays level.
        canvas.rotate(angleDegrees, center, center);
        if (isAway) {
            canvas.drawRect(stroke, stroke, size - stroke, size - stroke, fillPaint);
            canvas.drawRect(stroke, stroke, size - stroke, size - stroke, strokePaint);
        } else {
            canvas.drawCircle(center, center, radius, fillPaint);
            canvas.drawCircle(center, center, radius, strokePaint);
        }
        // The facing mark points up at angle 0.
        mark.reset();
        mark.moveTo(center, 0);
        // The mark is a triangle from the top edge down to 3 strokes, 4 strokes wide: at size 128
        // the tip is at (64, 0) and the base spans x 48 to 80 at y 24.
        mark.lineTo(center - stroke * 2, stroke * 3);
        mark.lineTo(center + stroke * 2, stroke * 3);
        mark.close();
        // fillPaint is reused for the mark; colorA is set again at the start of each draw.
        fillPaint.setColor(colorB);
        canvas.drawPath(mark, fillPaint);
        canvas.restore();
        textPaint.setColor(colorB);
        textPaint.setTextSize(size * 0.45f);
        // Ascent is negative and descent positive, so subtracting their mean puts the middle of
        // the glyphs on the centre.
        canvas.drawText(text, center, center - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject object = super.toJSON();
        // The facing angle is not written by this method.
        object.put("text", text);
        object.put("away", isAway);
        object.put("colorA", colorA);
        object.put("colorB", colorB);
        return object;
    }

    @Override
    public void fromJSON(JSONObject object, Context context, int frameCount, WhiteboardProjection projection)
            throws JSONException {
        setText(object.getString("text"));
        setIsAway(object.getBoolean("away"));
        setColors(object.getInt("colorA"), object.getInt("colorB"));
        // The base fields are read last, after the setters have run.
        super.fromJSON(object, context, frameCount, projection);
    }
}
