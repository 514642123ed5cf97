/*
 * Lets the user list, add, edit, reorder and remove the sections of one playlist. The fragment and
 * PlaylistSectionsPresenter share a single Playlist object. The presenter changes its section list
 * and asks the fragment to rebuild the recycler through updateView. Each change is then reported,
 * with the whole playlist, to the parent fragment or activity through Callbacks. Drag and swipe
 * come from an ItemTouchHelper whose positions index straight into playlist.sections. Adding and
 * editing both open PlaylistMetadataEditDialogFragment, and pendingSection tells the two cases
 * apart when the result comes back.
 */
package org.fentaro.ui;

import android.content.Context;
import android.content.DialogInterface;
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
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;
import org.fentaro.R;
import org.fentaro.model.Playlist;
import org.fentaro.model.PlaylistSection;
import org.fentaro.widget.DividerDecoration;
import org.fentaro.widget.SingleViewRecyclerAdapter;
import org.parceler.Parcels;

public class PlaylistSectionsFragment extends BaseFragment implements PlaylistSectionsPresenter.View, PlaylistMetadataEditDialogFragment.Callbacks {
    /**
     * Serves both as the creation argument key and as the saved-state key, since both hold the
     * wrapped playlist.
     */
    private static final String ARG_PLAYLIST = "playlist";
    private static final String STATE_PENDING_SECTION = "pending_section";
    private RecyclerView recycler;
    private PlaylistSectionsPresenter presenter;
    private Callbacks callbacks;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Section whose edit dialog is open; null means the dialog result creates a new section. It is
     * saved as its index in playlist.sections, so it must be an element of that list.
     */
    private PlaylistSection pendingSection;
    /**
     * Same object the presenter changes, so saving this field keeps every edit made so far.
     */
    private Playlist playlist;

    /**
     * Wraps the playlist with Parceler into the arguments bundle, which onCreate unwraps on first
     * creation.
     */
    public static PlaylistSectionsFragment newInstance(Playlist playlist) {
        PlaylistSectionsFragment fragment = new PlaylistSectionsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_PLAYLIST, Parcels.wrap(playlist));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated fragment takes the playlist with its edits from the saved state, and the
        // section being edited by its position there.
        if(savedInstanceState != null) {
            playlist = Parcels.unwrap(savedInstanceState.getParcelable(ARG_PLAYLIST));
            int pendingPosition = savedInstanceState.getInt(STATE_PENDING_SECTION, -1);
            // The -1 written when nothing was pending leaves pendingSection null, so a restored
            // dialog then creates a section.
            if(pendingPosition >= 0) pendingSection = playlist.sections.get(pendingPosition);
        } else if(getArguments() != null) {
            playlist = Parcels.unwrap(getArguments().getParcelable(ARG_PLAYLIST));
        }

