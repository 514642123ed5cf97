/*
 * Robolectric tests that drive a signed-in Device through the whiteboards screens by tapping
 * visible text. After each step they check both what is shown and the JSON the device's server
 * holds under "whiteboards" and "contentShares". Screens are read through tab, which gathers the
 * shown texts of one pager page in tree order, and through device.texts(). Rows are acted on by
 * press, which locates a row by its title and clicks a button inside it, and by menu, which then
 * picks an item of the popup that press opened. confirm and pick answer the latest dialog, and
 * every one of these action helpers ends with device.settle() before anything is read.
 */
package org.fentaro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltevex.whiteboard.ui.WhiteboardActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.fentaro.R;
import org.fentaro.testing.Device;
import org.fentaro.testing.Member;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * J26-J28: the whiteboards list from the home tools, sharing a board of one's own, and the boards
 * shared with one.
 */
@RunWith(RobolectricTestRunner.class)
public class WhiteboardsTest {

    /**
     * Replaced before every test by logIn, so each test starts from a newly signed-in Device.
     */
    private Device device;

    @Before
    public void logIn() {
        device = Member.signIn(new Device(), "1001", "coach1");
    }

    /** The texts of one tab's list, in order. */
    private List<String> tab(int position) {
        // FragmentPagerAdapter tags each page it creates "android:switcher:<pager id>:<position>",
        // so this only finds a page the pager has already made. For a position not yet created the
        // lookup gives null, and page.getView() below throws.
        Fragment page = device.top(WhiteboardsActivity.class).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + position);
        List<String> texts = new ArrayList<>();
        collect(page.getView(), texts);
        return texts;
    }

    /**
     * Walks the tree depth-first, adding the text of every shown TextView in layout order. Buttons
     * are TextViews, which is why labels such as "Create whiteboard", "Accept" and "⋮" appear
     * among the row texts. isShown also checks the ancestors, so texts inside a hidden container
     * are left out.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Taps a button of the list row showing title. */
    private void press(String title, int button) {
        // The title's TextView is found anywhere on the top window, then the loop climbs to the
        // view whose parent is the RecyclerView, that is, the whole row. The title must be shown
        // inside a RecyclerView, or find returns null and this throws.
        View row = find(device.top().getWindow().getDecorView(), title);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // Looking the button up from the row, not the window, matters because every row carries
        // the same button ids; a window-wide lookup would hit the first row.
        row.findViewById(button).performClick();
        device.settle();
    }

    /** Picks an item of the ⋮ menu of the list row showing title. */
    private void menu(String title, int button, int item) {
        press(title, button);
        // The popup that press just opened is the latest one Robolectric recorded.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The item, found by its menu id, is handed straight to the popup's click listener instead
        // of clicking a rendered menu entry.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        device.settle();
    }

    /** Taps the positive button of the dialog on top. */
    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.settle();
    }

    /** Taps an entry of the list in the dialog on top. */
    private void pick(int position) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // position is passed as both the position and the id. getChildAt only reaches rows the
        // ListView has laid out, so position must be among them.
        list.performItemClick(list.getChildAt(position), position, position);
        device.settle();
    }

    private static View find(View view, String text) {
        // contentEquals compares characters only, so a styled or spanned text still matches. The
        // first match in depth-first order wins, so when a title is shown twice the earlier one in
        // the tree is used.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listsMineLibraryAndSharedThenDeletesOneOfMine() {
        device.tap("Whiteboards");

        // Each of my boards gives its title, date and ⋮ button, after the create button at the
        // top. Library boards in tab 1 have no ⋮, and a shared board in tab 2 shows its title,
        // owner, then Ignore, Accept and ⋮ under a heading.
        assertEquals(Arrays.asList("Create whiteboard", "Throw-in Routine", "2/6/25", "⋮", "Corner Kick", "2/3/25", "⋮"), tab(0));
        assertEquals(Arrays.asList("4-4-2 Shape", "1/1/25"), tab(1));
        device.tap("Shared");
        assertEquals(Arrays.asList("Shared with you", "Pressing Drill", "Jordan Lee", "Ignore", "Accept", "⋮"), tab(2));

        device.tap("Mine");
        // Deleting goes through the row's ⋮ menu and a confirmation dialog naming the board; after
        // confirm only the other board is left in tab 0.
        menu("Corner Kick", R.id.item_whiteboard_btn_more, R.id.action_delete);
        assertTrue(device.texts().contains("Delete Corner Kick?"));
        confirm();
        assertEquals(Arrays.asList("Create whiteboard", "Throw-in Routine", "2/6/25", "⋮"), tab(0));
        // The whole whiteboards array is turned into text, so the title appearing anywhere in any
        // stored board would fail this.
        assertFalse(device.server().data().get("whiteboards").toString().contains("Corner Kick"));
    }

    @Test
    public void sharesWithAnEarlierRecipientAndAFoundMemberThenRemovesAShare() {
        device.tap("Whiteboards");
        menu("Corner Kick", R.id.item_whiteboard_btn_more, R.id.action_share);
        device.top(WhiteboardSharesActivity.class);

        // Jordan Lee was sent another board before, so is offered first.
        device.tap("Share with a member");
        // When members have received other boards before, the button opens a list of them followed
        // by a "Find a member" entry. pick(0) chooses the first, the earlier recipient, and a
        // dialog then asks to confirm.
        assertEquals(Arrays.asList("Share whiteboard", "Jordan Lee", "Find a member"), device.texts());
        pick(0);
        assertTrue(device.texts().contains("Share Corner Kick with Jordan Lee?"));
        confirm();

        // No one else was shared with before: the member search opens at once. Avery Park is in
        // none of the member's groups, so the share's answer is what names her.
        device.tap("Share with a member");
        device.type(R.id.find_member_edit_usta_id, "1004");
        // The last name is typed in lower case while the confirmation shows it capitalised, so the
        // test expects the search to match regardless of case.
        device.type(R.id.find_member_edit_last_name, "park");
        device.tap("Search");
        assertTrue(device.texts().contains("Share Corner Kick with Avery Park?"));
        confirm();
        List<String> shown = device.texts();
        assertTrue(shown.containsAll(Arrays.asList("Jordan Lee", "Avery Park")));

        menu("Jordan Lee", R.id.item_whiteboard_share_btn_more, R.id.action_remove);
        assertTrue(device.texts().contains("Stop sharing with Jordan Lee?"));
        confirm();
        assertFalse(device.texts().contains("Jordan Lee"));
        // Board 1, the one shared here, is left with a single share, to recipient 104, the member
        // the search found.
        assertEquals(Arrays.asList(104L), recipientsOf(1));
    }

    @Test
    public void acceptsIgnoresOpensReadOnlyAndRemovesBoardsSharedWithMe() {
        // A second pending share is added directly to the server's data before the list is opened:
        // board 6, owned by member 102 and sent to member 101.
        JsonObject data = device.server().data();
        data.getAsJsonArray("whiteboards").add(JsonParser.parseString("{whiteboardId: 6, userMembershipId: 102, membershipId: 1,"
                + " title: 'Overlap Run', assetPack: 'default', isSystem: false, data: {version: '1.0', '1.0': {title: 'Overlap Run',"
                + " options: {trails: true}, backgrounds: [], items: []}}}"));
        data.getAsJsonArray("contentShares").add(JsonParser.parseString("{contentShareId: 3, contentType: 'WHITEBOARD',"
                + " contentId: 6, ownerId: 102, recipientId: 101, status: 'SENT', audit: {createdTime: '2025-02-07T12:00:00.000'}}"));
        device.tap("Whiteboards");
        device.tap("Shared");

        press("Pressing Drill", R.id.item_shared_whiteboard_btn_accept);
        press("Overlap Run", R.id.item_shared_whiteboard_btn_ignore);
        // Accepting moves the board under an "Accepted" heading with only its ⋮ button left, while
        // the ignored board leaves the tab entirely.
        assertEquals(Arrays.asList("Accepted", "Pressing Drill", "Jordan Lee", "⋮"), tab(2));
        // Statuses come in the array's order: the share already in the data first, the one added
        // above last.
        assertEquals("[ACCEPTED, IGNORED]", statuses());

        device.tap("Pressing Drill");
        // The accepted board opens in the whiteboard editor. Its menu offers "Save as" but not
        // "Save", so the board cannot be overwritten.
        WhiteboardActivity editor = device.top(WhiteboardActivity.class);
        editor.findViewById(com.soltevex.whiteboard.R.id.toolbar_btn_menu).performClick();
        device.settle();
        assertFalse(device.texts().contains("Save"));
        assertTrue(device.texts().contains("Save as"));
        ((DialogFragment) editor.getSupportFragmentManager().findFragmentById(com.soltevex.whiteboard.R.id.whiteboard_container)
                .getChildFragmentManager().findFragmentByTag("menu")).dismiss();
        // The editor's menu is a dialog fragment tagged "menu" among the child fragments of the
        // whiteboard container; it is dismissed first, then back returns to the list.
        device.back();

        menu("Pressing Drill", R.id.item_shared_whiteboard_btn_more, R.id.action_remove);
        confirm();
        // With the accepted board removed and the ignored one hidden, tab 2 is empty, and only the
        // ignored share is left for member 101.
        assertEquals(Collections.emptyList(), tab(2));
        assertEquals("[IGNORED]", statuses());
    }

    @Test
    public void aMemberSearchWithoutAMatchSharesWithNoOne() {
        device.tap("Whiteboards");
        menu("Throw-in Routine", R.id.item_whiteboard_btn_more, R.id.action_share);

        // Board 4 is already shared with 102 only, so with no earlier recipient to offer, the
        // button goes straight to the member search.
        device.tap("Share with a member");
        device.type(R.id.find_member_edit_usta_id, "1003");
        device.type(R.id.find_member_edit_last_name, "Lee");
        device.tap("Search");
        // A search without a match ends in a dialog offering to invite a coach instead, and no
        // share is added to board 4.
        assertEquals(Arrays.asList("No members found", "No member matches that search.", "OK", "Invite a coach"), device.texts());
        assertEquals(Arrays.asList(102L), recipientsOf(4));
    }

    /**
     * Lists the recipient ids of every share whose contentId matches, in stored order. contentType
     * is not checked, so a share of any content type with that id counts.
     */
    private List<Long> recipientsOf(long whiteboardId) {
        List<Long> recipients = new ArrayList<>();
        for (JsonElement share : device.server().data().getAsJsonArray("contentShares")) {
            if (share.getAsJsonObject().get("contentId").getAsLong() == whiteboardId) {
                recipients.add(share.getAsJsonObject().get("recipientId").getAsLong());
            }
        }
        return recipients;
    }

    /**
     * Lists, in stored order, the statuses of the shares sent to member 101 as text such as
     * "[ACCEPTED, IGNORED]", so a test can compare them with one string.
     */
    private String statuses() {
        List<String> statuses = new ArrayList<>();
        for (JsonElement share : device.server().data().getAsJsonArray("contentShares")) {
            if (share.getAsJsonObject().get("recipientId").getAsLong() == 101) {
                statuses.add(share.getAsJsonObject().get("status").getAsString());
            }
        }
        return statuses.toString();
    }
}
