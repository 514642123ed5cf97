/*
 * Lists whiteboards that other users of the same membership have shared with the session user,
 * split into a "sent" section and an "accepted" section. Every resume, and every accept, ignore or
 * delete, rebuilds a fresh ConcatAdapter from repository queries: one header row plus one list
 * adapter per non-empty section. Rows with status SENT show Accept and Ignore buttons that change
 * the share status through a task, and each row's overflow menu can delete the share after a
 * confirmation dialog. Tapping a row installs a whiteboard configuration for the right asset pack
 * and opens the whiteboard screen.
 */
package org.fentaro.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.soltevex.whiteboard.WhiteboardConfiguration;
import com.soltevex.whiteboard.ui.WhiteboardActivity;

import java.util.List;

import org.fentaro.R;
import org.fentaro.model.Whiteboard;
import org.fentaro.repository.WhiteboardQuery;
import org.fentaro.repository.common.Criteria;
import org.fentaro.tasks.DeleteContentShareTask;
import org.fentaro.tasks.ModifyContentShareTask;
import org.fentaro.whiteboard.WhiteboardConfigurationFactory;
import org.fentaro.widget.DividerDecoration;
import org.fentaro.widget.RecyclerArrayAdapter;
import org.fentaro.widget.RecyclerArrayViewHolder;
import org.fentaro.widget.SingleViewRecyclerAdapter;

public class SharedWhiteboardsFragment extends BaseFragment {

    /**
     * Set in onCreateView and given a new adapter on each updateWhiteboards call; onResume follows
     * onCreateView, so it is assigned by then.
     */
    private RecyclerView recycler;

    /**
     * The framework recreates fragments through a public no-argument constructor.
     */
    public SharedWhiteboardsFragment() {
    }

    /**
     * The arguments bundle is left empty; nothing is read back from it.
     */
    public static SharedWhiteboardsFragment newInstance() {
        SharedWhiteboardsFragment fragment = new SharedWhiteboardsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A new adapter is built for each section, so each section holds its own item list and click
     * listener.
     */
    private RecyclerArrayAdapter<Whiteboard, ShareWhiteboardView> createAdapter() {
        RecyclerArrayAdapter<Whiteboard, ShareWhiteboardView> adapter = new RecyclerArrayAdapter<Whiteboard, ShareWhiteboardView>() {
            @Override
            public ShareWhiteboardView onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
                return new ShareWhiteboardView(
                        inflater.inflate(R.layout.item_shared_whiteboard, parent, false),
                        new ShareWhiteboardView.Callbacks() {
                            @Override
                            public void onAcceptShareWhiteboardClicked(Whiteboard whiteboard) {
                                // The status is set on the whiteboard's share object before it is
                                // sent, so the task carries the new value; the list is then
                                // rebuilt from the repository.
                                whiteboard.share.status = "ACCEPTED";
                                run(
                                        new ModifyContentShareTask(whiteboard.share),
                                        result -> updateWhiteboards()
                                );
                            }

                            @Override
                            public void onIgnoreShareWhiteboardClicked(Whiteboard whiteboard) {
                                // An ignored share matches neither the SENT nor the ACCEPTED
                                // criterion, so it drops out of both sections on the next rebuild.
                                whiteboard.share.status = "IGNORED";
                                run(
                                        new ModifyContentShareTask(whiteboard.share),
                                        result -> updateWhiteboards()
                                );
                            }

                            @Override
                            public void onDeleteShareWhiteboardClicked(Whiteboard whiteboard) {
                                // Deletion is not immediate; it waits for the confirmation dialog.
                                showDeleteConfirmation(whiteboard);
                            }
                        }
                );
            }
        };

        adapter.setOnItemClickListener(
                (whiteboard, position) -> onWhiteboardSelected(whiteboard)
        );

        return adapter;
    }

