/*
 * Records a stroke in reference coordinates while the user drags, then draws it on every draw by
 * mapping each point back to view pixels, so zoom and pan move it with the board. Touch handling
 * has two phases, split by the finished flag. Before the flag is set, every event feeds onStroke.
 * After it is set, only gestures whose down lands within tolerance of a segment reach the base
 * class. A completed stroke calls the callback once, and fromJSON restores points and style and
 * marks the line finished at once. Stroke width is held in reference units and multiplied by the
 * projection's scale when drawn.
 */
package com.soltevex.whiteboard.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.soltevex.whiteboard.WhiteboardProjection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A line drawn on the stage, freehand or straight from start to end. The view covers the whole
 * stage. Until its stroke is finished it takes every touch to draw; afterwards it takes only the
 * touches that land on the stroke, so the items beneath it stay within reach.
 */
public class LineDrawingItemView extends WhiteboardItemView {

    /**
     * Called from onStroke when a lift ends a stroke of at least two points.
     */
    public interface Callbacks {
        void onLineFinishedDrawing(LineDrawingItemView lineView);
    }

    /**
     * Any other stroke type draws a solid line.
     */
    private static final int STROKE_TYPE_DASHED = 1;

    /** The stroke's points in reference coordinates. */
    private final List<PointF> points = new ArrayList<>();
    private int color;
    /** In reference units, so the line grows and shrinks with the zoom. */
    private float strokeWidth;
    private int strokeType;
    private boolean straightLine;
    /**
     * False while the view still takes touches to draw. It is set by a completed stroke or by
     * fromJSON, and nothing here clears it.
     */
    private boolean finished;
    private Callbacks callbacks;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public LineDrawingItemView(Context context, String typeIdentifier) {
        super(context, typeIdentifier);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Must be set before a stroke ends, as onStroke calls it without checking.
     */
    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setStrokeType(int strokeType, WhiteboardProjection projection) {
        this.strokeType = strokeType;
        invalidate();
    }

    /**
     * width is in dp at the projection's current zoom.
     */
    public void setStrokeWidth(float width, WhiteboardProjection projection) {
        // Converts to reference units by dividing by the image scale: a width of 8 at image scale
        // 2 is stored as 4.
        strokeWidth = width / projection.getImageScale();
        invalidate();
    }

    public void setStraightLine(boolean straightLine) {
        // Read only on ACTION_MOVE, so changing it mid-stroke affects only later points.
        this.straightLine = straightLine;
    }

    @Override
    public WhiteboardItemView createItem() {
        // The new line starts empty and unfinished; none of this line's points or style is copied.
        return new LineDrawingItemView(getContext(), getTypeIdentifier());
    }

    @Override
    public boolean canMove() {
        return false;
    }

    @Override
    public boolean shouldAdjustLayoutOnDrop() {
        return false;
    }

    /**
     * The line keeps covering the stage; the base class would size it to its zero intrinsic size.
     */
    @Override
    public void locateInTime(int time, WhiteboardProjection projection) {
        super.locateInTime(time, projection);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onProjectionChanged(WhiteboardProjection oldProjection, WhiteboardProjection newProjection) {
        super.onProjectionChanged(oldProjection, newProjection);
        // The path is rebuilt from the projection in onDraw, so a redraw is all a zoom or pan
        // needs.
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!finished) {
            // The stroke consumes every event, so nothing beneath sees a touch until the line is
            // done.
            return onStroke(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !isOnStroke(ev.getX(), ev.getY())) {
            // Refusing the down passes the whole gesture to the views beneath, since a view that
            // declines the down receives none of that gesture's later events.
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean onStroke(MotionEvent ev) {
        // Each touch is stored in reference units, so the stroke stays in place when the board is
        // zoomed or panned.
        PointF point = getProjection().projectedPoint(ev.getX(), ev.getY());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                points.clear();
                points.add(point);
                break;
            case MotionEvent.ACTION_MOVE:
                // A straight line keeps only its start and the latest point.
                if (straightLine && points.size() > 1) {
                    // With [start, p1], a move to p2 gives [start, p2]; the first move after the
                    // down just adds the second point.
                    points.remove(points.size() - 1);
                }
                points.add(point);
                break;
            case MotionEvent.ACTION_UP:
                // A tap draws nothing, and the line waits for a stroke.
                if (points.size() > 1) {
                    finished = true;
                    callbacks.onLineFinishedDrawing(this);
                } else {
                    // A tap leaves one point. Clearing it while finished stays false lets the next
                    // touch start afresh.
                    points.clear();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is discarded and the line keeps waiting for another.
                points.clear();
                break;
        }
        invalidate();
        return true;
    }

    private boolean isOnStroke(float x, float y) {
        PointF p = getProjection().projectedPoint(x, y);
        // The hit distance is half the stroke or the touch slop turned from pixels into reference
        // units, whichever is larger: stroke 4, slop 16 px and scale 2 give max(2, 8) = 8.
        float tolerance = Math.max(strokeWidth / 2f,
                ViewConfiguration.get(getContext()).getScaledTouchSlop() / getProjection().getScale());
        // Tests each segment in turn; with fewer than two points there is no segment and the
        // result is false.
        for (int i = 1; i < points.size(); i++) {
            PointF a = points.get(i - 1);
            PointF b = points.get(i);
            float dx = b.x - a.x;
            float dy = b.y - a.y;
            float lengthSquared = dx * dx + dy * dy;
            // t is the nearest point's place along the segment, from 0 at a to 1 at b.
            float t = lengthSquared == 0 ? 0
                    : Math.max(0, Math.min(1, ((p.x - a.x) * dx + (p.y - a.y) * dy) / lengthSquared));
            // For a=(0,0), b=(10,0), p=(15,3), t is 1.5 clamped to 1, so the nearest point is
            // (10,0) at a distance of about 5.83. A zero-length segment measures straight to a.
            if (Math.hypot(p.x - (a.x + t * dx), p.y - (a.y + t * dy)) <= tolerance) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        WhiteboardProjection projection = getProjection();
        path.reset();
        for (int i = 0; i < points.size(); i++) {
            PointF point = projection.unProjectedPoint(points.get(i).x, points.get(i).y);
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        // Reference width times the scale gives pixels at the current zoom.
        float width = strokeWidth * projection.getScale();
        paint.setColor(color);
        paint.setStrokeWidth(width);
        // Dashes are 3 widths on and 2 off: a 4 px line gives 12 px dashes with 8 px gaps.
        paint.setPathEffect(strokeType == STROKE_TYPE_DASHED
                ? new DashPathEffect(new float[]{width * 3, width * 2}, 0) : null);
        canvas.drawPath(path, paint);
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject object = super.toJSON();
        JSONArray array = new JSONArray();
        for (PointF point : points) {
            // Points are flattened into one array of x, y pairs.
            array.put(point.x);
            array.put(point.y);
        }
        object.put("points", array);
        object.put("color", color);
        object.put("strokeWidth", strokeWidth);
        object.put("strokeType", strokeType);
        object.put("straight", straightLine);
        return object;
    }

    @Override
    public void fromJSON(JSONObject object, Context context, int frameCount, WhiteboardProjection projection)
            throws JSONException {
        JSONArray array = object.getJSONArray("points");
        points.clear();
        // Reads whole pairs only; a trailing unpaired value is ignored.
        for (int i = 0; i + 1 < array.length(); i += 2) {
            points.add(new PointF((float) array.getDouble(i), (float) array.getDouble(i + 1)));
        }
        color = object.getInt("color");
        strokeWidth = (float) object.getDouble("strokeWidth");
        strokeType = object.getInt("strokeType");
        straightLine = object.getBoolean("straight");
        // A loaded line counts as complete, so it hit-tests touches instead of drawing.
        finished = true;
        // The base class reads its own fields last, after the line's fields are set.
        super.fromJSON(object, context, frameCount, projection);
    }
}
