/*
 * Robolectric tests of whiteboard items. They cover keyframe interpolation and visibility over a
 * timeline, rotation that turns the short way, and a JSON round trip of a file under a locale that
 * writes decimal commas. setUp installs the test configuration and re-registers its items in a
 * cleared factory, so every test starts from the same registry. Each item gets an empty 361-frame
 * timeline before any keyframe is set.
 */
package com.soltevex.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.soltevex.whiteboard.ui.view.ImageItemView;
import com.soltevex.whiteboard.ui.view.LineDrawingItemView;
import com.soltevex.whiteboard.ui.view.PlayerItemView;
import com.soltevex.whiteboard.ui.view.WhiteboardItemView;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WhiteboardItemTest {

    private Context context;
    /** A 600x800 frame showing the 1200x1600 board at scale 0.5 with no offset. */
    private WhiteboardProjection projection;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        WhiteboardConfiguration.setConfiguration(new TestWhiteboardConfiguration());
        // The factory's registry is reached through static calls and outlives each test, so
        // clearing it keeps items from earlier tests out.
        WhiteboardItem.Factory.clearRegisteredItems();
        WhiteboardConfiguration.getConfiguration().onRegisterWhiteboardItems(context);
        // The pixel margins asserted below depend on this projection being at scale 0.5 with no
        // offset after reset.
        projection = new WhiteboardProjection(new PointF(600, 800), new PointF(300, 400), 1, 1);
        projection.reset();
    }

    private static <T extends WhiteboardItemView> T withTimeline(T item) {
        // 361 frames means indexes 0 to 360, so frame 360 is the last frame the tests check.
        item.setTimeline(AnimationFrame.createEmptyTimeline(361));
        return item;
    }

    @Test
    public void keyframesAreInterpolatedAndLocatedInTime() {
        PlayerItemView item = withTimeline(WhiteboardItem.Factory.createPlayerItem(context));
        // Sets keyframes at frames 10 and 20. Frames before the first keyframe stay off stage, and
        // frames after the last one hold its position, as frames[9] and frames[360] show.
        item.setPosition(100, 200, 0, 0, 10);
        item.setPosition(300, 400, 0, 0, 20);

        AnimationFrame[] frames = item.getTimeline();
        assertFalse(frames[9].onStage);
        // Frame 15 is halfway between the keyframes, so x is (100 + 300) / 2 = 200 and y is (200 +
        // 400) / 2 = 300. Frame 15 itself is not a keyframe.
        assertEquals(200, frames[15].centerX, 0.01);
        assertEquals(300, frames[15].centerY, 0.01);
        assertFalse(frames[15].keyframe);
        assertTrue(frames[20].keyframe);
        assertEquals(300, frames[360].centerX, 0.01);

        item.setProjection(projection);
        item.locateInTime(15, projection);
        // The 64-unit token is 32 px at scale 0.5, centred on (100, 150).
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) item.getLayoutParams();
        // The margin is the centre minus half the size: 100 - 16 = 84 and 150 - 16 = 134.
        assertEquals(84, params.leftMargin);
        assertEquals(134, params.topMargin);
        assertEquals(View.VISIBLE, item.getVisibility());
        // Frame 5 comes before the first keyframe, so the item is hidden.
        item.locateInTime(5, projection);
        assertEquals(View.GONE, item.getVisibility());
    }

    @Test
    public void rotationTurnsTheShortWayAcrossHalfATurn() {
        PlayerItemView item = withTimeline(WhiteboardItem.Factory.createPlayerItem(context));
        item.setPosition(0, 0, 0, 0, 0);
        item.setAngleRadians((float) Math.toRadians(170), 0);
        item.setAngleRadians((float) Math.toRadians(-170), 10);

        // 20 degrees through 180, on the accelerating curve: a quarter of the way at the midpoint.
        assertEquals(175, Math.toDegrees(item.getAngleRadians(5)), 0.01);
        // The angle ends at 170 + 20 = 190 degrees rather than wrapping to -170. At frame 5 a
        // quarter of the 20 degrees gives 170 + 5 = 175.
        assertEquals(190, Math.toDegrees(item.getAngleRadians(10)), 0.01);
    }

    @Test
    public void fileWithPlayerImageAndLineIsReadBackFromJsonInACommaDecimalLocale() throws Exception {
        // Saved here and restored in finally, so the German default does not leak into other
        // tests.
        Locale locale = Locale.getDefault();
        // German formats decimals with a comma, so any locale-dependent number formatting in
        // toJSON or fromJSON would break the round trip.
        Locale.setDefault(Locale.GERMANY);
        try {
            WhiteboardFile file = new WhiteboardFile();
            file.name = "Corner play";
            file.backgrounds = WhiteboardConfiguration.getConfiguration().getDefaultBackgrounds();

            PlayerItemView player = withTimeline(WhiteboardItem.Factory.createPlayerItem(context));
            player.setText("7");
            player.setIsAway(true);
            player.setColors(Color.BLACK, Color.WHITE);
            player.setPosition(12.345f, 67.891f, 0.5f, 0, 0);
            // A second keyframe at frame 48 makes frame 24 its midpoint, which the last assertion
            // checks.
            player.setPosition(412.5f, 30f, 1.25f, 0, 48);
            // The image item is the registered instance itself, taken from the factory rather than
            // newly created.
            WhiteboardItemView image = withTimeline((WhiteboardItemView) WhiteboardItem.Factory.getImageItems()[0]);
            image.setPosition(600, 800, 0, 0, 24);

            LineDrawingItemView line = withTimeline(WhiteboardItem.Factory.createLineItem(context));
            line.setProjection(projection);
            // The callback does nothing; only the drawn stroke matters here.
            line.setCallbacks(lineView -> { });
            line.setColor(Color.BLUE);
            line.setStrokeType(1, projection);
            line.setStrokeWidth(4, projection);
            line.setStraightLine(true);
            // Draws the stroke through the view's own touch handling: one down, two moves and one
            // up, in view coordinates.
            stroke(line, MotionEvent.ACTION_DOWN, 10, 20);
            stroke(line, MotionEvent.ACTION_MOVE, 50, 60);
            stroke(line, MotionEvent.ACTION_MOVE, 90, 40.5f);
            stroke(line, MotionEvent.ACTION_UP, 90, 40.5f);
            // Places the finished line at frame 0.
            line.setPosition(0, 0, 0, 0, 0);

            file.items.add(player);
            file.items.add(image);
            file.items.add(line);
            JSONObject json = file.toJSON();

            WhiteboardFile copy = new WhiteboardFile();
            // The copy is read back with the same projection the line was drawn with.
            copy.fromJSON(context, json, projection);

            assertEquals(3, copy.items.size());
            assertTrue(copy.items.get(0) instanceof PlayerItemView);
            assertTrue(copy.items.get(1) instanceof ImageItemView);
            assertTrue(copy.items.get(2) instanceof LineDrawingItemView);
            assertEquals("Corner play", copy.name);
            // Serializing the copy must give the same text, so nothing is lost or reformatted in
            // the round trip.
            assertEquals(json.toString(), copy.toJSON().toString());
            // Expects 12.345 back as 12.35 within 0.001, so x is stored at two decimals. A comma
            // decimal would fail to parse instead.
            assertEquals(12.35, copy.items.get(0).getTimeline()[0].centerX, 0.001);
            // (67.89 + 30) / 2 = 48.945: the midpoint of the rounded y at frame 0 and 30 at frame
            // 48.
            assertEquals((67.89 + 30) / 2, copy.items.get(0).getTimeline()[24].centerY, 0.001);
        } finally {
            Locale.setDefault(locale);
        }
    }

    /**
     * Sends one touch straight to the view at view coordinates, with no parent involved, then
     * recycles the event.
     */
    private static void stroke(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