    private void showDeleteConfirmation(Whiteboard whiteboard) {
        // With no context the dialog cannot be built, so the request is dropped. Confirming
        // deletes the share by its contentShareId rather than the whiteboard, and then rebuilds
        // the list.
        if (getContext() != null) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.shared_whiteboard_delete_confirmation_dialog_title)
                    .setMessage(getString(R.string.shared_whiteboard_delete_confirmation_dialog_message, whiteboard.title))
                    .setPositiveButton(R.string.shared_whiteboard_delete_confirmation_dialog_btn_delete,
                            (dialog, which) -> run(
                                    new DeleteContentShareTask(whiteboard.share.contentShareId),
                                    result -> updateWhiteboards()
                            )
                    )
                    .setNegativeButton(R.string.shared_whiteboard_delete_confirmation_dialog_btn_cancel, null)
                    .show();
        }
    }

    private void onWhiteboardSelected(Whiteboard whiteboard) {
        String whiteboardAssetPack = getApp().getMembershipService().getActiveMembership().getWhiteboardAssetPack();

        // Example: a whiteboard with whiteboardId 12 opens with its own assetPack, while an id of
        // 0 or less falls back to the active membership's asset pack.
        String assetPack = whiteboard != null && whiteboard.whiteboardId > 0
                ? whiteboard.assetPack
                : whiteboardAssetPack;

        // The configuration is set through a static call before startActivity, so it is in place
        // by the time the whiteboard screen is launched.
        WhiteboardConfiguration.setConfiguration(new WhiteboardConfigurationFactory().configurationForAssetPack(getApp(), assetPack));
        startActivity(WhiteboardActivity.intent(getContext(), whiteboard.whiteboardId));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_recycler, container, false);

        recycler = layout.findViewById(R.id.recycler);

        recycler.addItemDecoration(new DividerDecoration(ContextCompat.getDrawable(recycler.getContext(), R.drawable.divider_inset)));

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateWhiteboards();
    }

    private void updateWhiteboards() {
        if (getApp() == null) {
            return;
        }

        // Rebuilt from scratch on every call rather than updated; when both queries come back
        // empty, the recycler gets an empty ConcatAdapter.
        ConcatAdapter adapter = new ConcatAdapter();

        // SENT is queried and added first, so pending shares sit above accepted ones.
        List<Whiteboard> sent = loadWhiteboards(Criteria.equals("content_share_status", "SENT"));

        if (!sent.isEmpty()) {
            concatSection(adapter, R.string.shared_whiteboard_header_sent, sent);
        }

        List<Whiteboard> accepted = loadWhiteboards(Criteria.equals("content_share_status", "ACCEPTED"));

        if (!accepted.isEmpty()) {
            concatSection(adapter, R.string.shared_whiteboard_header_accepted, accepted);
        }

        recycler.setAdapter(adapter);
    }

    /**
     * Adds a header row showing the given string resource, then a new list adapter holding the
     * whiteboards, so each header sits directly above its items.
     */
    private void concatSection(ConcatAdapter concatAdapter, int headerText, List<Whiteboard> whiteboards) {
        concatAdapter.addAdapter(new SingleViewRecyclerAdapter(R.layout.header_menu_section) {
            @Override
            protected void onBindView(View view) {
                TextView section = view.findViewById(R.id.header_menu_section);
                section.setText(headerText);
            }
        });

        RecyclerArrayAdapter<Whiteboard, ShareWhiteboardView> adapter = createAdapter();
        adapter.updateItems(whiteboards);
        concatAdapter.addAdapter(adapter);
    }

    /**
     * Narrows the given status criterion to non-system whiteboards in the session user's
     * membership whose whiteboard_user_membership_id differs from the session user's, so the
     * user's own boards are left out.
     */
    private List<Whiteboard> loadWhiteboards(Criteria criteria) {
        WhiteboardQuery query = new WhiteboardQuery();
        long sessionMembershipId = getApp().getSessionUser().membershipId;
        long sessionUserMembershipId = getApp().getSessionUser().userMembershipId;
        query.setCriteria(
                Criteria.and(
                        Criteria.equals("whiteboard_is_system", false),
                        Criteria.equals("whiteboard_membership_id", sessionMembershipId),
                        Criteria.notEquals("whiteboard_user_membership_id", sessionUserMembershipId),
                        criteria
                )
        );
        return query.run(getApp().getRepository());
    }

    /**
     * Binds one shared whiteboard row: title, the share owner's full name, an overflow menu, and
     * Accept/Ignore buttons that show only for status SENT. Each button carries the bound
     * whiteboard as its tag, so a click acts on the item bound at that moment even after the
     * holder is recycled.
     */
    private static class ShareWhiteboardView extends RecyclerArrayViewHolder<Whiteboard> {

        private final TextView title;

        private final TextView owner;

        private final View btnMore;

        private final View btnIgnore;

        private final View btnAccept;

        private final Callbacks callbacks;

        ShareWhiteboardView(View view, Callbacks callbacks) {
            super(view);

            title = view.findViewById(R.id.item_shared_whiteboard_title);
            owner = view.findViewById(R.id.item_shared_whiteboard_owner);
            btnMore = view.findViewById(R.id.item_shared_whiteboard_btn_more);
            btnIgnore = view.findViewById(R.id.item_shared_whiteboard_btn_ignore);
            btnAccept = view.findViewById(R.id.item_shared_whiteboard_btn_accept);
            this.callbacks = callbacks;
        }

        @Override
        public void onBindViewHolder(Whiteboard whiteboard, int position, RecyclerArrayAdapter<Whiteboard, ?> adapter) {

            title.setText(whiteboard.title);

            owner.setText(whiteboard.share.owner.fullName());

            // Overflow menu
            btnMore.setTag(whiteboard);
            // The popup is built on each tap; only the remove item is handled, and any other item
            // returns false so it is not consumed.
            btnMore.setOnClickListener(v -> {
                Whiteboard tag = (Whiteboard) v.getTag();

                PopupMenu popup = new PopupMenu(v.getContext(), v);
                popup.inflate(R.menu.item_shared_whiteboard);
                popup.setOnMenuItemClickListener(item -> {
                    if (item.getItemId() == R.id.action_remove) {
                        // Callbacks are null-checked before use, here and in both button
                        // listeners.
                        if (callbacks != null) {
                            callbacks.onDeleteShareWhiteboardClicked(tag);
                        }
                        return true;
                    }
                    return false;
                });
                popup.show();
            });

            // Ignore / Accept buttons
            if ("SENT".equals(whiteboard.share.status)) {

                // Both buttons are shown and rewired for SENT shares; the else branch hides them
                // again, which a recycled holder needs since it may have shown them for an earlier
                // SENT item.
                btnIgnore.setVisibility(View.VISIBLE);
                btnIgnore.setTag(whiteboard);
                btnIgnore.setOnClickListener(v -> {
                    Whiteboard tag = (Whiteboard) v.getTag();
                    if (callbacks != null) {
                        callbacks.onIgnoreShareWhiteboardClicked(tag);
                    }
                });

                btnAccept.setVisibility(View.VISIBLE);
                btnAccept.setTag(whiteboard);
                btnAccept.setOnClickListener(v -> {
                    Whiteboard tag = (Whiteboard) v.getTag();
                    if (callbacks != null) {
                        callbacks.onAcceptShareWhiteboardClicked(tag);
                    }
                });
            } else {
                btnIgnore.setVisibility(View.GONE);
                btnAccept.setVisibility(View.GONE);
            }
        }

        /**
         * Implemented in createAdapter; each method receives the whiteboard taken from the clicked
         * view's tag.
         */
        interface Callbacks {
            void onAcceptShareWhiteboardClicked(Whiteboard whiteboard);

            void onIgnoreShareWhiteboardClicked(Whiteboard whiteboard);

            void onDeleteShareWhiteboardClicked(Whiteboard whiteboard);
        }
    }
}
