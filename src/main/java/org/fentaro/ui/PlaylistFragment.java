/*
 * Shows one playlist as a scrolling list: a header with title, detail, filters and total duration,
 * then for each section a section header, its content rows and, in edit mode, an "add" row.
 * PlaylistPresenter holds the playlist being shown, and every change goes to it: swipe removals,
 * drag reorders, content picked in ContentListActivity, sections returned by
 * PlaylistSectionsActivity, and title or detail from the metadata dialog. updateView, exposed to
 * the presenter through PlaylistPresenter.View, rebuilds all adapters from the presenter's
 * playlist. Saved state keeps the edited playlist and the index of the section awaiting new
 * content. Saving shows a progress dialog and finishes the host activity on success, and
 * onBackPressed asks before unsaved edits are dropped.
 */
package org.fentaro.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.fentaro.R;
import org.fentaro.model.Content;
import org.fentaro.model.ContentFilter;
import org.fentaro.model.Playlist;
import org.fentaro.model.PlaylistSection;
import org.fentaro.widget.DividerDecoration;
import org.fentaro.widget.RecyclerArrayAdapter;
import org.fentaro.widget.RecyclerArrayViewHolder;
import org.fentaro.widget.SingleViewRecyclerAdapter;
import org.parceler.Parcels;

/**
 * Serves as the presenter's view and as the target of the metadata dialog's callbacks; the options
 * menu, drag and swipe, header edit buttons and "add" rows exist only when allowEdit is true.
 */
