/*
 * Tests the whiteboard editor, opened from the member app's whiteboards list and saving to the
 * stub server. setUp marks the first-open help as seen. Each test signs in with openList and opens
 * a board, and open() then sets editor and stage, which the other helpers read. Touches are
 * MotionEvents dispatched to the window's decor view with the main looper idled after each, so
 * gestures pass through the real views. Results are read from the stage's children and their
 * timelines, on-screen texts, and the board JSON the server holds.
 */
package org.fentaro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonElement;
import com.soltevex.whiteboard.AnimationFrame;
import com.soltevex.whiteboard.R;
import com.soltevex.whiteboard.WhiteboardProjection;
import com.soltevex.whiteboard.ui.WhiteboardActivity;
import com.soltevex.whiteboard.ui.WhiteboardFragment;
import com.soltevex.whiteboard.ui.view.ImageItemView;
import com.soltevex.whiteboard.ui.view.LineDrawingItemView;
import com.soltevex.whiteboard.ui.view.PlayerItemView;
import com.soltevex.whiteboard.ui.view.RotationView;
import com.soltevex.whiteboard.ui.view.ScalePanView;
import com.soltevex.whiteboard.ui.view.Stage;
import com.soltevex.whiteboard.ui.view.WhiteboardItemView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.fentaro.testing.Device;
import org.fentaro.testing.Member;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;