        // Built only after playlist is set, because the presenter keeps this same reference and
        // changes it in place.
        presenter = new PlaylistSectionsPresenter(getApp(), playlist, this);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler, container, false);
        recycler = view.findViewById(R.id.recycler);
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        if(getContext() != null)
            recycler.addItemDecoration(new DividerDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider_inset)));

        // A swipe asks for confirmation before removing. A move swaps the two sections in the
        // shared list and reports the reordered playlist at once.
        itemTouchHelper = new ItemTouchHelper(new PlaylistSectionDragDropSwipeCallbacks() {
            @Override
            protected void onSectionRemovedAtPosition(int pos) {
                showConfirmRemoveSection(pos);
            }

            @Override
            protected void onSectionMoved(int oldPos, int newPos) {
                // The section adapter is notified by onMove right after this returns, so the
                // presenter only swaps the list elements and does not rebuild the view.
                presenter.swapSectionPositions(oldPos, newPos);
                if(callbacks != null) callbacks.onPlaylistChanged(presenter.getPlaylist());
            }

        });
        itemTouchHelper.attachToRecyclerView(recycler);

        return view;
    }

    /**
     * The swiped row is already gone from the recycler when this runs. Confirming only drops the
     * matching list element, while each other way out of the dialog rebuilds the list.
     */
    private void showConfirmRemoveSection(int position) {
        final PlaylistSection section = playlist.sections.get(position);
        if(getContext() != null) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.playlist_section_dialog_confirm_remove_title)
                    .setMessage(getString(R.string.playlist_section_dialog_confirm_remove_msg, section.title))
                    .setPositiveButton(R.string.action_remove, (DialogInterface dialog, int id) -> {
                        // position is relative to the section adapter alone, so it is the same
                        // index in playlist.sections.
                        presenter.removeSection(position);
                        if(callbacks != null) callbacks.onPlaylistChanged(presenter.getPlaylist());
                    })
                    .setNegativeButton(R.string.action_cancel, (DialogInterface dialog, int id) -> {
                        updateView(); //Restores the swiped item in the recycler
                    })
                    .setOnCancelListener(dialog -> updateView())
                    .show();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter's first updateView call builds the adapter, which needs recycler and
        // itemTouchHelper from onCreateView to exist already.
        presenter.onViewCreated();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ARG_PLAYLIST, Parcels.wrap(playlist));
        // indexOf gives -1 when pendingSection is null, and onCreate reads that back as no pending
        // edit.
        outState.putInt(STATE_PENDING_SECTION, playlist.sections.indexOf(pendingSection));
    }

    @Override
    public void updateView() {
        // Rebuilt from scratch on every call: a fresh section adapter and then one create-section
        // row, so any swiped or dragged row state is dropped.
        ConcatAdapter adapter = new ConcatAdapter();

        // Starts an ItemTouchHelper drag for whichever view holder the section adapter passes.
        PlaylistSectionAdapter sectionAdapter = new PlaylistSectionAdapter((viewHolder) -> {
            itemTouchHelper.startDrag(viewHolder);
        });
        sectionAdapter.updateItems(presenter.getPlaylist().sections);
        sectionAdapter.setOnItemClickListener((section, position) -> onSectionSelected(section));
        adapter.addAdapter(sectionAdapter);

        // Trailing create row, kept in its own adapter so the touch callbacks can exclude it from
        // swipe, drag and drop.
        adapter.addAdapter(new SingleViewRecyclerAdapter(R.layout.item_action_create_sm) {
            @Override
            protected void onBindView(View view) {
                ((TextView) view.findViewById(R.id.item_action_create_label)).setText(R.string.playlist_sections_create_section);
                view.findViewById(R.id.item_action_create).setOnClickListener((v) -> { onCreateSectionPressed(); });
            }

        });

        recycler.setAdapter(adapter);
    }

    /**
     * Remembers which section the dialog edits; onPlaylistMetadataUpdate writes title and detail
     * back onto this same object.
     */
    private void onSectionSelected(PlaylistSection section) {
        pendingSection = section;
        PlaylistMetadataEditDialogFragment.Config config = new PlaylistMetadataEditDialogFragment.Config();
        config.dialogTitle = getString(R.string.playlist_sections_edit_section);
        config.titleHint = getString(R.string.playlist_sections_create_section_title_hint);
        config.detailHint = getString(R.string.playlist_sections_create_section_detail_hint);
        config.action = getString(R.string.action_ok);
        PlaylistMetadataEditDialogFragment.PlaylistMetadata metadata = new PlaylistMetadataEditDialogFragment.PlaylistMetadata();
        metadata.title = section.title;
        metadata.detail = section.detail;
        PlaylistMetadataEditDialogFragment.newInstance(metadata, config)
                .show(getChildFragmentManager(), "create-section");
    }

    private void onCreateSectionPressed() {
        // Cleared so the result counts as a new section even when an earlier edit dialog was
        // dismissed and left a section set.
        pendingSection = null;
        PlaylistMetadataEditDialogFragment.Config config = new PlaylistMetadataEditDialogFragment.Config();
        config.dialogTitle = getString(R.string.playlist_sections_create_section);
        config.titleHint = getString(R.string.playlist_sections_create_section_title_hint);
        config.detailHint = getString(R.string.playlist_sections_create_section_detail_hint);
        config.action = getString(R.string.action_add);
        PlaylistMetadataEditDialogFragment.newInstance(new PlaylistMetadataEditDialogFragment.PlaylistMetadata(), config)
                .show(getChildFragmentManager(), "create-section");
    }

    @Override
    public void onPlaylistMetadataUpdate(PlaylistMetadataEditDialogFragment.PlaylistMetadata metadata) {
        // The edit path changes the existing section in place; otherwise a new section with the
        // playlist's id is appended. Both presenter calls rebuild the view.
        if(pendingSection != null) {
            presenter.updateSectionTitleAndDetail(pendingSection, metadata.title, metadata.detail);
            pendingSection = null;
        } else {
            PlaylistSection section = new PlaylistSection();
            section.playlistId = playlist.playlistId;
            section.title = metadata.title;
            section.detail = metadata.detail;
            presenter.addSection(section);
        }
        // Reported for both paths, with the same playlist instance this fragment holds.
        if(callbacks != null) callbacks.onPlaylistChanged(presenter.getPlaylist());
    }

    @Override
    public void onAttach(@NonNull @NotNull Context context) {
        super.onAttach(context);
        // A parent fragment is chosen over the activity when both implement Callbacks; with
        // neither, edits are kept but not reported.
        if(getParentFragment() instanceof PlaylistSectionsFragment.Callbacks)
            callbacks = (PlaylistSectionsFragment.Callbacks) getParentFragment();
        else if(getActivity() instanceof PlaylistSectionsFragment.Callbacks)
            callbacks = (PlaylistSectionsFragment.Callbacks) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so nothing is reported to a host the fragment has left; every call site checks
        // for null.
        callbacks = null;
    }

    public interface Callbacks {
        void onPlaylistChanged(Playlist updatedPlaylist);
    }

    /**
     * Drag moves rows up or down, and a swipe in either horizontal direction removes. Subclasses
     * receive positions relative to the section adapter.
     */
    public static abstract class PlaylistSectionDragDropSwipeCallbacks extends ItemTouchHelper.SimpleCallback {

        public PlaylistSectionDragDropSwipeCallbacks() {
            super(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                    ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        }

        @Override
        public int getSwipeDirs(@NonNull @NotNull RecyclerView recyclerView, @NonNull @NotNull RecyclerView.ViewHolder viewHolder) {
            // Rows from other adapters in the ConcatAdapter, such as the create row, cannot be
            // swiped.
            if(!(viewHolder.getBindingAdapter() instanceof PlaylistSectionAdapter)) return 0;
            return super.getSwipeDirs(recyclerView, viewHolder);
        }

        @Override
        public void onSwiped(@NonNull @NotNull RecyclerView.ViewHolder viewHolder, int direction) {
            // A holder no longer bound to an adapter is skipped. The row is removed from the
            // adapter right after the callback, before any confirmation, so the subclass must
            // bring it back if nothing is removed.
            if(viewHolder.getBindingAdapter() != null) {
                int pos = viewHolder.getBindingAdapterPosition();
                onSectionRemovedAtPosition(pos);
                viewHolder.getBindingAdapter().notifyItemRemoved(pos);
            }
        }

        protected abstract void onSectionRemovedAtPosition(int pos);

        @Override
        public int getDragDirs(@NonNull @NotNull RecyclerView recyclerView, @NonNull @NotNull RecyclerView.ViewHolder viewHolder) {
            // As with swiping, only section rows can be dragged.
            if(!(viewHolder.getBindingAdapter() instanceof PlaylistSectionAdapter)) return 0;
            return super.getDragDirs(recyclerView, viewHolder);
        }

        @Override
        public boolean canDropOver(@NonNull @NotNull RecyclerView recyclerView, @NonNull @NotNull RecyclerView.ViewHolder current, @NonNull @NotNull RecyclerView.ViewHolder target) {
            // Allows only targets from the dragged row's own adapter, so a section cannot be
            // dropped onto the create row.
            return current.getBindingAdapter() == target.getBindingAdapter();
        }

        @Override
        public boolean onMove(@NonNull @NotNull RecyclerView recyclerView, @NonNull @NotNull RecyclerView.ViewHolder source, @NonNull @NotNull RecyclerView.ViewHolder target) {
            // Both positions are taken within the section adapter and passed to the subclass
            // before the adapter is told of the move.
            int pos = source.getBindingAdapterPosition();
            int to = target.getBindingAdapterPosition();
            if(source.getBindingAdapter() != null) {
                onSectionMoved(pos, to);
                source.getBindingAdapter().notifyItemMoved(pos, to);
            }
            return true;
        }

        protected abstract void onSectionMoved(int pos, int to);
    }

}
