/*
 * Holds the playlist shown on a playlist screen together with the user's unsaved changes, loading
 * it from the repository and saving it through background tasks run by App. onViewCreated shows
 * the stored copy, then syncs and reloads. Each edit method sets hasEdits, which stops later
 * reloads from replacing the edited playlist until savePlaylist succeeds. The View supplies the
 * activity that tasks run against and is told to redraw after loads and after some edits.
 */
package org.fentaro.ui;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.fentaro.app.App;
import org.fentaro.model.Content;
import org.fentaro.model.ContentFilter;
import org.fentaro.model.Playlist;
import org.fentaro.model.PlaylistSection;
import org.fentaro.repository.PlaylistQuery;
import org.fentaro.repository.common.Criteria;
import org.fentaro.tasks.ModifyPlaylistTask;
import org.fentaro.tasks.PlaylistAvailableContentsSyncTask;
import org.fentaro.tasks.PlaylistSyncTask;

class PlaylistPresenter {

    private final App app;
    private final View view;
    private Playlist playlist;
    /**
     * Content to open once after the first sync; zero or less means none.
     */
    private long contentId;
    /**
     * Set after the first available-contents sync so that later requests skip the task.
     */
    private boolean hasLoadedContents;

    private boolean hasEdits;

    public interface View {
        void updateView();
        FragmentActivity getActivity();
    }

    PlaylistPresenter(App app, Playlist playlist, long contentId, View view) {
        this.app = app;
        this.playlist = playlist;
        this.contentId = contentId;
        this.view = view;
    }

    void onViewCreated() {
        // The stored playlist is shown at once by the updateContent call below, then refreshed
        // when the sync finishes; unsaved edits are kept over it.
        app.run(new PlaylistSyncTask(playlist.playlistId), view.getActivity(), v -> {
            updateContent();
            // If the id is in no section nothing is opened, but the id is still cleared below.
            if(contentId > 0) {
                Content content = findPlaylistContent(contentId);
                if(content != null) {
                    app.showContent(view.getActivity(), content, null, null);
                }
                contentId = 0; // reset so the content is not opened again when the view is recreated
            }
        });
        updateContent();
    }

    private Content findPlaylistContent(long contentId) {
        // Searches sections in order and returns the first content with a matching id.
        for (PlaylistSection section : playlist.sections) {
            for (Content content : section.contents) {
                if (content.contentId == contentId) {
                    return content;
                }
            }
        }
        return null;
    }

    private void updateContent() {
        PlaylistQuery playlistQuery = new PlaylistQuery();
        // The query matches on playlist id; only its first row is used.
        playlistQuery.setCriteria(Criteria.equals("playlist_id", playlist.playlistId));
        List<Playlist> result = playlistQuery.run(app.getRepository());
        // With no matching row, or with unsaved edits, the current playlist object is kept.
        if (result.size() > 0 && !hasEdits) {
            playlist = result.get(0);
        }
        view.updateView();
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    /**
     * Takes back the unsaved edits of a view that was recreated, before onViewCreated.
     */
    void restoreEdits(Playlist editedPlaylist) {
        hasEdits = true;
        this.playlist = editedPlaylist;
    }

    /**
     * Swaps two entries rather than moving one, so dragging index 0 to index 2 exchanges only
     * those two; unlike addContentToSection it does not call updateView.
     */
    public void swapContentPositionsInSection(PlaylistSection section, int oldIndex, int newIndex) {
        hasEdits = true;
        Collections.swap(section.contents, oldIndex, newIndex);
    }

    public void removeContentFromSection(PlaylistSection section, int indexToRemove) {
        hasEdits = true;
        // An int argument selects List.remove by index; updateView is not called here.
        section.contents.remove(indexToRemove);
    }

    public void addContentToSection(PlaylistSection section, Content content) {
        // hasEdits is set even when the content turns out to be a duplicate and the list stays the
        // same.
        hasEdits = true;
        boolean contentAlreadyExists = false;
        for(Content c: section.contents){
            // Duplicates are matched by contentId, so a different object for the same content
            // counts as present.
            if(c.contentId == content.contentId){
                contentAlreadyExists = true;
                break;
            }
        }
        if(!contentAlreadyExists){
            section.contents.add(content);
            view.updateView();
        }
    }

    public void updateTitleAndDetail(String title, String detail) {
        hasEdits = true;
        playlist.title = title;
        playlist.detail = detail;
        view.updateView();
    }

    public void updatePlaylist(Playlist updatedPlaylist){
        hasEdits = true;
        this.playlist = updatedPlaylist;
        view.updateView();
    }

    public interface SavePlaylistCallbacks{
        void onPlaylistSaved(Playlist playlist);
    }

    public void savePlaylist(SavePlaylistCallbacks callbacks){
        app.run(new ModifyPlaylistTask(playlist), view.getActivity(), result -> {
           // hasEdits is cleared only once the task reports success. The presenter's own playlist
           // is not replaced by the result.
           hasEdits &= !result.isSuccess();
           // The callback runs after failed saves as well, receiving whatever getResult returns
           // then.
           callbacks.onPlaylistSaved(result.getResult());
        });
    }

    public List<ContentFilter> filtersForSection(PlaylistSection section) {
        // Playlist-wide filters come first, then the section's own; nothing is deduplicated.
        ArrayList<ContentFilter> filters = new ArrayList<>();
        Collections.addAll(filters, playlist.contentFilters());
        Collections.addAll(filters, section.contentFilters());
        return filters;
    }

    public interface AvailableContentsCallback{
        void onAvailableContentsReady();
    }

    public void syncAvailableContents(AvailableContentsCallback callback) {
        // hasLoadedContents is set whatever the task's result, so a failed sync is not repeated;
        // calls made while the first sync is still running each start another task.
        if (!hasLoadedContents) {
            app.run(new PlaylistAvailableContentsSyncTask(playlist.playlistId), view.getActivity(), result -> {
                hasLoadedContents = true;
                callback.onAvailableContentsReady();
            });
        }else{
            callback.onAvailableContentsReady();
        }
    }

    public boolean hasEdits(){
        return this.hasEdits;
    }
}