public class PlaylistFragment extends BaseFragment implements
        PlaylistPresenter.View,
        PlaylistMetadataEditDialogFragment.Callbacks {

    /**
     * Created in onCreate; after that, every read of the current playlist goes through
     * presenter.getPlaylist().
     */
    private PlaylistPresenter presenter;
    /**
     * Set each time the header adapter binds its view; updateHeader reads from it, so it can only
     * run after such a bind.
     */
    private View header;
    private RecyclerView recycler;
    /**
     * Section whose "add" row was tapped, held while ContentListActivity is open so the picked
     * content lands in that section. It is an object reference and is not saved, so after
     * recreation it is null and pendingSectionPosition is used instead.
     */
    private PlaylistSection pendingSection;
    /**
     * Position of pendingSection kept across recreation, which brings a new playlist object; -1
     * for none.
     */
    private int pendingSectionPosition = -1;
    /**
     * Request codes that tell the two activity results apart in onActivityResult.
     */
    private static final int REQUEST_SELECT_CONTENT = 5000;
    private static final int REQUEST_EDIT_SECTIONS = 6000;

    /**
     * Also used as the saved-state key for the edited playlist in onSaveInstanceState and
     * onCreate.
     */
    private static final String ARG_PLAYLIST = "playlist";
    private static final String ARG_CONTENT_ID = "content_id";
    private static final String ARG_ALLOW_EDIT = "allow_edit";
    /**
     * Holds an index into the playlist's sections, not the section itself.
     */
    private static final String STATE_PENDING_SECTION = "pending_section";
    /**
     * The playlist as passed in the arguments; it is only handed to the presenter, so later edits
     * are not reflected here.
     */
    private Playlist playlist;
    private long contentId;
    private boolean allowEdit;

    /**
     * Created only in edit mode, so it is null otherwise; updateView references it only inside the
     * allowEdit branch.
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * Non-null exactly while a loading dialog made by showLoading is showing; null marks "not
     * showing".
     */
    private ProgressDialog progressDialog;

    /**
     * The playlist is wrapped with Parceler so it can be stored in the argument Bundle and
     * unwrapped in onCreate.
     */
    public static PlaylistFragment newInstance(Playlist playlist, long contentId, boolean allowEdit) {
        PlaylistFragment fragment = new PlaylistFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PLAYLIST, Parcels.wrap(playlist));
        args.putLong(ARG_CONTENT_ID, contentId);
        args.putBoolean(ARG_ALLOW_EDIT, allowEdit);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: null playlist, contentId 0 and
        // allowEdit false.
        if (getArguments() != null) {
            playlist = Parcels.unwrap(getArguments().getParcelable(ARG_PLAYLIST));
            contentId = getArguments().getLong(ARG_CONTENT_ID);
            allowEdit = getArguments().getBoolean(ARG_ALLOW_EDIT);
        }
        // Restored before the presenter is built so onActivityResult can map the index back to a
        // section after recreation.
        if (savedInstanceState != null) {
            pendingSectionPosition = savedInstanceState.getInt(STATE_PENDING_SECTION, -1);
        }

        // The presenter starts from the argument playlist; if saved state holds an edited copy,
        // restoreEdits applies it on top so edits survive recreation.
        presenter = new PlaylistPresenter(getApp(), playlist, contentId, this);
        if (savedInstanceState != null && savedInstanceState.containsKey(ARG_PLAYLIST)) {
            presenter.restoreEdits(Parcels.unwrap(savedInstanceState.getParcelable(ARG_PLAYLIST)));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler, container, false);
        recycler = view.findViewById(R.id.recycler);
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The divider is added only when a context is available.
        if (getContext() != null) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.divider_inset);
            recycler.addItemDecoration(new DividerDecoration(drawable));
        }
        // Drag and swipe are wired only in edit mode; the callbacks pass the section together with
        // a position local to that section's content rows.
        if (allowEdit) {
            itemTouchHelper = new ItemTouchHelper(new PlaylistDragDropSwipeCallbacks() {

                @Override
                protected void onContentRemovedAtPosition(int position, PlaylistSection section) {
                    presenter.removeContentFromSection(section, position);
                }

                @Override
                protected void onContentMoved(int fromPosition, int toPosition, PlaylistSection section) {
                    presenter.swapContentPositionsInSection(section, fromPosition, toPosition);
                }
            });
            itemTouchHelper.attachToRecyclerView(recycler);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is told only after onCreateView has set up the recycler that updateView
        // fills.
        presenter.onViewCreated();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The playlist is saved only when edited; otherwise recreation reads it again from the
        // arguments.
        if (presenter.hasEdits()) {
            outState.putParcelable(ARG_PLAYLIST, Parcels.wrap(presenter.getPlaylist()));
        }
        // A live pendingSection is stored as its index in the current sections, which is -1 if it
        // is no longer in the list. Otherwise the earlier restored index, or -1, is carried
        // forward so a second recreation still keeps it.
        outState.putInt(STATE_PENDING_SECTION, pendingSection != null ? presenter.getPlaylist().sections.indexOf(pendingSection) : pendingSectionPosition);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The save menu is offered only in edit mode.
        if (allowEdit)
            setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.playlist_edit, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save item is handled, and the superclass result is still returned.
        if (item.getItemId() == R.id.action_save) {
            savePlaylist();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * After a successful save, the loading dialog is hidden and the host activity is finished; a
     * failed save (a null playlist) keeps the edits on screen.
     */
    private void savePlaylist() {
        showLoading(getString(R.string.playlist_save_progress));
        presenter.savePlaylist(playlist -> {
            // The dialog is hidden before the result is checked, so it goes away on a failed save
            // as well.
            hideLoading();
            if (playlist != null && getActivity() != null) {
                getActivity().finish();
            }
        });
    }

    /**
     * A new header adapter is made on every updateView; each bind stores the view in header and
     * fills it from the presenter's playlist.
     */
    private SingleViewRecyclerAdapter headerAdapter() {
        return new SingleViewRecyclerAdapter(R.layout.header_playlist) {
            @Override
            protected void onBindView(View view) {
                header = view;
                updateHeader();
            }
        };
    }

    private void updateHeader() {
        Playlist playlist = presenter.getPlaylist();

        // title
        TextView title = header.findViewById(R.id.header_playlist_title);
        title.setText(playlist.title);

        // detail
        TextView detail = header.findViewById(R.id.header_playlist_subtitle);
        // A null or empty detail hides the subtitle instead of showing a blank line.
        if (!TextUtils.isEmpty(playlist.detail)) {
            detail.setVisibility(View.VISIBLE);
            detail.setText(playlist.detail);
        } else {
            detail.setVisibility(View.GONE);
        }

        // filters
        ViewGroup filterLayout = header.findViewById(R.id.header_playlist_filter_layout);
        // The helper renders the playlist's content filters into filterLayout.
        new ContentFilterViewHelper(getApp()).bindViews(playlist.contentFilters(), filterLayout);

        // edit buttons
        Button editDetailsButton = header.findViewById(R.id.header_playlist_btn_edit_details);
        Button editSectionsButton = header.findViewById(R.id.header_playlist_btn_edit_sections);
        if (allowEdit) {
            editSectionsButton.setVisibility(View.VISIBLE);
            // Listeners are set again on every bind, so they always act on the presenter's current
            // playlist.
            editSectionsButton.setOnClickListener(v -> {
                // The current, possibly edited, playlist is sent to the sections editor, and its
                // result is handled under REQUEST_EDIT_SECTIONS.
                Intent intent = PlaylistSectionsActivity.launchIntent(getContext(), presenter.getPlaylist());
                startActivityForResult(intent, REQUEST_EDIT_SECTIONS);
            });
            editDetailsButton.setVisibility(View.VISIBLE);
            editDetailsButton.setOnClickListener(v -> onEditDetailsPressed());

        } else {
            editSectionsButton.setVisibility(View.GONE);
            editDetailsButton.setVisibility(View.GONE);
        }

        // duration
        View durationLayout = header.findViewById(R.id.header_playlist_duration_layout);
        // A total of 0 or less hides the duration row; for example, 45 shows the row with 45
        // formatted into playlist_total_duration_mins.
        int playlistDurationMins = playlist.totalDurationMins();
        if (playlistDurationMins > 0) {
            durationLayout.setVisibility(View.VISIBLE);
            TextView durationMins = header.findViewById(R.id.header_playlist_duration_mins);
            durationMins.setText(getString(R.string.playlist_total_duration_mins, playlistDurationMins));
        } else {
            durationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Prefills the dialog with the presenter's current title and detail and shows it on the child
     * fragment manager; this fragment implements the dialog's Callbacks, which receive the result.
     */
    private void onEditDetailsPressed() {
        PlaylistMetadataEditDialogFragment.Config config = new PlaylistMetadataEditDialogFragment.Config();
        config.dialogTitle = getString(R.string.playlist_btn_edit_details);
        config.titleHint = getString(R.string.playlist_title_hint);
        config.detailHint = getString(R.string.playlist_detail_hint);
        config.action = getString(R.string.action_ok);

        PlaylistMetadataEditDialogFragment.PlaylistMetadata metadata = new PlaylistMetadataEditDialogFragment.PlaylistMetadata();
        metadata.title = presenter.getPlaylist().title;
        metadata.detail = presenter.getPlaylist().detail;

        PlaylistMetadataEditDialogFragment dialog = PlaylistMetadataEditDialogFragment.newInstance(metadata, config);
        dialog.show(getChildFragmentManager(), "update-details");
    }

    @Override
    public void onPlaylistMetadataUpdate(PlaylistMetadataEditDialogFragment.PlaylistMetadata metadata) {
        // The new title and detail go to the presenter, not to the playlist field.
        presenter.updateTitleAndDetail(metadata.title, metadata.detail);
    }

    /**
     * PlaylistPresenter.View Methods
     */

    @Override
    public void updateView() {
        // Rebuilds the whole list: the header adapter first, then for each section a header
        // adapter, a contents adapter and, in edit mode, an "add" row. For example, two sections
        // in edit mode give 1 + 2 × 3 = 7 child adapters, and 5 without editing. Each content
        // row's binding adapter is its section's contents adapter, which the drag and swipe
        // callbacks rely on.
        ConcatAdapter adapter = new ConcatAdapter(headerAdapter());
        for (PlaylistSection section : presenter.getPlaylist().sections) {
            // section header view
            PlaylistSectionAdapter sectionAdapter = new PlaylistSectionAdapter(null);
            sectionAdapter.updateItems(new PlaylistSection[]{section});
            adapter.addAdapter(sectionAdapter);

            // section child contents view
            PlaylistSectionContentsAdapter.OnDragHandlePressedListener dragHandlePressedListener = null;
            if (allowEdit) {
                // Touching a row's drag handle starts the drag at once through itemTouchHelper.
                dragHandlePressedListener = holder -> itemTouchHelper.startDrag(holder);
            }
            PlaylistSectionContentsAdapter contentsAdapter = new PlaylistSectionContentsAdapter(section, dragHandlePressedListener);
            contentsAdapter.updateItems(section.contents);
            // Tapping a content row opens it through the app; nothing happens when getApp() is
            // null.
            contentsAdapter.setOnItemClickListener((content, position) -> {
                if (getApp() != null)
                    getApp().showContent(getActivity(), content, null, null);
            });
            adapter.addAdapter(contentsAdapter);

            if (allowEdit) {
                adapter.addAdapter(new SingleViewRecyclerAdapter(R.layout.item_action_create_sm) {
                    @Override
                    protected void onBindView(View view) {
                        TextView label = view.findViewById(R.id.item_action_create_label);
                        // The label names the section the content will be added to.
                        label.setText(getString(R.string.playlist_btn_add_to_section, section.title));

                        view.findViewById(R.id.item_action_create).setOnClickListener(v -> {
                            // The lambda captures the section object from this build of the
                            // adapters.
                            showAvailableContentForSection(section);
                        });
                    }
                });
            }
        }
        recycler.setAdapter(adapter);
    }

    /**
     * Stores the target section before the asynchronous sync so the later result can be routed to
     * it; the loading dialog stays up until the sync callback. The list is then opened with the
     * filters the presenter gives for this section.
     */
    private void showAvailableContentForSection(PlaylistSection section) {
        pendingSection = section;

        // get contents for filters, show list
        showLoading(getString(R.string.playlist_loading_progress));
        presenter.syncAvailableContents(() -> {
            hideLoading();
            List<ContentFilter> filters = presenter.filtersForSection(section);
            startActivityForResult(ContentListActivity.intent(getContext(), filters), REQUEST_SELECT_CONTENT);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This request returns early, so the superclass handler is not called for it.
        if (REQUEST_SELECT_CONTENT == requestCode) {
            if (Activity.RESULT_OK == resultCode && null != data) {
                Content content = ContentListActivity.unpackContentFromResult(data);
                // After recreation pendingSection is null, so a saved non-negative index is looked
                // up in the presenter's current sections; for example, 1 selects the second
                // section.
                if (pendingSection == null && pendingSectionPosition >= 0) {
                    pendingSection = presenter.getPlaylist().sections.get(pendingSectionPosition);
                }
                presenter.addContentToSection(pendingSection, content);
            }
            return;
        } else if (REQUEST_EDIT_SECTIONS == requestCode) {
            if (Activity.RESULT_OK == resultCode && null != data) {
                Playlist newPlaylist = PlaylistSectionsActivity.unpackPlaylistFromResult(data);
                // The playlist returned by the sections editor replaces the presenter's playlist.
                presenter.updatePlaylist(newPlaylist);
            }
        }

        // Reached only for the section-edit request and for request codes this fragment does not
        // use.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * If a dialog is already showing, no second one is made and the new message is not shown.
     */
    private void showLoading(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    /**
     * Resetting to null lets the next showLoading create a fresh dialog.
     */
    private void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Returns true when the host may continue with its normal back handling. When there are edits
     * it shows a dialog and returns false: Save runs savePlaylist, which finishes on success;
     * Discard finishes the activity directly; Cancel only closes the dialog and keeps the edits.
     */
    public boolean onBackPressed() {
        if (presenter.hasEdits()) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.playlist_dialog_unsaved_changes_title)
                    .setMessage(R.string.playlist_dialog_unsaved_changes_msg)
                    .setPositiveButton(R.string.action_save, (dialog, which) -> savePlaylist())
                    .setNegativeButton(R.string.playlist_dialog_unsaved_changes_btn_discard, (dialog, which) -> getActivity().finish())
                    .setNeutralButton(R.string.action_cancel, null)
                    .show();
            return false;
        }

        return true;
    }

    /**
     * Custom adapters
     */

    public static class PlaylistSectionContentsAdapter extends RecyclerArrayAdapter<Content, PlaylistSectionContentsAdapter.PlaylistSectionContentView> {

        /**
         * Lets the drag and swipe callbacks find which section a row belongs to through
         * getSection.
         */
        private final PlaylistSection section;
        /**
         * Null means read-only: each holder then hides its drag handle.
         */
        private final OnDragHandlePressedListener dragHandlePressedListener;

        public PlaylistSectionContentsAdapter(PlaylistSection section, OnDragHandlePressedListener dragHandlePressedListener) {
            this.section = section;
            this.dragHandlePressedListener = dragHandlePressedListener;
        }

        public PlaylistSection getSection() {
            return section;
        }

        @Override
        public PlaylistSectionContentView onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater layoutInflater) {
            View view = layoutInflater.inflate(R.layout.item_playlist_section_content, parent, false);
            return new PlaylistSectionContentView(view, dragHandlePressedListener);
        }

        /**
         * Called with the holder whose handle was touched, so a drag can start from it.
         */
        public interface OnDragHandlePressedListener {
            void onDragHandlePressed(RecyclerView.ViewHolder viewHolder);
        }

        /**
         * Holds the row views of one content item and wires its drag handle.
         */
        public static class PlaylistSectionContentView extends RecyclerArrayViewHolder<Content> {
            TextView title;
            TextView subTitle;
            TextView durationMins;
            View durationLayout;
            View dragHandle;

            @SuppressLint("ClickableViewAccessibility")
            PlaylistSectionContentView(View itemView, OnDragHandlePressedListener dragHandlePressedListener) {
                super(itemView);
                title = itemView.findViewById(R.id.item_playlist_section_content_title);
                subTitle = itemView.findViewById(R.id.item_playlist_section_content_subtitle);
                durationMins = itemView.findViewById(R.id.item_playlist_section_content_duration_mins);
                durationLayout = itemView.findViewById(R.id.item_playlist_section_content_duration_layout);
                dragHandle = itemView.findViewById(R.id.item_playlist_section_content_drag_handle);

                // The handle is shown and active only when a listener was given.
                if (dragHandlePressedListener != null) {
                    dragHandle.setVisibility(View.VISIBLE);
                    // ACTION_DOWN starts the drag immediately, with no long press; ACTION_UP calls
                    // performClick for accessibility, and returning true consumes every touch on
                    // the handle.
                    dragHandle.setOnTouchListener(((v, event) -> {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                dragHandlePressedListener.onDragHandlePressed(this);
                                break;
                            case MotionEvent.ACTION_UP:
                                v.performClick();
                        }
                        return true;
                    }));
                } else {
                    dragHandle.setVisibility(View.GONE);
                }
            }

            @Override
            public void onBindViewHolder(Content content, int position, RecyclerArrayAdapter<Content, ?> adapter) {
                title.setText(content.title);

                // A null or empty subtitle hides its view.
                if (!TextUtils.isEmpty(content.subTitle)) {
                    subTitle.setVisibility(View.VISIBLE);
                    subTitle.setText(content.subTitle);
                } else {
                    subTitle.setVisibility(View.GONE);
                }

                // A duration of 0 or less hides the row; 12 shows 12 formatted into
                // playlist_duration_mins.
                if (content.durationMins > 0) {
                    durationLayout.setVisibility(View.VISIBLE);
                    durationMins.setText(durationMins.getResources().getString(R.string.playlist_duration_mins, content.durationMins));
                } else {
                    durationLayout.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Allows vertical drag and horizontal swipe, limited to content rows, and forwards each change
     * with a position local to its section through the two abstract hooks.
     */
    public static abstract class PlaylistDragDropSwipeCallbacks extends ItemTouchHelper.SimpleCallback {
        public PlaylistDragDropSwipeCallbacks() {
            super(
                    ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                    ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
            );
        }

        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Only content rows inside a section can be swiped. The playlist header, the section
            // headers and the "add" rows return 0, which turns the gesture off for them.
            if (!(viewHolder.getBindingAdapter() instanceof PlaylistSectionContentsAdapter)) {
                return 0;
            }
            return super.getSwipeDirs(recyclerView, viewHolder);
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            // The subclass hook updates the data first, then the contents adapter is told of the
            // removal at the section-local position, which ConcatAdapter maps to the list
            // position; for example, the third row of a section gives position 2.
            if (viewHolder.getBindingAdapter() != null) {
                PlaylistSectionContentsAdapter adapter = (PlaylistSectionContentsAdapter) viewHolder.getBindingAdapter();
                int position = viewHolder.getBindingAdapterPosition();
                onContentRemovedAtPosition(position, adapter.getSection());
                adapter.notifyItemRemoved(position);
            }
        }

        @Override
        public int getDragDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Drag is limited to content rows in the same way as swipe.
            if (!(viewHolder.getBindingAdapter() instanceof PlaylistSectionContentsAdapter)) {
                return 0;
            }
            return super.getDragDirs(recyclerView, viewHolder);
        }

        @Override
        public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
            // Requiring the same binding adapter means a row can only be moved within its own
            // section.
            return current.getBindingAdapter() == target.getBindingAdapter();
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            // Positions are local to the section's contents adapter. ItemTouchHelper calls onMove
            // each time the dragged row passes a neighbour, so dragging the first row down two
            // places gives moves 0 to 1, then 1 to 2.
            int from = viewHolder.getBindingAdapterPosition();
            int to = target.getBindingAdapterPosition();

            if (viewHolder.getBindingAdapter() != null) {
                PlaylistSectionContentsAdapter adapter = (PlaylistSectionContentsAdapter) viewHolder.getBindingAdapter();
                onContentMoved(from, to, adapter.getSection());
                adapter.notifyItemMoved(from, to);
            }
            // Returning true tells ItemTouchHelper the move was applied.
            return true;
        }

        /**
         * Receives the section-local position of a swiped row and its section.
         */
        protected abstract void onContentRemovedAtPosition(int position, PlaylistSection section);

        /**
         * Receives section-local from and to positions for a single step of a drag.
         */
        protected abstract void onContentMoved(int from, int to, PlaylistSection section);

    }

}
