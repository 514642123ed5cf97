/*
 * Applies section and metadata edits to the one Playlist it was given, which the view also holds,
 * and asks the view to redraw after adds and edits.
 */
package org.fentaro.ui;

import androidx.fragment.app.FragmentActivity;

import java.util.Collections;

import org.fentaro.app.App;
import org.fentaro.model.Playlist;
import org.fentaro.model.PlaylistSection;

class PlaylistSectionsPresenter {
    private final App app;
    private final Playlist playlist;
    private final View view;

    PlaylistSectionsPresenter(App app, Playlist playlist, View view) {
        this.app = app;
        this.playlist = playlist;
        this.view = view;
    }

    public void onViewCreated() {
        view.updateView();
    }

    public void updateSectionTitleAndDetail(PlaylistSection section, String title, String detail) {
        section.title = title;
        section.detail = detail;
        view.updateView();
    }

    public void addSection(PlaylistSection section) {
        playlist.sections.add(section);
        view.updateView();
    }

    /**
     * No redraw here or in swapSectionPositions, because the swipe and drag callbacks already
     * notify the section adapter.
     */
    public void removeSection(int position) {
        playlist.sections.remove(position);
    }

    public void swapSectionPositions(int from, int to) {
        // Exchanges only the elements at from and to; the elements between them keep their places.
        Collections.swap(playlist.sections, from, to);
    }

    public void updateTitleAndDetail(String title, String detail) {
        playlist.title = title;
        playlist.detail = detail;
        view.updateView();
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public interface View {

        void updateView();

        FragmentActivity getActivity();

    }
}
