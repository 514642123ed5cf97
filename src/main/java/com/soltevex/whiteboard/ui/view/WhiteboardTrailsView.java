/*
 * Draws motion guides for the items on stage at one time. updateTrailsForItems rebuilds two path
 * lists from each movable, on-stage item's timeline. Items being dragged get a red path through
 * the previous keyframe, the current position and the next keyframe. When trails are enabled,
 * other items get a gray path over the coming frames. Each path ends in an arrowhead from
 * addArrow, and the method then invalidates so onDraw strokes the gray paths first and the red
 * ones over them.
 */
package com.soltevex.whiteboard.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.soltevex.whiteboard.AnimationFrame;
import com.soltevex.whiteboard.WhiteboardItem;
import com.soltevex.whiteboard.WhiteboardProjection;
import com.soltevex.whiteboard.ui.WhiteboardFragment;

import java.util.ArrayList;
import java.util.List;

public class WhiteboardTrailsView extends View {
    /**
     * Both lists are rebuilt on every update; paths are stroked with paint and movingPaths with
     * movingPaint.
     */
    private List<Path> paths;
    private List<Path> movingPaths;

    /**
     * Affects only items not being moved; a moving item always gets a path.
     */
    private boolean trailsOn;

    private Paint paint;
    private Paint movingPaint;

    public WhiteboardTrailsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public WhiteboardTrailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        paths = new ArrayList<Path>();
        movingPaths = new ArrayList<Path>();

        paint = new Paint();
        {
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.LTGRAY);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        movingPaint = new Paint();
        {
            movingPaint.setAntiAlias(true);
            movingPaint.setStyle(Paint.Style.STROKE);
            movingPaint.setColor(Color.RED);
            movingPaint.setStrokeCap(Paint.Cap.ROUND);
            movingPaint.setStrokeJoin(Paint.Join.ROUND);
        }
    }

    public void setEnableTrails(boolean enable) {
        trailsOn = enable;
    }

    public void updateTrailsForItems(List<WhiteboardItem> items, int time,
            WhiteboardProjection projection) {
        // Width 3 at projection scale 1 and 6 at scale 2; the arrow length scales the same way
        // from 15.
        paint.setStrokeWidth(3f * projection.getScale());
        movingPaint.setStrokeWidth(3f * projection.getScale());

        paths.clear();
        movingPaths.clear();
        final int TRAIL_LEN = 30; // frames

        for (WhiteboardItem item : items) {
            if (!item.canMove()) {
                continue;
            }

            // Movable items are cast to WhiteboardItemView so their timelines and keyframe
            // searches can be read.
            WhiteboardItemView itemView = (WhiteboardItemView) item;
            AnimationFrame[] frames = itemView.getTimeline();
            AnimationFrame currentFrame = frames[time];
            Path path = new Path();

            if (!currentFrame.onStage) {
                continue;
            }

            if (item.isMoving()) {
                // Without a previous keyframe the path starts at the current point instead.
                AnimationFrame previousKeyframe = itemView.previousKeyframeBeforeTime(time);

                if (previousKeyframe != null) {
                    PointF previousPoint = projection.unProjectedPoint(previousKeyframe.centerX,
                            previousKeyframe.centerY);

                    path.moveTo(previousPoint.x, previousPoint.y);
                }

                PointF point = projection.unProjectedPoint(currentFrame.centerX,
                        currentFrame.centerY);

                if (path.isEmpty()) {
                    path.moveTo(point.x, point.y);
                } else {
                    path.lineTo(point.x, point.y);
                }

                AnimationFrame nextKeyframe = itemView.nextKeyframeStartingAtTime(time + 1);

                if (nextKeyframe != null) {
                    PointF nextPoint = projection.unProjectedPoint(nextKeyframe.centerX,
                            nextKeyframe.centerY);

                    path.lineTo(nextPoint.x, nextPoint.y);
                    // The arrow points from the current position to the next keyframe and sits at
                    // nextPoint, where the path now ends.
                    addArrow(path, point, nextPoint, 15f * projection.getScale(), (float) Math.PI
                            / 4);
                }

                movingPaths.add(path);
            } else if (trailsOn) {
                // Construct path for current item.
                PointF start = projection.unProjectedPoint(currentFrame.centerX,
                        currentFrame.centerY);
                path.moveTo(start.x, start.y);
                PointF previousPoint = start;

                // Looks ahead up to TRAIL_LEN-1 frames, bounded by NUM_FRAMES, taking on-stage
                // keyframes plus the window's last frame: at time 10 it checks 11 to 39 and always
                // considers 39.
                for (int i = 1; i < TRAIL_LEN; ++i) {
                    int indexToCheck = i + time;

                    if (indexToCheck >= WhiteboardFragment.NUM_FRAMES) {
                        break;
                    }

                    AnimationFrame frame = frames[indexToCheck];

                    if (frame.onStage && (frame.keyframe || i == TRAIL_LEN - 1)) {
                        PointF point = projection.unProjectedPoint(frame.centerX, frame.centerY);

                        // Only add point if it's changed from the previous one.
                        if (point.x != start.x || point.y != start.y) {
                            path.lineTo(point.x, point.y);
                        } else {
                            continue;
                        }

                        // start and previousPoint hold the last two distinct points, so the arrow
                        // follows the final segment.
                        previousPoint = start;
                        start = point;
                    }
                }

                // It's possible that the item beyond TRAIL_LEN hasn't moved yet so the path isn't
                // "long enough" to produce an arrow.
                if (previousPoint.x != start.x || previousPoint.y != start.y) {
                    addArrow(path, previousPoint, start, 15f * projection.getScale(),
                            (float) Math.PI / 4);
                }

                // With no distinct point added, previousPoint still equals start and no arrow is
                // drawn.
                paths.add(path);
            }
        }

        invalidate();
    }

    private void addArrow(Path path, PointF start, PointF end, float length, float angle) {
        // Adding π for leftward segments extends atan to the full circle. Each barb sits length
        // back from end at ±angle, with the sine negated because screen y grows down: a rightward
        // segment with length 15 and angle π/4 gets barbs at end.x-10.6, end.y±10.6.
        double offset = ((end.x - start.x) < 0) ? Math.PI : 0;
        double lineAngle = Math.atan((end.y - start.y) / (end.x - start.x)) + offset;
        double arrowAngle1 = Math.PI - lineAngle + angle;
        double arrowAngle2 = Math.PI - lineAngle - angle;

        PointF arrowPoint1 = new PointF((float) (end.x + (length * Math.cos(arrowAngle1))),
                (float) (end.y - (length * Math.sin(arrowAngle1))));
        PointF arrowPoint2 = new PointF((float) (end.x + (length * Math.cos(arrowAngle2))),
                (float) (end.y - (length * Math.sin(arrowAngle2))));

        path.lineTo(arrowPoint1.x, arrowPoint1.y);
        // Returning to the tip makes the second barb start there instead of at the first barb.
        path.moveTo(end.x, end.y);
        path.lineTo(arrowPoint2.x, arrowPoint2.y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (Path path : paths) {
            canvas.drawPath(path, paint);
        }

        for (Path path : movingPaths) {
            canvas.drawPath(path, movingPaint);
        }
    }
}
