/*
 * Checks the playlist screens end to end on a simulated device backed by a test server: viewing,
 * listing, deleting, copying a template, editing sections and contents, and saving. Most tests
 * sign in as member 1001 and reach My Favourite Drills, playlist 3 on the server, through its
 * row's overflow menu. Results are checked on screen and in the server's JSON data. The playlists
 * helper returns the array the server holds, so removing from it changes what the server answers.
 * Turning the device is imitated by recreating an activity mid-flow.
 */
package org.fentaro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.fentaro.R;
import org.fentaro.model.Content;
import org.fentaro.model.Playlist;
import org.fentaro.model.PlaylistSection;
import org.fentaro.repository.PlaylistQuery;
import org.fentaro.repository.common.Criteria;
import org.fentaro.tasks.ModifyPlaylistTask;
import org.fentaro.testing.Device;
import org.fentaro.testing.Member;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * J22-J25: viewing a playlist, my playlists, a playlist from a template, and editing one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class PlaylistsTest {

    @Test
    public void aPlaylistShowsItsSectionsAndOpensItsContents() {
        Device device = Member.signIn(new Device(), "1001", "coach1");
        device.tap("Match Day");
        device.top(PlaylistActivity.class);
        // Exact screen order: the playlist's title, detail and total time, then each section's
        // title and note, then each content's title and type, with a duration only where one is
        // shown.
        assertEquals(List.of("Match-day Warm-up", "Before kick-off", "10 min total", "Activation", "Get moving", "Dynamic Warm-up",
                "YouTube video", "Passing Basics", "HTML article", "10 min", "Shape", "Walk through the shape", "Defending Shape",
                "Vimeo video", "Match Highlights", "Hosted video"), device.texts());

        device.tap("Passing Basics");
        device.top(WebContentActivity.class);
        assertEquals("Passing Basics", device.texts().get(0));
    }

    @Test
    public void myPlaylistsShowTheirTagsAndOneIsDeleted() {
        Device device = Member.signIn(new Device(), "1001", "coach1");
        device.tap("Playlists");
        // The whole screen is compared in order, so any extra row or text fails the test.
        assertEquals(List.of("My Playlists", "Create Playlist", "My Favourite Drills", "Saved for Tuesday", "Passing", "⋮"), device.texts());

        // The Delete item asks for confirmation before anything is removed.
        menu(device, "My Favourite Drills", R.id.action_delete);
        assertTrue(device.texts().contains("Delete My Favourite Drills?"));
        // The dialog's title reads "Delete" too.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle lets the work started by the click finish before the screen is read.
        device.settle();
        assertEquals(List.of("My Playlists", "Create Playlist"), device.texts());
        // No playlist with id 3 is left in the server's data, so the delete reached the server.
        assertNull(Member.item(playlists(device), "playlistId", 3));
    }

    @Test
    public void aTemplateIsCopiedUnderNewDetailsAndOpensForEditing() {
        Device device = Member.signIn(new Device(), "1001", "coach1");
        device.tap("Playlists");
        device.tap("Create Playlist");
        device.tap("Weekly Session Plan");
        device.type(R.id.dialog_playlist_metadata_edit_title, "Tuesday Session");
        device.type(R.id.dialog_playlist_metadata_edit_detail, "U12 skills");
        // Turning the device keeps the dialog and what was typed in it.
        device.recreate(PlaylistTemplatesActivity.class);
        device.tap("Create");

        device.top(PlaylistActivity.class);
        assertTrue(device.texts().containsAll(List.of("Tuesday Session", "U12 skills", "Edit details", "Warm-up", "Add to Main part")));
        // The copy is a new playlist with id 4, stored under user membership 101, with the
        // template's two sections.
        JsonObject copy = Member.item(playlists(device), "playlistId", 4);
        assertEquals(101, copy.get("userMembershipId").getAsLong());
        assertEquals(2, copy.getAsJsonArray("playlistSections").size());
        // Going back lists the copy beside the member's existing playlist.
        device.back();
        assertTrue(device.texts().containsAll(List.of("My Favourite Drills", "Tuesday Session")));
    }

    @Test
    public void editingAPlaylistSavesItsDetailsSectionsAndContents() {
        Device device = editMyPlaylist();
        device.tap("Edit details");
        device.type(R.id.dialog_playlist_metadata_edit_title, "Tuesday Drills");
        device.tap("OK");

        device.tap("Edit sections");
        addSection(device, "Cool-down");
        addSection(device, "Spare");
        // Dragging the new Cool-down section onto Favourites moves it ahead, which is why
        // Cool-down is saved first.
        device.drag("Cool-down", "Favourites");
        device.tap("Favourites");
        device.type(R.id.dialog_playlist_metadata_edit_title, "Main");
        device.tap("OK");
        // Swiping a row shows its Remove action, so Spare is dropped before saving.
        device.swipe("Spare");
        device.tap("Remove");
        // Each section row shows a "≡" handle after its title, and "Add section" ends the list.
        assertEquals(List.of("Cool-down", "≡", "Main", "≡", "Add section"), device.texts());
        device.back();

        // The details dialog shows the details as they are now.
        device.tap("Edit details");
        assertTrue(device.texts().contains("Tuesday Drills"));
        device.tap("Cancel");

        // Once Passing Basics is swiped away, Favourites (now Main) keeps only Defending Shape,
        // content 105.
        device.drag("Defending Shape", "Passing Basics");
        device.swipe("Passing Basics");
        // The content picker opens with the filter summary "All" above the contents it offers for
        // Cool-down.
        device.tap("Add to Cool-down");
        assertEquals(List.of("All", "Match Highlights", "Passing Basics", "Passing Fundamentals"), titles(device));
        device.tap("All");
        // The U12 tag narrows the list to Passing Basics, content 101, which ends up in Cool-down.
        device.tap("U12");
        assertEquals(List.of("U12", "Passing Basics"), titles(device));
        device.tap("Passing Basics");
        device.tap("Save");

        device.top(PlaylistsActivity.class);
        JsonObject saved = Member.item(playlists(device), "playlistId", 3);
        assertEquals("Tuesday Drills", saved.get("title").getAsString());
        JsonArray sections = saved.getAsJsonArray("playlistSections");
        assertEquals("Cool-down", sections.get(0).getAsJsonObject().get("title").getAsString());
        // Gson prints a JsonArray without spaces, so the ids compare as "[101]".
        assertEquals("[101]", sections.get(0).getAsJsonObject().get("contentIds").toString());
        assertEquals("Main", sections.get(1).getAsJsonObject().get("title").getAsString());
        assertEquals("[105]", sections.get(1).getAsJsonObject().get("contentIds").toString());
        // Spare was removed, so only two sections reach the server.
        assertEquals(2, sections.size());
    }

    @Test
    public void sectionEditsAndPickedContentsOutliveTurningTheDevice() {
        Device device = editMyPlaylist();
        device.swipe("Passing Basics");
        device.tap("Add to Favourites");
        // The playlist under the content list is built anew before the pick comes back to it.
        device.recreate(PlaylistActivity.class);
        // Match Highlights, 106, is added after Defending Shape, 105, while Passing Basics stays
        // removed, giving [105,106].
        device.tap("Match Highlights");
        assertTrue(device.texts().containsAll(List.of("Defending Shape", "Match Highlights")));
        assertFalse(device.texts().contains("Passing Basics"));

        device.tap("Edit sections");
        addSection(device, "Cool-down");
        device.tap("Favourites");
        // The rename dialog is open while the sections screen is rebuilt, and typing into it
        // afterwards shows that it survived.
        device.recreate(PlaylistSectionsActivity.class);
        device.type(R.id.dialog_playlist_metadata_edit_title, "Main");
        device.tap("OK");
        // Cool-down was added after Favourites and never dragged, so it stays second.
        assertEquals(List.of("Main", "≡", "Cool-down", "≡", "Add section"), device.texts());
        // A further rebuild before going back checks that the section edits still reach the
        // playlist screen.
        device.recreate(PlaylistSectionsActivity.class);
        device.back();
        device.tap("Save");

        JsonArray sections = Member.item(playlists(device), "playlistId", 3).getAsJsonArray("playlistSections");
        assertEquals("Main", sections.get(0).getAsJsonObject().get("title").getAsString());
        assertEquals("[105,106]", sections.get(0).getAsJsonObject().get("contentIds").toString());
        assertEquals("Cool-down", sections.get(1).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void aFailedSaveKeepsTheEditsOnScreen() {
        Device device = editMyPlaylist();
        device.swipe("Passing Basics");
        // Stopping the server makes the save request fail.
        device.server().stop();
        device.tap("Save");

        device.top(PlaylistActivity.class);
        // The swiped-away content is still gone, so the edits were kept and not reloaded.
        assertFalse(device.texts().contains("Passing Basics"));
        device.back();
        // With edits unsaved, back asks whether to save them.
        assertTrue(device.texts().contains("Save your changes to this playlist?"));
    }

    @Test
    public void aTemplateThatCannotBeCopiedOpensNothing() {
        Device device = Member.signIn(new Device(), "1001", "coach1");
        device.tap("Playlists");
        device.tap("Create Playlist");
        // Removes playlist 2 from the server's data while the template list is showing, so the
        // copy of Weekly Session Plan cannot be made.
        playlists(device).remove(Member.item(playlists(device), "playlistId", 2));
        device.tap("Weekly Session Plan");
        device.type(R.id.dialog_playlist_metadata_edit_title, "Tuesday Session");
        device.tap("Create");

        // A failed copy leaves the templates screen on top and opens no playlist.
        device.top(PlaylistTemplatesActivity.class);
    }

    @Test
    public void aNewPlaylistIsPostedAndStoredUnderItsNewId() {
        Device device = Member.signIn(new Device(), "1001", "coach1");
        // Builds a playlist with no id, one section, and one content known only by its id, 104.
        Playlist playlist = new Playlist();
        playlist.membershipId = 1;
        playlist.title = "Away Day";
        PlaylistSection section = new PlaylistSection();
        section.title = "Warm-up";
        Content content = new Content();
        content.contentId = 104;
        section.contents.add(content);
        playlist.sections.add(section);
        // Hands the task to the app, and settle lets it finish before the server and repository
        // are read.
        device.app().run(new ModifyPlaylistTask(playlist));
        device.settle();

        JsonObject posted = Member.item(playlists(device), "playlistId", 4);
        assertEquals("Away Day", posted.get("title").getAsString());
        // The local playlist says membership 1, but the server records user membership 101 for it.
        assertEquals(101, posted.get("userMembershipId").getAsLong());
        PlaylistQuery query = new PlaylistQuery();
        query.setCriteria(Criteria.equals(Playlist.PLAYLIST_ID, 4));
        // The repository holds the playlist under the id the server gave, 4, with content 104 now
        // carrying its title.
        Playlist stored = query.run(device.app().getRepository()).get(0);
        assertEquals("Warm-up", stored.sections.get(0).title);
        assertEquals("Dynamic Warm-up", stored.sections.get(0).contents.get(0).title);
    }

    /**
     * Signs in, opens My Favourite Drills for editing from its overflow menu, and returns the
     * device with the playlist screen on top.
     */
    private static Device editMyPlaylist() {
        Device device = Member.signIn(new Device(), "1001", "coach1");
        device.tap("Playlists");
        menu(device, "My Favourite Drills", R.id.action_edit);
        device.top(PlaylistActivity.class);
        return device;
    }

    /** Picks an item of the row's overflow menu, as a tap on it would. */
    private static void menu(Device device, String row, int itemId) {
        // Taps the overflow button, then calls the popup's listener with the chosen item directly
        // instead of tapping the item.
        device.tapNear(row, "⋮");
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = menu.getMenu().findItem(itemId);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
        // settle lets what the item started finish before the caller reads the screen.
        device.settle();
    }

    /**
     * The caller must already be on the sections screen, where "Add section" opens the title
     * dialog.
     */
    private static void addSection(Device device, String title) {
        device.tap("Add section");
        device.type(R.id.dialog_playlist_metadata_edit_title, title);
        device.tap("Add");
    }

    /** The content list's filter summary and the titles it lists. */
    private static List<String> titles(Device device) {
        List<String> titles = new ArrayList<>();
        // Walks the top activity's whole window, keeping only the two kinds of view checked below.
        collect(device.top().getWindow().getDecorView(), titles);
        return titles;
    }

    private static void collect(View view, List<String> titles) {
        // Only the filter summary and item title views are kept, and the cast expects both to be
        // TextViews.
        if (view.getId() == R.id.item_list_filter_summary || view.getId() == R.id.item_page_item_title) {
            titles.add(((TextView) view).getText().toString());
        }
        // Children are visited in order, depth first, so titles come out in layout order; a view
        // that is not a group ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), titles);
        }
    }

    private static JsonArray playlists(Device device) {
        // Returns the server's own array, so changes made to it reach the server.
        return device.server().data().getAsJsonArray("playlists");
    }
}
