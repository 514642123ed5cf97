/*
 * Drives WhiteboardActivity with real touch events on its window under Robolectric. The test drags
 * a player from the palette onto the stage, moves it, erases it and undoes each change. setUp
 * installs the test configuration, marks the first-run help as shown, starts the activity and
 * flushes the main looper. The touch helper flushes the looper after every event, so posted work
 * finishes before each assertion.
 */
package com.soltevex.whiteboard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.soltevex.whiteboard.AnimationFrame;
import com.soltevex.whiteboard.R;
import com.soltevex.whiteboard.TestWhiteboardConfiguration;
import com.soltevex.whiteboard.WhiteboardConfiguration;
import com.soltevex.whiteboard.WhiteboardProjection;
import com.soltevex.whiteboard.ui.view.PlayerItemView;
import com.soltevex.whiteboard.ui.view.ScalePanView;
import com.soltevex.whiteboard.ui.view.Stage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WhiteboardFragmentTest {

    private WhiteboardActivity activity;
    private View window;
    private Stage stage;
    private WhiteboardProjection projection;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        WhiteboardConfiguration.setConfiguration(new TestWhiteboardConfiguration());
        // commit writes synchronously, so the flag is stored before the activity starts and reads
        // it, and the help stays closed over the board.
        context.getSharedPreferences("wb", Context.MODE_PRIVATE).edit().putBoolean("did_show_initial_help", true).commit();
        activity = Robolectric.buildActivity(WhiteboardActivity.class, WhiteboardActivity.intent(context, 0)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        window = activity.getWindow().getDecorView();
        stage = activity.findViewById(R.id.stage);
        // This projection converts between board units and stage pixels for the assertions below.
        projection = ((ScalePanView) activity.findViewById(R.id.scale_pan)).getProjection();
    }

    /** Sends one touch to the window at a window position, as the device would. */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        window.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the on-screen centre of a view, used as the point to press it.
     */
    private static float[] centre(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new float[]{location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f};
    }

    @Test
    public void droppedPlayerIsMovedAndTheMoveAndAnEraseAreUndone() {
        // Drag the first palette item (the player) sideways out of the palette onto the board.
        View paletteItem = ((ViewGroup) activity.findViewById(R.id.object_palette_items)).getChildAt(0);
        float[] start = centre(paletteItem);
        touch(MotionEvent.ACTION_DOWN, start[0], start[1]);
        // A small sideways move comes before the jump to the drop point at (200, 250).
        touch(MotionEvent.ACTION_MOVE, start[0] + 20, start[1]);
        touch(MotionEvent.ACTION_MOVE, 200, 250);
        touch(MotionEvent.ACTION_UP, 200, 250);

        assertEquals(1, stage.getChildCount());
        PlayerItemView player = (PlayerItemView) stage.getChildAt(0);
        AnimationFrame dropped = player.getTimeline()[0];
        // Un-projects the dropped centre to stage pixels and expects 200 - 20 - stage left, within
        // 1 px; with the stage at left 0 that is 180.
        assertEquals(200 - 20 - stage.getLeft(), projection.unProjectedPoint(dropped.centerX, dropped.centerY).x, 1);
        float droppedX = dropped.centerX;
        float droppedY = dropped.centerY;

        // Move it on the board by (40, 30) px, then undo the move.
        float[] at = centre(player);
        touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(MotionEvent.ACTION_MOVE, at[0] + 20, at[1] + 15);
        touch(MotionEvent.ACTION_MOVE, at[0] + 40, at[1] + 30);
        touch(MotionEvent.ACTION_UP, at[0] + 40, at[1] + 30);
        // A 40 px drag moves x by 40 / scale board units, so at scale 0.5 that is 80. The
        // tolerance is one pixel expressed in board units.
        assertEquals(droppedX + 40 / projection.getScale(), player.getTimeline()[0].centerX, 1 / projection.getScale());
        assertEquals(droppedY + 30 / projection.getScale(), player.getTimeline()[0].centerY, 1 / projection.getScale());
        // The view follows the finger on screen as well as in the timeline.
        assertEquals(at[0] + 40, centre(player)[0], 1);

        // Undo restores frame 0 to the position where the player was dropped.
        activity.findViewById(R.id.toolbar_btn_undo).performClick();
        assertEquals(droppedX, player.getTimeline()[0].centerX, 0.01);
        assertEquals(droppedY, player.getTimeline()[0].centerY, 0.01);

        // Erase it with a tap, then undo the erase.
        activity.findViewById(R.id.toolbar_btn_erase).performClick();
        // Measured again, since undo moved the view back.
        at = centre(player);
        touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
        // With erase selected, a tap on the player removes it from the stage.
        touch(MotionEvent.ACTION_UP, at[0], at[1]);
        assertNull(player.getParent());

        activity.findViewById(R.id.toolbar_btn_undo).performClick();
        // Undo puts the same view object back on the stage, visible and at its dropped position.
        assertSame(stage, player.getParent());
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(droppedX, player.getTimeline()[0].centerX, 0.01);
    }
}
