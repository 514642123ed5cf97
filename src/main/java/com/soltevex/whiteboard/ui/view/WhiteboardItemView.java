/*
 * Gives each whiteboard item a timeline of AnimationFrames indexed by time and places the view on
 * screen for a chosen time. setPosition writes a keyframe and fills the following frames up to the
 * next keyframe, then interpolate blends position, angle and the extra value across the spans on
 * either side. locateInTime turns a frame's center into FrameLayout margins, using the intrinsic
 * size, and hides off-stage frames. toJSON saves only keyframes; fromJSON builds an empty timeline
 * and replays them through setPosition, so in-between frames are recomputed on load. A timeline
 * must be set, through setTimeline or fromJSON, before frames are written or read.
 */
package com.soltevex.whiteboard.ui.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.soltevex.whiteboard.AnimationFrame;
import com.soltevex.whiteboard.WhiteboardItem;
import com.soltevex.whiteboard.WhiteboardProjection;
import com.soltevex.whiteboard.util.MathUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class WhiteboardItemView extends View implements WhiteboardItem {

    /**
     * Written as the "type" key in toJSON; only the constructor taking an identifier sets it, and
     * the XML constructors leave it null.
     */
    private String typeIdentifier;

    /** The current time that the item is rendered for. */
    private int currentTime;

    /**
     * Set by Stage when a drag starts and cleared on drop; WhiteboardTrailsView draws items with
     * this flag in red.
     */
    private boolean isMoving;

    /**
     * Used to center the view on its frame point and as its measured size; rescaled when the
     * projection's image scale changes.
     */
    private float intrinsicWidth;
    private float intrinsicHeight;

    /**
     * Position and extra ease linearly while the angle uses an accelerating curve, so rotation
     * lags movement early in each span.
     */
    private Interpolator positionInterpolator;
    private Interpolator angleInterpolator;

    /**
     * Starts as a default projection so the first setProjection has an old value to scale from.
     */
    private WhiteboardProjection projection;

    /**
     * Empty until a timeline is set; the index is the frame time.
     */
    private AnimationFrame[] frames;

    public WhiteboardItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public WhiteboardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WhiteboardItemView(Context context, String typeIdentifier) {
        super(context);
        this.typeIdentifier = typeIdentifier;
        initView();
    }

    private void initView() {
        projection = new WhiteboardProjection();
        frames = new AnimationFrame[0];
        positionInterpolator = new LinearInterpolator();
        angleInterpolator = new AccelerateInterpolator();
    }

    /**
     * Marks frames from time to the end as off stage, leaving positions and keyframe flags
     * unchanged, so keyframe searches skip them and locateInTime hides the view.
     */
    public void removeFromStageAt(int time) {
        for (int i = time; i < frames.length; ++i) {
            frames[i].onStage = false;
        }
    }

    public abstract WhiteboardItemView createItem();

    @Override
    public String getTypeIdentifier() {
        return typeIdentifier;
    }

    public void addToStage(Stage stage) {
        // The stage becomes this view's touch listener, which is how taps and drags on the item
        // reach Stage.
        setOnTouchListener(stage);
        stage.addView(this);
    }

    public void removeFromStage(Stage stage, List<WhiteboardItem> wbViews) {
        // Clearing the listener stops Stage from receiving further touches for this view.
        setOnTouchListener(null);
        stage.removeView(this);
        wbViews.remove(this);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void locateInTime(int time, WhiteboardProjection projection) {
        // Both the previous currentTime and time must be valid indices into the timeline.
        AnimationFrame lastFrame = frames[currentTime];
        currentTime = time;
        AnimationFrame currentFrame = frames[time];

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        // Margins put the view's center on the unprojected point: point (200,150) with intrinsic
        // size 40x20 gives leftMargin 180 and topMargin 140.
        PointF unprojectedPoint = projection.unProjectedPoint(currentFrame.centerX, currentFrame.centerY);

        params.leftMargin = Math.round(unprojectedPoint.x - intrinsicWidth / 2);
        params.topMargin = Math.round(unprojectedPoint.y - intrinsicHeight / 2);

        getView().setLayoutParams(params);

        getView().setVisibility(currentFrame.onStage ? View.VISIBLE : View.GONE);

        onRotationAngleChanged(currentFrame.angle);
    }

    protected int getCurrentTime() {
        return currentTime;
    }

    @Override
    public void setPosition(
            float centerX,
            float centerY,
            float theta,
            float extra,
            int time) {
        // Writes from time forward and stops before the next keyframe. With keyframes at 2 and 7,
        // a call at time 4 writes frames 4 to 6 and makes only 4 a keyframe; interpolate then
        // recomputes spans 2–4 and 4–7.
        for (int i = time; i < frames.length; ++i) {
            frames[i].centerX = centerX;
            frames[i].centerY = centerY;
            frames[i].angle = theta;
            frames[i].extra = extra;
            frames[i].keyframe = (i == time);
            frames[i].onStage = true;

            if (i < frames.length - 1 && frames[i + 1].keyframe) {
                break;
            }
        }

        // Interpolate between updated item's previous and next keyframes
        // if they exist.
        interpolate(time);
    }

    /**
     * Each search stops at the nearest keyframe, so only the two spans touching time change;
     * frames beyond them keep their values.
     */
    private void interpolate(int time) {
        // Interpolate between last known keyframe.
        for (int i = time - 1; i >= 0; --i) {
            if (frames[i] != null && frames[i].keyframe) {
                interpolatePositions(i, time);
                break;
            }
        }

        // Interpolate until next known keyframe.
        for (int i = time + 1; i < frames.length; ++i) {
            if (frames[i] != null && frames[i].keyframe) {
                interpolatePositions(time, i);
                break;
            }
        }
    }

    /**
     * Scans downward from time-1 for the nearest on-stage keyframe, skipping off-stage frames, and
     * returns null after index 0.
     */
    public AnimationFrame previousKeyframeBeforeTime(int time) {
        int index = 1;

        while (true) {
            int indexToCheck = time - index;

            if (indexToCheck < 0) {
                return null;
            }

            if (indexToCheck >= 0 && frames[indexToCheck] != null && frames[indexToCheck].onStage) {
                if (frames[indexToCheck].keyframe) {
                    return frames[indexToCheck];
                }
            }

            ++index;
        }
    }

    /**
     * Includes time itself; a caller that wants a strictly later keyframe passes time+1, as
     * WhiteboardTrailsView does.
     */
    public AnimationFrame nextKeyframeStartingAtTime(int time) {
        int index = 0;

        while (true) {
            int indexToCheck = index + time;

            if (indexToCheck >= frames.length) {
                return null;
            }

            if (frames[indexToCheck] != null && frames[indexToCheck].onStage) {
                if (frames[indexToCheck].keyframe) {
                    return frames[indexToCheck];
                }
            }

            ++index;
        }
    }

    /**
     * For span 2–4 with centerX going from 10 to 30, frames 2, 3 and 4 get 10, 20 and 30; the
     * angle uses the accelerating curve, so at the midpoint it has turned a quarter of the way.
     */
    private void interpolatePositions(int startingAt, int until) {
        final AnimationFrame startingFrame = frames[startingAt];
        final AnimationFrame untilFrame = frames[until];
        final float diffX = untilFrame.centerX - startingFrame.centerX;
        final float diffY = untilFrame.centerY - startingFrame.centerY;
        // The angle change is whatever normalizeRadiansDifferential returns for the raw
        // difference, so the end frame's angle may be rewritten to start plus that value.
        final float diffTheta = (float) MathUtils.normalizeRadiansDifferential(untilFrame.angle
                - startingFrame.angle);
        final float diffExtra = calculateExtraDifferential(startingFrame.extra, untilFrame.extra);

        for (int i = 0; i <= (until - startingAt); ++i) {
            AnimationFrame frame = frames[startingAt + i];

            float positionDelta = positionInterpolator.getInterpolation((float) i
                    / (float) (until - startingAt));

            frame.centerX = startingFrame.centerX + positionDelta * diffX;
            frame.centerY = startingFrame.centerY + positionDelta * diffY;

            float thetaDelta = angleInterpolator
                    .getInterpolation((float) i / (float) (until - startingAt));

            frame.angle = startingFrame.angle + thetaDelta * diffTheta;
            frame.extra = startingFrame.extra + positionDelta * diffExtra;
        }
    }

    /**
     * Subclasses can override this to change how extra travels between keyframes; the default is a
     * plain difference.
     */
    protected float calculateExtraDifferential(float from, float to) {
        return to - from;
    }

    @Override
    public void setTimeline(AnimationFrame[] frames) {
        this.frames = frames;
    }

    @Override
    public AnimationFrame[] getTimeline() {
        return frames;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("type", typeIdentifier);
        JSONArray timeline = new JSONArray();
        // US symbols keep '.' as the decimal separator so Float.valueOf parses the text in any
        // default locale; 12.3456 is stored as 12.35.
        DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)); // at most two decimal places

        for (int i = 0; i < frames.length; ++i) {
            AnimationFrame frame = frames[i];
            // Each saved keyframe becomes [time, centerX, centerY, angle, extra].
            if (frame.keyframe) {
                JSONArray tuple = new JSONArray();
                tuple.put(i);
                tuple.put(Float.valueOf(decimalFormat.format(frame.centerX)));
                tuple.put(Float.valueOf(decimalFormat.format(frame.centerY)));
                tuple.put(Float.valueOf(decimalFormat.format(frame.angle)));
                tuple.put(Float.valueOf(decimalFormat.format(frame.extra)));
                timeline.put(tuple);
            }
        }

        object.put("timeline", timeline);
        return object;
    }

    @Override
    public void fromJSON(
            JSONObject object,
            Context context,
            int frameCount,
            WhiteboardProjection projection) throws JSONException {
        // Tuples are replayed in stored order, which toJSON writes by ascending time, so each
        // setPosition fills forward and interpolates back from the previous keyframe; missing
        // angle or extra entries default to 0.
        setTimeline(AnimationFrame.createEmptyTimeline(frameCount));
        JSONArray timeline = object.getJSONArray("timeline");

        for (int i = 0; i < timeline.length(); ++i) {
            JSONArray tuple = timeline.getJSONArray(i);
            int frame = tuple.getInt(0);
            double centerX = tuple.getDouble(1);
            double centerY = tuple.getDouble(2);
            double theta = tuple.length() > 3 ? tuple.getDouble(3) : 0;
            double extra = tuple.length() > 4 ? tuple.getDouble(4) : 0;
            setPosition((float) centerX, (float) centerY, (float) theta, (float) extra, frame);
        }

        // Applied after the keyframes; the base onProjectionChanged rescales the intrinsic size
        // only, not the stored frames.
        setProjection(projection);
    }

    public WhiteboardItemView copy() {
        return createItem();
    }

    public void setIntrinsicSize(float width, float height) {
        intrinsicWidth = width;
        intrinsicHeight = height;

        invalidate();
    }

    public float getIntrinsicWidth() {
        return intrinsicWidth;
    }

    public float getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // The intrinsic size is reported only when both dimensions are AT_MOST; any other mode
        // falls back to View's default measuring.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(Math.round(intrinsicWidth), Math.round(intrinsicHeight));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setProjection(WhiteboardProjection newProjection) {
        WhiteboardProjection oldProjection = projection;
        projection = newProjection.copy();
        onProjectionChanged(oldProjection, projection);
    }

    @Override
    public WhiteboardProjection getProjection() {
        return projection;
    }

    /**
     * Called whenever the projection changes.
     * 
     * @param oldProjection the previous projection
     * @param newProjection the new projection
     */
    public void onProjectionChanged(WhiteboardProjection oldProjection,
            WhiteboardProjection newProjection) {
        // Width 100 under image scale 2 becomes 50 when the new scale is 1. A zero size, as before
        // setIntrinsicSize is called, stays unchanged because of the positive check.
        float newIntrinsicWidth = getIntrinsicWidth() / oldProjection.getImageScale()
                * newProjection.getImageScale();
        float newIntrinsicHeight = getIntrinsicHeight() / oldProjection.getImageScale()
                * newProjection.getImageScale();

        if (newIntrinsicWidth > 0 && newIntrinsicHeight > 0) {
            setIntrinsicSize(newIntrinsicWidth, newIntrinsicHeight);
        }
    }

    @Override
    public void setAngleRadians(float radians, int time) {
        // Makes time a keyframe with the same center and extra, so the new angle is interpolated
        // into the neighbouring spans.
        AnimationFrame frame = frames[time];
        setPosition(frame.centerX, frame.centerY, radians, frame.extra, time);
        onRotationAngleChanged(radians);
    }

    @Override
    public float getAngleRadians(int time) {
        // Times past the timeline, including any time before a timeline is set, read as angle 0.
        if (time >= frames.length) {
            return 0;
        } else {
            return frames[time].angle;
        }
    }

    @Override
    public boolean shouldAdjustLayoutOnDrop() {
        return true;
    }

    @Override
    public boolean canMove() {
        return true;
    }

    @Override
    public boolean canRotate() {
        return false;
    }

    @Override
    public void onRotationWillStart() {
        // no-op
    }

    @Override
    public void onRotationDidFinish() {
        // no-op
    }

    public void onRotationAngleChanged(float radians) {
        // no-op
    }

    @Override
    public void setIsMoving(boolean moving) {
        isMoving = moving;
    }

    @Override
    public boolean isMoving() {
        return isMoving;
    }
}
