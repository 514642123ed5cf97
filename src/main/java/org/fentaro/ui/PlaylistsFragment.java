/*
 * Shows a list of playlists loaded from the local repository by a Criteria passed in the
 * fragment's arguments, and keeps it current by syncing the member's playlists on every resume.
 * The adapter is built once in onCreate and attached in onCreateView, optionally behind a "create"
 * row that opens the template picker. A row tap opens a playlist, while the PlaylistView callbacks
 * edit it or delete it after a confirmation dialog. Sync and delete both end in updatePlaylists,
 * which re-runs the query and replaces the adapter's items.
 */
package org.fentaro.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.fentaro.R;
import org.fentaro.model.Playlist;
import org.fentaro.repository.PlaylistQuery;
import org.fentaro.repository.common.Criteria;
import org.fentaro.tasks.DeletePlaylistTask;
import org.fentaro.tasks.MemberPlaylistsSyncTask;
import org.fentaro.tasks.MembershipTagsSyncTask;
import org.fentaro.widget.DividerDecoration;
import org.fentaro.widget.RecyclerArrayAdapter;
import org.fentaro.widget.SingleViewRecyclerAdapter;
import org.parceler.Parcels;

public class PlaylistsFragment extends BaseFragment {

    /**
     * Argument key for a flag that is passed to each PlaylistView and, when true, also puts the
     * create row above the list.
     */
    public static final String ARG_SHOW_ITEM_MENU = "showItemMenu";
    private RecyclerArrayAdapter<Playlist, PlaylistView> adapter;
    private boolean showItemMenu;
    public static final String ARG_CRITERIA = "criteria";
    /**
     * Filter for the playlist query; it stays null when the fragment was created without
     * arguments.
     */
    private Criteria criteria;

    /**
     * The Criteria is wrapped with Parceler so it can live in the arguments Bundle, which the
     * framework keeps when it recreates the fragment; onCreate reads both values back from there.
     */
    public static PlaylistsFragment newInstance(Criteria criteria, boolean showItemMenu) {
        PlaylistsFragment fragment = new PlaylistsFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_CRITERIA, Parcels.wrap(criteria));
        args.putBoolean(ARG_SHOW_ITEM_MENU, showItemMenu);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            showItemMenu = getArguments().getBoolean(ARG_SHOW_ITEM_MENU);
            criteria = Parcels.unwrap(getArguments().getParcelable(ARG_CRITERIA));
        }

        // Tag sync is started through the app rather than the fragment, and no result is handled,
        // so nothing here waits on it.
        syncTags();

        ContentFilterViewHelper contentFilterViewHelper = new ContentFilterViewHelper(getApp());

        // Created once per fragment instance, so it outlives view recreation; onCreateView only
        // attaches it to each new RecyclerView.
        adapter = new RecyclerArrayAdapter<Playlist, PlaylistView>() {
            @Override
            public PlaylistView onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
                return new PlaylistView(
                        inflater.inflate(R.layout.item_playlist, parent, false),
                        contentFilterViewHelper,
                        showItemMenu,
                        new PlaylistView.Callbacks() {

                            @Override
                            public void onEditPlaylistClicked(Playlist playlist) {
                                PlaylistsFragment.this.onEditPlaylist(playlist);
                            }

                            @Override
                            public void onDeletePlaylistClicked(Playlist playlist) {
                                PlaylistsFragment.this.onDeletePlaylist(playlist);
                            }
                        }
                );
            }
        };

        // A plain row tap opens the playlist; edit and delete come only through the PlaylistView
        // callbacks above.
        adapter.setOnItemClickListener((playlist, position) -> onPlaylistSelected(playlist));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The local query in updatePlaylists runs right away so cached playlists appear at once,
        // and syncPlaylists queries again when its task reports back.
        syncPlaylists();
        updatePlaylists();

        // Records a page view titled with the active membership and the plural "playlist" label.
        getApp().getAnalytics()
                .trackPage(
                        getActivity(),
                        getApp().getMembershipService().getActiveMembership().title,
                        getString(R.string.playlist_plural),
                        null);
    }

    private void syncPlaylists() {
        long userMembershipId = getApp().getSessionUser().userMembershipId;
        run(
                new MemberPlaylistsSyncTask(userMembershipId),
                result -> {
                    updatePlaylists();
                }
        );
    }

    private void syncTags() {
        long membershipId = getApp().getMembershipService().getActiveMembership().membershipId;
        getApp().run(new MembershipTagsSyncTask(membershipId));
    }

    /**
     * Unlike onPlaylistSelected, this passes true as an extra launch argument.
     */
    private void onEditPlaylist(Playlist playlist) {
        startActivity(PlaylistActivity.launchIntent(getContext(), playlist, true));
    }

    private void onDeletePlaylist(Playlist playlist) {
        // Without a context there is nothing to build a dialog in, so the request is dropped. The
        // delete task only runs once the user confirms, and its result triggers a re-query so the
        // removed row disappears.
        if (getContext() != null) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.delete_confirmation_dialog_title)
                    .setMessage(getString(R.string.delete_confirmation_dialog_message, playlist.title))
                    .setPositiveButton(R.string.delete_confirmation_dialog_btn_delete,
                            (dialog, which) -> run(
                                    new DeletePlaylistTask(playlist.playlistId),
                                    result -> updatePlaylists()
                            )
                    )
                    .setNegativeButton(R.string.delete_confirmation_dialog_btn_cancel, null)
                    .show();
        }
    }

    private void onPlaylistSelected(Playlist playlist) {
        startActivity(PlaylistActivity.launchIntent(getContext(), playlist));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_recycler, container, false);

        RecyclerView recycler = layout.findViewById(R.id.recycler);

        recycler.addItemDecoration(new DividerDecoration(ContextCompat.getDrawable(recycler.getContext(), R.drawable.divider_inset)));

        // With the item menu on, a ConcatAdapter puts the single create row first and the
        // playlists after it; otherwise the playlist adapter is used alone.
        if (showItemMenu) {
            recycler.setAdapter(
                    new ConcatAdapter(
                            playlistCreateAdapter(),
                            adapter
                    )
            );
        } else {
            recycler.setAdapter(adapter);
        }

        return layout;
    }

    private SingleViewRecyclerAdapter playlistCreateAdapter() {

        // The label comes from a format string filled with the singular "playlist" word; tapping
        // the row opens the playlist templates screen rather than creating a playlist directly.
        return new SingleViewRecyclerAdapter(R.layout.item_action_create) {
            @Override
            protected void onBindView(View view) {
                TextView label = view.findViewById(R.id.item_action_create_label);
                label.setText(getString(R.string.playlists_btn_create, getString(R.string.playlist_singular)));
                View create = view.findViewById(R.id.item_action_create);
                create.setOnClickListener(v -> PlaylistsFragment.this.onShowPlaylistTemplates());
            }
        };
    }

    private void onShowPlaylistTemplates() {
        startActivity(PlaylistTemplatesActivity.intent(getContext()));
    }

    /**
     * Re-runs the query against the repository and hands the full result to the adapter, replacing
     * the previous items; it does nothing when getApp() returns null.
     */
    public void updatePlaylists() {
        if (getApp() != null) {
            PlaylistQuery query = new PlaylistQuery();

            query.setCriteria(criteria);

            List<Playlist> result = query.run(getApp().getRepository());

            adapter.updateItems(result);
        }
    }
}