/**
 * J29-J36: the whiteboard editor opened from the whiteboards list, driven with touches as a finger
 * would, saving to the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class WhiteboardEditorTest {

    private Device device;
    /**
     * Set by open() and null until then. After recreate() both point at the old activity until
     * open() runs again.
     */
    private WhiteboardActivity editor;
    private Stage stage;

    @Before
    public void setUp() {
        device = new Device();
        // Marking the initial help as shown keeps tips from covering the board. The help test
        // clears it. commit() writes at once, so the flag is stored before the editor reads it.
        device.app().getSharedPreferences("wb", Context.MODE_PRIVATE).edit().putBoolean("did_show_initial_help", true).commit();
    }

    /** Member 1001 of Riverside Club opens the whiteboards from the home tools. */
    private void openList() {
        Member.signIn(device, "1001", "coach1");
        device.tap("Whiteboards");
    }

    private void open(String row) {
        device.tap(row);
        // Taps a row of the whiteboards list, such as "Corner Kick" or "Create whiteboard", and
        // then takes the editor that opens.
        open();
    }

    /** Takes the editor showing. */
    private void open() {
        // Settle lets the activity start, so device.top finds it. The stage is looked up in the
        // activity found each time.
        device.settle();
        editor = device.top(WhiteboardActivity.class);
        stage = editor.findViewById(R.id.stage);
    }

    private void press(int id) {
        editor.findViewById(id).performClick();
        // Settling after the click lets dialogs, fragments and posted work appear before the test
        // reads them.
        device.settle();
    }

    private void menu(String item) {
        press(R.id.toolbar_btn_menu);
        // Opens the editor's menu dialog and taps an entry by its text.
        device.tap(item);
    }

    private List<String> menuItems() {
        press(R.id.toolbar_btn_menu);
        // The texts are read while the menu shows, and the first one is the board's title. The
        // "menu" child fragment is then dismissed so later touches reach the board.
        List<String> items = device.texts();
        ((DialogFragment) fragment().getChildFragmentManager().findFragmentByTag("menu")).dismiss();
        device.settle();
        return items;
    }

    private WhiteboardFragment fragment() {
        // The editor's WhiteboardFragment is read from its container each time, so a recreated
        // editor gives the new fragment.
        return (WhiteboardFragment) editor.getSupportFragmentManager().findFragmentById(R.id.whiteboard_container);
    }

    private void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Acts on the newest AlertDialog, so it must be called while the intended dialog is the
        // latest one shown.
        device.settle();
    }

    private void saveAs(String name) {
        // Types into the name field of the name dialog and confirms with its positive button.
        device.type(R.id.dialog_text_input_edit_text, name);
        button(DialogInterface.BUTTON_POSITIVE);
    }

    /** Sends one touch to the editor's window at a window position, as a finger would. */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the coordinates are window positions because
        // the event goes to the decor view.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        editor.getWindow().getDecorView().dispatchTouchEvent(event);
        // The event goes back to the pool after dispatch, and idling the looper runs what the
        // gesture posted.
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Two fingers at once; action is for the second one when it goes down or up. */
    private void touch(int action, float[] a, float[] b) {
        // Pointer ids are 0 and 1 for the first and second finger. A down or up action must carry
        // pointer index 1 in its index bits, as the zoom test builds it.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = (i == 0 ? a : b)[0];
            coords[i].y = (i == 0 ? a : b)[1];
        }
        long now = SystemClock.uptimeMillis();
        // The eight values after the coordinates are metaState, buttonState, xPrecision 1,
        // yPrecision 1, deviceId, edgeFlags, source and flags.
        MotionEvent event = MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        editor.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void drag(float[] from, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, from[0], from[1]);
        // The drag first moves 20 px along x from the pressed point and then jumps to (toX, toY),
        // as a finger starts moving before it reaches its target.
        touch(MotionEvent.ACTION_MOVE, from[0] + 20, from[1]);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    /** Drags palette item index onto the board at (x, y) and returns the item placed. */
    private <T extends WhiteboardItemView> T place(int index, float x, float y) {
        // Palette items are dragged from their centre.
        drag(centre(((ViewGroup) editor.findViewById(R.id.object_palette_items)).getChildAt(index)), x, y);
        @SuppressWarnings("unchecked")
        T placed = (T) stage.getChildAt(stage.getChildCount() - 1);
        return placed;
    }

    private static float[] centre(View view) {
        int[] location = new int[2];
        // The screen location is the top-left corner, and half the size is added. A view at (40,
        // 600) sized 80 by 60 gives (80, 630).
        view.getLocationOnScreen(location);
        return new float[]{location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f};
    }

    private WhiteboardProjection projection() {
        // The projection holds the board's scale, which converts screen pixels to the board units
        // stored in timelines.
        return ((ScalePanView) editor.findViewById(R.id.scale_pan)).getProjection();
    }

    private List<Integer> keyframes(WhiteboardItemView item) {
        // Lists the frame indices whose keyframe flag is set. A timeline keyed at frames 0 and 5
        // gives [0, 5].
        List<Integer> times = new ArrayList<>();
        AnimationFrame[] frames = item.getTimeline();
        for (int i = 0; i < frames.length; i++) {
            if (frames[i].keyframe) {
                times.add(i);
            }
        }
        return times;
    }

    private String time() {
        // The transport label, which playback sets to the frame divided by 24 with one decimal,
        // such as "1.5 s".
        return ((TextView) editor.findViewById(R.id.transport_time)).getText().toString();
    }

    private List<LineDrawingItemView> lines() {
        // Only line drawings are collected, in stage order, so placed players and objects are left
        // out.
        List<LineDrawingItemView> lines = new ArrayList<>();
        for (int i = 0; i < stage.getChildCount(); i++) {
            if (stage.getChildAt(i) instanceof LineDrawingItemView) {
                lines.add((LineDrawingItemView) stage.getChildAt(i));
            }
        }
        return lines;
    }

    /** The document the server holds for the board named title. */
    private JSONObject saved(String title) throws Exception {
        for (JsonElement board : device.server().data().getAsJsonArray("whiteboards")) {
            if (title.equals(board.getAsJsonObject().get("title").getAsString())) {
                // The board's data is reparsed with org.json and its "1.0" object is returned. The
                // first board with the title wins, and null means no board has it.
                return new JSONObject(board.getAsJsonObject().get("data").toString()).getJSONObject("1.0");
            }
        }
        return null;
    }

    /** The ids of the boards the server holds with this title. */
    private List<Long> boards(String title) {
        // Every id with the title is listed in server order, so a duplicate name shows as more
        // than one id.
        List<Long> ids = new ArrayList<>();
        for (JsonElement board : device.server().data().getAsJsonArray("whiteboards")) {
            if (title.equals(board.getAsJsonObject().get("title").getAsString())) {
                ids.add(board.getAsJsonObject().get("whiteboardId").getAsLong());
            }
        }
        return ids;
    }

    private void usePack(String pack) {
        // Changes the first membership's whiteboardAssetPack in the server data. The tests call it
        // before openList, so the app reads the new pack at sign-in.
        device.server().data().getAsJsonArray("memberships").get(0).getAsJsonObject().getAsJsonObject("properties")
                .addProperty("whiteboardAssetPack", pack);
    }

    /** The system's permission dialog, answered with Allow. */
    private void allow() {
        // Answers the editor's latest permission request. The single GRANTED result fits a request
        // for one permission.
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        shadowOf(device.app()).grantPermissions(request.requestedPermissions);
        editor.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        device.settle();
    }

    @Test
    public void createsABoardWithTheMembershipsPackAndSavesItAsANewBoard() throws Exception {
        openList();
        open("Create whiteboard");

        // The default pack puts 22 items in the palette, and a new board is titled "Untitled
        // whiteboard" until it is named.
        assertEquals(22, ((ViewGroup) editor.findViewById(R.id.object_palette_items)).getChildCount());
        assertEquals("Untitled whiteboard", menuItems().get(0));
        place(2, 200, 250);
        menu("Save as");
        saveAs("Give and Go");

        assertEquals("Whiteboard saved", ShadowToast.getTextOfLatestToast());
        JSONObject board = saved("Give and Go");
        // A new board gets the green default surface as its only background. Palette item 2 is
        // saved with text "2".
        assertEquals("[{\"imageName\":\"wb_default_surface_green\"}]", board.getJSONArray("backgrounds").toString());
        assertEquals("2", board.getJSONArray("items").getJSONObject(0).getString("text"));
        device.back();
        // Back returns to the list, which now shows the new board beside the existing ones.
        assertTrue(device.texts().containsAll(Arrays.asList("Give and Go", "Corner Kick", "Throw-in Routine")));
    }

    @Test
    public void opensOwnBoardsToEditAndLibraryBoardsReadOnly() {
        // A board that comes without its data opens blank.
        Member.item(device.server().data().getAsJsonArray("whiteboards"), "whiteboardId", 1).remove("data");
        openList();
        open("Corner Kick");
        // An own board's menu offers Save and Save as. The board without data still opens, titled
        // with its name.
        assertEquals(Arrays.asList("Corner Kick", "New whiteboard", "Save", "Save as", "Select background", "Hide trails",
                "Take snapshot", "Export video", "Show help"), menuItems());
        device.back();

        device.tap("Library");
        open("4-4-2 Shape");
        List<String> items = menuItems();
        assertEquals("4-4-2 Shape", items.get(0));
        // A library board's menu has no Save, and it shows "Show trails" because trails are off
        // for it.
        assertFalse(items.contains("Save"));
        assertTrue(items.contains("Show trails"));
    }

    @Test
    public void picksASurfaceThenAFieldAsTheBackgrounds() throws Exception {
        openList();
        open("Corner Kick");

        menu("Select background");
        // The default pack first offers its surfaces.
        assertEquals(Arrays.asList("Surfaces", "White", "Light Gray", "Tan", "Green", "Teal"), device.texts());
        device.tap("Tan");
        // The surface picked before a recreation is kept with the field picked after it.
        editor.recreate();
        // recreate() makes a new activity, so editor and stage are fetched again.
        open();
        // The picker shows the fields after recreation, so the Tan surface survived it. The saved
        // list keeps the surface first and the field second.
        assertEquals("Backgrounds", device.texts().get(0));
        device.tap("Soccer - Full");
        menu("Save");

        assertEquals("[{\"imageName\":\"wb_default_surface_tan\"},{\"imageName\":\"wb_default_background_soccer_full\"}]",
                saved("Corner Kick").getJSONArray("backgrounds").toString());
    }

    @Test
    public void addsAnObjectAndAPlayerFromThePaletteAndMovesOneAtTheCurrentTime() {
        // The pack is switched before sign-in, so the palette comes from it: item 0 is the ball
        // and item 3 is a player.
        usePack("usawp");
        openList();
        open("Create whiteboard");

        ImageItemView ball = place(0, 200, 150);
        PlayerItemView player = place(3, 250, 300);
        assertEquals("ball", ball.getTypeIdentifier());
        assertEquals("_player", player.getTypeIdentifier());
        assertEquals(Arrays.asList(ball, player), Arrays.asList(stage.getChildAt(0), stage.getChildAt(1)));

        // Step moves the current time to frame 1, so the drag keys frame 1 only for the player.
        // The untouched ball keeps frame 0 alone.
        fragment().getView().findViewById(R.id.transport_btn_step).performClick();
        device.settle();
        float[] at = centre(player);
        drag(at, at[0] - 60, at[1] - 40);
        assertEquals(Arrays.asList(0, 1), keyframes(player));
        assertEquals(Arrays.asList(0), keyframes(ball));
        // The player's screen centre follows the finger 60 px left. The timeline stores board
        // units, so x falls by 60 / scale, which is 30 at scale 2, within one pixel.
        assertEquals(at[0] - 60, centre(player)[0], 1);
        AnimationFrame[] frames = player.getTimeline();
        assertEquals(frames[0].centerX - 60 / projection().getScale(), frames[1].centerX, 1 / projection().getScale());
    }

    @Test
    public void animatesByScrubbingAndByRecordingThenPlays() {
        openList();
        open("Corner Kick");
        PlayerItemView player = place(1, 150, 150);

        // Scrub the timeline with a finger, then move the player there.
        SeekBar seekBar = editor.findViewById(R.id.transport_seek_bar);
        // A tap at the middle of the bar scrubs there, which must be past frame 100.
        float[] bar = centre(seekBar);
        touch(MotionEvent.ACTION_DOWN, bar[0], bar[1]);
        touch(MotionEvent.ACTION_UP, bar[0], bar[1]);
        int scrubbed = seekBar.getProgress();
        assertTrue(scrubbed > 100);
        float[] at = centre(player);
        drag(at, at[0] + 100, at[1]);
        assertEquals(Arrays.asList(0, scrubbed), keyframes(player));
        AnimationFrame[] frames = player.getTimeline();
        // Frames between the two keyframes are interpolated linearly, so the frame halfway along
        // sits at the mean x of frames 0 and scrubbed.
        assertEquals((frames[0].centerX + frames[scrubbed].centerX) / 2, frames[scrubbed / 2].centerX, 1);

        // Record a path: the timeline runs while the player is dragged on, and goes back after.
        press(R.id.toolbar_btn_record);
        // In record mode the timeline advances while the player is held. Four waits of 100 ms add
        // 400 ms, about 9.6 frames at 24 per second, more than the 5 frames asserted past
        // scrubbed.
        at = centre(player);
        touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
        for (int i = 1; i <= 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            touch(MotionEvent.ACTION_MOVE, at[0], at[1] + 20 * i);
        }
        touch(MotionEvent.ACTION_UP, at[0], at[1] + 80);
        // Once the finger lifts, the bar is back at the frame recording started from.
        assertEquals(scrubbed, seekBar.getProgress());
        List<Integer> recorded = keyframes(player);
        assertTrue(recorded.toString(), recorded.size() >= 5 && recorded.get(recorded.size() - 1) > scrubbed + 5);

        // Play from the start: it stops where nothing moves any more.
        press(R.id.toolbar_btn_pointer);
        // The pointer tool ends recording, and a tap at the bar's left end scrubs to frame 0.
        touch(MotionEvent.ACTION_DOWN, bar[0] - seekBar.getWidth() / 2f, bar[1]);
        touch(MotionEvent.ACTION_UP, bar[0] - seekBar.getWidth() / 2f, bar[1]);
        press(R.id.transport_btn_play);
        assertEquals("Pause", ((TextView) editor.findViewById(R.id.transport_btn_play)).getText().toString());
        // 20 s is more than the recording lasts. Playback stops on the last keyframe, the label
        // returns to Play, and the time shows frame/24, so frame 36 would show "1.5 s".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        int last = recorded.get(recorded.size() - 1);
        assertEquals(last, seekBar.getProgress());
        assertEquals("Play", ((TextView) editor.findViewById(R.id.transport_btn_play)).getText().toString());
        assertEquals(String.format("%.1f s", last / 24f), time());
    }

    @Test
    public void drawsLinesWithPenSettingsThenErasesUndoesAndClears() throws Exception {
        openList();
        open("Corner Kick");
        PlayerItemView player = place(1, 250, 350);

        press(R.id.toolbar_btn_pencil);
        ((ViewGroup) editor.findViewById(R.id.line_config_colors)).getChildAt(1).performClick();
        // The pen's second colour is expected to be blue, with the Thick width and Dashed style.
        // The stroke is drawn in pencil mode and the line below in line mode.
        device.tap("Thick");
        device.tap("Dashed");
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 150, 130);
        touch(MotionEvent.ACTION_MOVE, 200, 100);
        touch(MotionEvent.ACTION_UP, 200, 100);
        press(R.id.toolbar_btn_line);
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_MOVE, 150, 260);
        touch(MotionEvent.ACTION_MOVE, 200, 200);
        touch(MotionEvent.ACTION_UP, 200, 200);

        // Each mode keeps an empty line ready for the next stroke.
        List<LineDrawingItemView> lines = lines();
        // There are three lines: the pencil stroke, the straight line, and the empty line kept
        // ready for the next stroke.
        assertEquals(3, lines.size());
        JSONObject pencil = lines.get(0).toJSON();
        assertEquals(Color.BLUE, pencil.getInt("color"));
        // Thick is stored as 8 divided by the projection's image scale, so 4 at image scale 2.
        // Dashed is stored as strokeType 1.
        assertEquals(8 / projection().getImageScale(), pencil.getDouble("strokeWidth"), 0.01);
        assertEquals(1, pencil.getInt("strokeType"));
        // The counts match flat x,y pairs. The pencil passed three distinct points, and the
        // straight line keeps only its two ends.
        assertEquals(6, pencil.getJSONArray("points").length());
        JSONObject straight = lines.get(1).toJSON();
        assertTrue(straight.getBoolean("straight"));
        assertEquals(4, straight.getJSONArray("points").length());
        assertEquals(Color.BLUE, straight.getInt("color"));

        // Erase the straight line with a tap on it, undo that, then undo drawing it.
        press(R.id.toolbar_btn_erase);
        // The tap at (150, 200) lies on the straight line. Afterwards only the pencil stroke is
        // left, with no empty line kept.
        touch(MotionEvent.ACTION_DOWN, 150, 200);
        touch(MotionEvent.ACTION_UP, 150, 200);
        assertEquals(Arrays.asList(lines.get(0)), lines());
        // The first undo brings back the erased line, and the second undo removes the line it had
        // drawn.
        press(R.id.toolbar_btn_undo);
        assertEquals(Arrays.asList(lines.get(0), lines.get(1)), lines());
        press(R.id.toolbar_btn_undo);
        assertEquals(Arrays.asList(lines.get(0)), lines());

        // A long press on undo clears the board.
        editor.findViewById(R.id.toolbar_btn_undo).performLongClick();
        device.settle();
        // The long press empties the stage and removes the placed player from it.
        assertEquals(0, stage.getChildCount());
        assertNull(player.getParent());

        // Cleared with a long press, or a new board, in pencil mode: the next stroke still draws.
        press(R.id.toolbar_btn_pencil);
        // After a clear, and again after New whiteboard, a pencil stroke gives two lines: the
        // drawn one, which has points, and a new empty one.
        editor.findViewById(R.id.toolbar_btn_undo).performLongClick();
        device.settle();
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 150, 130);
        touch(MotionEvent.ACTION_UP, 150, 130);
        assertEquals(2, lines().size());
        menu("New whiteboard");
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 150, 130);
        touch(MotionEvent.ACTION_UP, 150, 130);
        assertEquals(2, lines().size());
        assertTrue(lines().get(0).toJSON().getJSONArray("points").length() > 0);
    }

    @Test
    public void rotatesAPlayerAndTurnsTrailsOff() throws Exception {
        openList();
        open("Corner Kick");
        PlayerItemView player = place(1, 200, 250);

        // A double tap on the player shows the dial; a quarter turn round it turns the player.
        float[] at = centre(player);
        // Two taps 100 ms apart count as a double tap, which adds the rotation dial as the root's
        // last child.
        touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(MotionEvent.ACTION_UP, at[0], at[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(MotionEvent.ACTION_UP, at[0], at[1]);
        device.settle();
        ViewGroup root = (ViewGroup) stage.getParent();
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof RotationView);
        // The path from (x+60, y) through (x+42, y+42) to (x, y+60) is a quarter turn clockwise on
        // screen, where y grows downward. It turns the player 90 degrees at frame 0, and the dial
        // goes when the finger lifts.
        touch(MotionEvent.ACTION_DOWN, at[0] + 60, at[1]);
        touch(MotionEvent.ACTION_MOVE, at[0] + 42, at[1] + 42);
        touch(MotionEvent.ACTION_MOVE, at[0], at[1] + 60);
        touch(MotionEvent.ACTION_UP, at[0], at[1] + 60);
        assertFalse(root.getChildAt(root.getChildCount() - 1) instanceof RotationView);
        assertEquals(90, Math.toDegrees(player.getAngleRadians(0)), 1);

        menu("Hide trails");
        ((DialogFragment) fragment().getChildFragmentManager().findFragmentByTag("menu")).dismiss();
        // The menu stays open after Hide trails, so it was dismissed above and then reopened here
        // to see Show trails.
        assertTrue(menuItems().contains("Show trails"));
        menu("Save");
        JSONObject board = saved("Corner Kick");
        assertFalse(board.getJSONObject("options").getBoolean("trails"));
        // The angle is value 3 of the first timeline frame, π/2 within 0.02.
        assertEquals(Math.PI / 2, board.getJSONArray("items").getJSONObject(0).getJSONArray("timeline").getJSONArray(0).getDouble(3), 0.02);
    }

    @Test
    public void zoomsAndPansWithFingersAndGoesFullscreen() {
        openList();
        open("Corner Kick");
        PlayerItemView player = place(1, 250, 350);
        float width = player.getWidth();
        float scale = projection().getScale();
        float[] at = centre(player);

        // Spread two fingers about (200, 240) on the open board.
        touch(MotionEvent.ACTION_DOWN, 130, 160);
        // Fingers start at (130, 160) and (270, 320), with midpoint (200, 240). Each spreads 10 px
        // a step for four steps, ending at (90, 120) and (310, 360), so their distance grows from
        // about 212.6 to 325.6, roughly 1.53 times.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[]{130, 160}, new float[]{270, 320});
        for (int i = 1; i <= 4; i++) {
            touch(MotionEvent.ACTION_MOVE, new float[]{130 - 10 * i, 160 - 10 * i}, new float[]{270 + 10 * i, 320 + 10 * i});
        }
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[]{90, 120}, new float[]{310, 360});
        touch(MotionEvent.ACTION_UP, 90, 120);
        device.settle();
        float zoom = projection().getScale() / scale;
        assertTrue(zoom > 1.1);
        assertTrue(player.getWidth() > width);
        float[] zoomed = centre(player);
        // The pinch keeps its midpoint fixed, so any point moves away from (200, 240) by the zoom
        // factor. x = 250 at zoom 1.5 lands at 275.
        assertEquals(200 + (at[0] - 200) * zoom, zoomed[0], 2);
        assertEquals(240 + (at[1] - 240) * zoom, zoomed[1], 2);

        // One finger pans the board and what is on it.
        touch(MotionEvent.ACTION_DOWN, 150, 200);
        // The pan starts from (150, 200), where there is no item, and moves 30 px on each axis, so
        // the player shifts by (30, 30).
        touch(MotionEvent.ACTION_MOVE, 170, 210);
        touch(MotionEvent.ACTION_MOVE, 180, 230);
        touch(MotionEvent.ACTION_UP, 180, 230);
        device.settle();
        assertEquals(zoomed[0] + 30, centre(player)[0], 1);
        assertEquals(zoomed[1] + 30, centre(player)[1], 1);

        // Fullscreen hides the toolbar and context menu but keeps the transport, and a second
        // press brings them back.
        press(R.id.btn_fullscreen);
        assertFalse(editor.findViewById(R.id.toolbar_btn_menu).isShown());
        assertFalse(editor.findViewById(R.id.context_menu_container).isShown());
        assertTrue(editor.findViewById(R.id.transport_btn_play).isShown());
        press(R.id.btn_fullscreen);
        assertTrue(editor.findViewById(R.id.toolbar_btn_menu).isShown());
        assertTrue(editor.findViewById(R.id.context_menu_container).isShown());
    }

    @Test
    public void savesInPlaceSavesAsOverAnotherBoardAndAsksBeforeLeavingUnsavedChanges() throws Exception {
        openList();
        open("Corner Kick");
        place(1, 200, 250);
        menu("Save");
        // Save keeps the board's id 1, with the one placed item.
        assertEquals(Arrays.asList(1L), boards("Corner Kick"));
        assertEquals(1, saved("Corner Kick").getJSONArray("items").length());

        place(2, 250, 300);
        device.back();
        // Back with unsaved changes asks first. The positive button leads to the name dialog.
        assertTrue(device.texts().containsAll(Arrays.asList("Unsaved changes", "Save", "Save as", "Discard")));
        button(DialogInterface.BUTTON_POSITIVE);
        saveAs("Throw-in Routine");
        // A name that already exists asks before replacing, and the positive button confirms.
        assertTrue(device.texts().contains("A whiteboard named \"Throw-in Routine\" already exists. Do you want to replace it?"));
        button(DialogInterface.BUTTON_POSITIVE);
        List<Long> replaced = boards("Throw-in Routine");
        assertEquals(1, replaced.size());
        // One board keeps the name, but its id is not 4, so the replacement is a new board. Corner
        // Kick keeps its single item.
        assertNotEquals(4L, (long) replaced.get(0));
        assertEquals(2, saved("Throw-in Routine").getJSONArray("items").length());
        assertEquals(1, saved("Corner Kick").getJSONArray("items").length());
        device.back();
        device.top(WhiteboardsActivity.class);

        open("Corner Kick");
        place(3, 250, 300);
        device.back();
        // The negative button leaves without saving, so Corner Kick still holds one item.
        button(DialogInterface.BUTTON_NEGATIVE);
        device.top(WhiteboardsActivity.class);
        assertEquals(1, saved("Corner Kick").getJSONArray("items").length());
    }

    @Test
    public void takesASnapshotToTheGalleryAndExportsAMovieToOpen() {
        openList();
        open("Corner Kick");
        PlayerItemView player = place(1, 150, 150);
        // Three steps put the time at frame 3, where the drag keys the player, so nothing moves
        // after frame 3.
        for (int i = 0; i < 3; i++) {
            press(R.id.transport_btn_step);
        }
        float[] at = centre(player);
        drag(at, at[0] + 60, at[1] + 60);

        menu("Take snapshot");
        // The snapshot waits for the permission that allow() grants, then inserts a JPEG named
        // whiteboard_... into the external image store.
        allow();
        assertEquals("Snapshot saved to the gallery", ShadowToast.getTextOfLatestToast());
        ShadowContentResolver.InsertStatement insert = shadowOf(device.app().getContentResolver()).getInsertStatements().get(0);
        assertEquals("content://media/external/images/media", insert.getUri().toString());
        assertEquals("image/jpeg", insert.getContentValues().getAsString("mime_type"));
        assertTrue(insert.getContentValues().getAsString("_display_name").startsWith("whiteboard_"));

        // The export captures each frame from the start until nothing moves any more (0 to 3),
        // encodes them on the device's encoder into the MP4 and hands the file to a viewer.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(
                1 << 22, 1 << 22, (in, out) -> out.put(in)));
        // External intents are counted before the export. Settling is repeated until a new one
        // appears or 20 s pass, because the encoding finishes while the loop waits.
        int handedOn = device.external().size();
        menu("Export video");
        assertEquals("Exporting video…", device.texts().get(0));
        // During export the bar is at frame 3, the last frame captured.
        assertEquals(3, ((SeekBar) editor.findViewById(R.id.transport_seek_bar)).getProgress());
        File movie = new File(device.app().getCacheDir(), "whiteboard.mp4");
        for (long end = System.currentTimeMillis() + 20_000; device.external().size() == handedOn && System.currentTimeMillis() < end; ) {
            device.settle();
        }
        // The shadow encoder was registered just above with 1 << 22 bytes, 4,194,304, for each of
        // its input and output buffers, and it copies input to output.
        ShadowMediaCodec.clearCodecs();
        assertTrue(movie.length() > 0);
        // The export's progress dialog is gone or no longer showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        Intent view = device.external().get(device.external().size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The movie is opened through a content URI for the cached file, with read permission
        // granted to the viewer.
        assertEquals("content://com.example.coachapp.fileprovider/cache/whiteboard.mp4", view.getDataString());
        assertEquals("video/mp4", view.getType());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /** The help tip showing, if any. */
    private TextView tip() {
        // Each window's root view is searched, and a match is only returned when it is shown.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            TextView found = tipIn(window);
            if (found != null && found.isShown()) {
                return found;
            }
        }
        return null;
    }

    private static TextView tipIn(View view) {
        // Searches depth first for a TextView ending "(n of m)", such as "(2 of 11)". The first
        // match is returned whether or not it is shown.
        if (view instanceof TextView && ((TextView) view).getText().toString().matches(".*\\(\\d+ of \\d+\\)")) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = tipIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsTheHelpTipsInTurnOnTheFirstOpenAndFromTheMenu() {
        // Clearing the "wb" preferences lets the tips show on this first open.
        device.app().getSharedPreferences("wb", Context.MODE_PRIVATE).edit().clear().commit();
        openList();
        open("Corner Kick");

        assertEquals("Drag players and objects from the palette onto the board, and drag them on the board to move them."
                + " Double-tap a player to turn it. (1 of 11)", tip().getText().toString());
        ((View) tip().getParent()).performClick();
        device.settle();
        assertEquals("Draw lines freehand. Pick the colour, width and style on the left. (2 of 11)", tip().getText().toString());
        for (int i = 2; i <= 11; i++) {
            ((View) tip().getParent()).performClick();
            device.settle();
        }
        assertNull(tip());

        device.back();
        // Reopening shows no tip because the first open is over. Show help starts again at 1 of
        // 11.
        open("Corner Kick");
        assertNull(tip());
        menu("Show help");
        assertTrue(tip().getText().toString().endsWith("(1 of 11)"));
    }

    @Test
    public void aRecreatedEditorStillSavesInPlaceAndKeepsLibraryBoardsReadOnly() throws Exception {
        openList();
        open("Corner Kick");
        place(1, 200, 250);
        // A recreated editor still saves to board 1 in place, and it keeps a library board without
        // Save.
        editor.recreate();
        open();
        menu("Save");
        assertEquals(Arrays.asList(1L), boards("Corner Kick"));
        assertEquals(1, saved("Corner Kick").getJSONArray("items").length());
        device.back();

        device.tap("Library");
        open("4-4-2 Shape");
        editor.recreate();
        open();
        assertFalse(menuItems().contains("Save"));
    }

    @Test
    public void pickingACourtKeepsTheLoneSurfaceOfThePack() throws Exception {
        usePack("usawp");
        openList();
        open("Create whiteboard");

        // The only surface offers no choice, so the courts come first.
        menu("Select background");
        // The pack's single surface gives no choice, so the courts list opens first. The save
        // keeps that blank surface before the chosen court.
        assertEquals(Arrays.asList("Courts", "Full Court", "Half Court 1", "Half Court 2"), device.texts());
        device.tap("Half Court 1");
        menu("Save as");
        saveAs("Counter");
        assertEquals("[{\"imageName\":\"wb_usawp_background_blank\"},{\"imageName\":\"wb_usawp_background_half_1\"}]",
                saved("Counter").getJSONArray("backgrounds").toString());
    }

    @Test
    public void saveAsUnderItsOwnNameSavesInPlaceCopiesALibraryBoardAndABlankNameSavesNothing() throws Exception {
        openList();
        open("Corner Kick");
        place(1, 200, 250);
        menu("Save as");
        // A name of only a space saves nothing: the server still holds 5 boards, and Corner Kick
        // has no items.
        saveAs(" ");
        assertEquals(5, device.server().data().getAsJsonArray("whiteboards").size());
        assertEquals(0, saved("Corner Kick").getJSONArray("items").length());

        menu("Save as");
        // Save as under the board's own name saves in place, with no second board.
        saveAs("Corner Kick");
        assertEquals("Whiteboard saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(1L), boards("Corner Kick"));
        assertEquals(1, saved("Corner Kick").getJSONArray("items").length());

        // The name that the dialog fills in makes the member's own copy, with no overwrite prompt.
        device.back();
        device.tap("Library");
        open("4-4-2 Shape");
        place(1, 200, 250);
        device.back();
        // The first positive button opens the name dialog with the name filled in. The second
        // saves the member's copy.
        button(DialogInterface.BUTTON_POSITIVE);
        button(DialogInterface.BUTTON_POSITIVE);
        List<Long> copies = boards("4-4-2 Shape");
        assertEquals(2, copies.size());
        // Id 2 is the library board, still empty. The copy comes after it and belongs to user
        // membership 101. saved() reads the first match, which is the library board.
        assertEquals(2L, (long) copies.get(0));
        assertEquals(0, saved("4-4-2 Shape").getJSONArray("items").length());
        assertEquals(101, Member.item(device.server().data().getAsJsonArray("whiteboards"), "whiteboardId", copies.get(1)).get("userMembershipId").getAsLong());
    }

    @Test
    public void playFromTheEndStartsOverAndStopsWhereNothingMovesAhead() {
        openList();
        open("Corner Kick");
        place(1, 200, 250);
        SeekBar seekBar = editor.findViewById(R.id.transport_seek_bar);
        float[] bar = centre(seekBar);
        // A tap one pixel inside the bar's right end scrubs to the last frame, 360.
        touch(MotionEvent.ACTION_DOWN, bar[0] + seekBar.getWidth() / 2f - 1, bar[1]);
        touch(MotionEvent.ACTION_UP, bar[0] + seekBar.getWidth() / 2f - 1, bar[1]);
        assertEquals(360, seekBar.getProgress());

        // Play from the end starts over at 0. With only frame 0 keyed nothing moves ahead, so
        // playback stops at 0 within one second and the label is Play again.
        press(R.id.transport_btn_play);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, seekBar.getProgress());
        assertEquals("Play", ((TextView) editor.findViewById(R.id.transport_btn_play)).getText().toString());
    }
}
