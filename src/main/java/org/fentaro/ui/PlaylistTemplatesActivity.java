/*
 * Shows the template playlists of the active membership and creates a new playlist from the one
 * the user picks. The activity only sets up the toolbar and, on first creation, puts
 * PlaylistTemplatesFragment in its container. The fragment refreshes templates on each resume: it
 * runs a sync task and reads the local repository both at once and when the task completes.
 * Choosing a template opens a metadata dialog. Its result copies the template with the entered
 * title and detail, then opens the new playlist and closes this screen.
 */
package org.fentaro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.fentaro.R;
import org.fentaro.model.Playlist;
import org.fentaro.repository.PlaylistQuery;
import org.fentaro.repository.common.Criteria;
import org.fentaro.tasks.CopyPlaylistTemplateTask;
import org.fentaro.tasks.MembershipPlaylistTemplatesSyncTask;
import org.fentaro.widget.DividerDecoration;
import org.fentaro.widget.RecyclerArrayAdapter;
import org.parceler.Parcels;

public class PlaylistTemplatesActivity extends ContainerActivity {

    /**
     * Plain explicit intent; the activity takes no extras.
     */
    public static Intent intent(Context context) {
        return new Intent(context, PlaylistTemplatesActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureActionBar();
        if (savedInstanceState == null) {
            updateFragment();
        }
    }

    private void configureActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.playlists_btn_create, getString(R.string.playlist_singular)));
            actionBar.setHomeActionContentDescription(R.string.action_back);
        }
    }

    /**
     * Runs on first creation only; after recreation the FragmentManager restores the fragment with
     * its open dialog.
     */
    private void updateFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new PlaylistTemplatesFragment())
                .commit();
    }

    public static class PlaylistTemplatesFragment extends BaseFragment implements PlaylistMetadataEditDialogFragment.Callbacks {

        /**
         * Key under which the template of the open create dialog is saved.
         */
        private static final String STATE_PENDING_PLAYLIST = "pending_playlist";
        private RecyclerArrayAdapter<Playlist, PlaylistView> adapter;
        /**
         * Template the open dialog belongs to; set on selection and read when the dialog result
         * arrives.
         */
        private Playlist pendingPlaylist;

        @Override
        public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ContentFilterViewHelper contentFilterViewHelper = new ContentFilterViewHelper(getApp());
            // Created in onCreate rather than onCreateView, so it and its items outlive recreation
            // of the view while the fragment lives.
            adapter = new RecyclerArrayAdapter<Playlist, PlaylistView>() {
                @Override
                public PlaylistView onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
                    // Rows are built without the overflow menu and with no callbacks, so a
                    // template can only be tapped.
                    return new PlaylistView(inflater.inflate(R.layout.item_playlist, parent, false), contentFilterViewHelper, false, null);
                }
            };
            adapter.setOnItemClickListener((item, position) -> { onPlaylistSelected(item); });
            if (savedInstanceState != null) {
                pendingPlaylist = Parcels.unwrap(savedInstanceState.getParcelable(STATE_PENDING_PLAYLIST));
            }
        }

        @Override
        public void onSaveInstanceState(@NonNull Bundle outState) {
            super.onSaveInstanceState(outState);
            // A dialog restored after recreation still copies the template it was opened for.
            outState.putParcelable(STATE_PENDING_PLAYLIST, Parcels.wrap(pendingPlaylist));
        }

        @NonNull
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_recycler, container, false);
            RecyclerView recycler = view.findViewById(R.id.recycler);
            recycler.addItemDecoration(new DividerDecoration(ContextCompat.getDrawable(recycler.getContext(), R.drawable.divider_inset)));
            recycler.setAdapter(adapter);
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Runs on each resume, so coming back to this screen refreshes the templates.
            syncPlaylistTemplates();
        }

        private void syncPlaylistTemplates() {
            long membershipId = getApp().getMembershipService().getActiveMembership().membershipId;
            // The completion callback reloads the list so templates fetched by the sync appear;
            // the direct call below shows what is stored locally right away.
            run(new MembershipPlaylistTemplatesSyncTask(membershipId), (task) -> { updatePlaylists(); });
            updatePlaylists();
        }

        public void updatePlaylists() {
            // Nothing is loaded while getApp gives null.
            if (getApp() == null) return;

            PlaylistQuery query = new PlaylistQuery();
            // Both criteria must hold: the row belongs to the active membership, read again here,
            // and is marked as a template.
            query.setCriteria(Criteria.and(
                    Criteria.equals("playlist_membership_id", getApp().getMembershipService().getActiveMembership().membershipId),
                    Criteria.equals("playlist_is_template", true)
            ));
            List<Playlist> playlists = query.run(getApp().getRepository());
            adapter.updateItems(playlists);
        }

        private void onPlaylistSelected(Playlist playlist) {
            this.pendingPlaylist = playlist;
            PlaylistMetadataEditDialogFragment.Config config = new PlaylistMetadataEditDialogFragment.Config();
            config.dialogTitle = getString(R.string.playlists_btn_create, getString(R.string.playlist_singular));
            // The template's title and detail are shown only as hints. The dialog starts with
            // empty metadata, so the copy gets whatever the user enters.
            config.titleHint = playlist.title;
            config.detailHint = playlist.detail;
            config.action = getString(R.string.action_create);
            PlaylistMetadataEditDialogFragment.newInstance(new PlaylistMetadataEditDialogFragment.PlaylistMetadata(), config)
                    .show(getChildFragmentManager(), "create-playlist");
        }

        @Override
        public void onPlaylistMetadataUpdate(PlaylistMetadataEditDialogFragment.PlaylistMetadata metadata) {
            copyPlaylistTemplate(metadata.title, metadata.detail);
        }

        private void copyPlaylistTemplate(String title, String detail) {
            // Copies pendingPlaylist, which onSaveInstanceState keeps across recreation. On
            // success the result goes into PlaylistActivity's launch intent and this activity
            // finishes, so back does not return here; on failure nothing happens and the list
            // stays.
            getApp().run(new CopyPlaylistTemplateTask(pendingPlaylist.playlistId, title, detail), getViewLifecycleOwner(), result -> {
                if (result.isSuccess()) {
                    startActivity(PlaylistActivity.launchIntent(getContext(), result.getResult(), true));
                    if (getActivity() != null) getActivity().finish();
                }
            });
        }

    }

}
