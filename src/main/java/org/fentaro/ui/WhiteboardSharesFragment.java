/*
 * Lists the people one whiteboard is shared with and lets the session user add or remove
 * recipients. onCreate restores the whiteboard from the arguments and builds the row adapter.
 * onCreateView puts a one-row share action above that list. updateShares re-reads this
 * whiteboard's shares from the local repository; it runs on every resume, after the owned-shares
 * sync started in onActivityCreated, and after each create or delete task reports back. Sharing
 * either offers earlier recipients of the user's other shares or opens member search, whose match
 * arrives through onSearchSuccess; both paths end in confirmShare.
 */
package org.fentaro.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.fentaro.R;
import org.fentaro.model.ContentShare;
import org.fentaro.model.UserMembership;
import org.fentaro.model.Whiteboard;
import org.fentaro.repository.ContentShareQuery;
import org.fentaro.repository.common.Criteria;
import org.fentaro.tasks.ContentSharesSyncTask;
import org.fentaro.tasks.DeleteContentShareTask;
import org.fentaro.tasks.FindMemberTask;
import org.fentaro.tasks.ModifyContentShareTask;
import org.fentaro.widget.DividerDecoration;
import org.fentaro.widget.RecyclerArrayAdapter;
import org.fentaro.widget.RecyclerArrayViewHolder;
import org.fentaro.widget.SingleViewRecyclerAdapter;
import org.parceler.Parcels;

public class WhiteboardSharesFragment extends BaseFragment implements FindMemberDialogFragment.Callbacks {

    /**
     * Bundle key under which newInstance stores the parcel-wrapped whiteboard and onCreate reads
     * it back.
     */
    public static String ARG_WHITEBOARD = "whiteboard";

    /**
     * The model is wrapped with Parceler so it can go into the arguments Bundle as a Parcelable;
     * arguments are kept when the fragment is recreated, so onCreate can always restore the
     * whiteboard from them.
     */
    public static WhiteboardSharesFragment newInstance(Whiteboard whiteboard) {
        WhiteboardSharesFragment fragment = new WhiteboardSharesFragment();

        Bundle args = new Bundle();
        args.putParcelable(ARG_WHITEBOARD, Parcels.wrap(whiteboard));
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Created in onCreate, so it exists before onCreateView attaches it and before any
     * updateShares call. Its current items also feed the exclusion list in
     * findPreviousRecipientsNotAlreadySharingThisContent.
     */
    private RecyclerArrayAdapter<ContentShare, ContentShareView> adapter;
    private Whiteboard whiteboard;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is dereferenced without a check, so the fragment must be created through
        // newInstance.
        whiteboard = Parcels.unwrap(getArguments().getParcelable(ARG_WHITEBOARD));

        // Each holder gets a callback that sends the overflow menu's remove action to
        // onDeleteContentShare, so the confirmation dialog and the task run in the fragment, not
        // in the holder.
        adapter = new RecyclerArrayAdapter<ContentShare, ContentShareView>() {
            @Override
            public ContentShareView onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
                return new ContentShareView(inflater.inflate(R.layout.item_whiteboard_share, parent, false), shareToDelete -> {
                    onDeleteContentShare(shareToDelete);
                });
            }
        };
    }

    /**
     * Only the positive button runs DeleteContentShareTask, and the list is re-queried when the
     * task reports back so the removed row disappears; Cancel has a null listener and just
     * dismisses the dialog.
     */
    private void onDeleteContentShare(ContentShare share) {
        new AlertDialog.Builder(getContext())
            .setTitle(R.string.whiteboard_shares_delete_confirmation_dialog_title)
            .setMessage(getString(R.string.whiteboard_shares_delete_confirmation_dialog_message, share.recipient.fullName()))
            .setPositiveButton(R.string.whiteboard_shares_delete_confirmation_dialog_btn_delete, (dialog, which) -> {
                run(new DeleteContentShareTask(share.contentShareId), result -> {
                    updateShares();
                });
            })
            .setNegativeButton(R.string.whiteboard_shares_delete_confirmation_dialog_btn_cancel, null)
            .show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recycler);

        DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider_inset));
        recyclerView.addItemDecoration(dividerDecoration);
        // ConcatAdapter shows the single share-action row first and the share rows after it, so
        // the action always sits at position 0.
        recyclerView.setAdapter(new ConcatAdapter(
            shareCreateAdapter(),
            adapter
        ));

        return view;
    }

    /**
     * The click listener is set in onBindView, so it is attached again whenever the action row is
     * bound.
     */
    private SingleViewRecyclerAdapter shareCreateAdapter() {
        return new SingleViewRecyclerAdapter(R.layout.item_whiteboard_share_create) {
            @Override
            protected void onBindView(View view) {
                view.findViewById(R.id.item_whiteboard_share_create).setOnClickListener(v -> {
                    onShareWhiteboard();
                });
            }
        };
    }

    /**
     * With no earlier recipients to suggest, the picker is skipped and member search opens
     * directly.
     */
    private void onShareWhiteboard() {
        List<UserMembership> previousRecipients = findPreviousRecipientsNotAlreadySharingThisContent();
        if (previousRecipients.isEmpty()) {
            showFindMembersDialog();
        } else {
            showRecipientsDialog(previousRecipients);
        }
    }

    /**
     * Collects distinct recipients from every share the session user owns, on any content, ordered
     * by first then last name, and drops anyone already in this whiteboard's list. Example: owned
     * shares go to A, B, A, C and this whiteboard is already shared with B, so the result is A, C.
     */
    private List<UserMembership> findPreviousRecipientsNotAlreadySharingThisContent() {
        List<UserMembership> currentRecipients = new ArrayList<UserMembership>();

        // Current recipients come from the adapter, that is the last updateShares result, not from
        // a fresh query.
        for (ContentShare previousContentShare : adapter.getItems()) {
            currentRecipients.add(previousContentShare.recipient);
        }

        ContentShareQuery contentShareQuery = new ContentShareQuery();
        Criteria criteria = Criteria.equals("content_share_owner_id", getApp().getSessionUser().userMembershipId);
        contentShareQuery.setCriteria(criteria);
        contentShareQuery.addOrderBy("user_membership_first_name", true);
        contentShareQuery.addOrderBy("user_membership_last_name", true);
        // The query returns its rows directly, so the repository is read on the calling thread.
        List<ContentShare> contentshares = contentShareQuery.run(getApp().getRepository());
        List<UserMembership> recipients = new ArrayList<UserMembership>();
        for (ContentShare share : contentshares) {
            // Linear scans keep only the first occurrence of each recipient id, so the name
            // ordering from the query survives; the work grows with shares times recipients.
            boolean alreadyInList = false;
            for (UserMembership recipient : recipients) {
                if (recipient.userMembershipId == share.recipient.userMembershipId) {
                    alreadyInList = true;
                    break;
                }
            }
            if (!alreadyInList) {
                for (UserMembership recipient : currentRecipients) {
                    if (recipient.userMembershipId == share.recipient.userMembershipId) {
                        alreadyInList = true;
                        break;
                    }
                }
            }
            if (!alreadyInList) {
                recipients.add(share.recipient);
            }
        }
        return recipients;

    }

    /**
     * Recipient names are listed first and the find-member entry is appended last, so any index at
     * or above recipients.size() means search. Example: with 2 recipients, indexes 0 and 1 pick a
     * person and index 2 opens search.
     */
    private void showRecipientsDialog(List<UserMembership> recipients) {
        List<String> items = new ArrayList<String>();
        for (UserMembership recipient: recipients) {
            items.add(recipient.fullName());
        }
        items.add(getString(R.string.whiteboard_shares_btn_find_member));

        new AlertDialog.Builder(getContext())
                .setTitle(R.string.whiteboard_shares_btn_share_whiteboard)
                .setItems(items.toArray(new String[0]),(dialog, which) -> {
                    if (which >= recipients.size()) {
                        showFindMembersDialog();
                    }
                    else {
                        UserMembership recipient = recipients.get(which);
                        confirmShare(recipient.userMembershipId, recipient.fullName());
                    }
                })
                .show();
    }


    private void showFindMembersDialog() {
        FindMemberDialogFragment dialog = new FindMemberDialogFragment();
        dialog.show(getChildFragmentManager(), "find_members");
    }

    @Override
    public void onSearchSuccess(FindMemberTask.MemberMatch match) {
        String fullName = match.firstName + " " + match.lastName;
        confirmShare(match.userMembershipId, fullName);
    }

    /**
     * Only the Share button builds a new ContentShare holding just the content id, type and
     * recipient id, and submits it through ModifyContentShareTask; once that reports back, a
     * Share/Whiteboard analytics event is recorded and the list reloads.
     */
    private void confirmShare(long recipientId, String recipientName) {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.whiteboard_shares_share_confirmation_dialog_title)
                .setMessage(getString(R.string.whiteboard_shares_share_confirmation_dialog_message, whiteboard.title, recipientName))
                .setPositiveButton(R.string.whiteboard_shares_share_confirmation_dialog_btn_share, (dialog, which) -> {
                    ContentShare share = new ContentShare();
                    share.contentId = whiteboard.whiteboardId;
                    // This type must match the content-type filter in updateShares, or the new
                    // share would not show in this list.
                    share.contentType = "WHITEBOARD";
                    share.recipientId = recipientId;
                    run(new ModifyContentShareTask(share), result -> {
                        getApp().getAnalytics().trackEvent("Share", "Whiteboard", null);
                        updateShares();
                    });
                })
                .setNegativeButton(R.string.whiteboard_shares_share_confirmation_dialog_btn_cancel, null)
                .show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs the owned-shares sync task and re-queries when it reports back, so the list first
        // shown by onResume is refreshed with whatever the sync stored.
        run(new ContentSharesSyncTask.Owned(), result -> {
            updateShares();
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads each time the fragment becomes visible, so changes made on other screens show
        // here.
        updateShares();
    }

    private void updateShares() {
        ContentShareQuery contentShareQuery = new ContentShareQuery();
        // Rows match only when both the content id, passed as a string, and the content type equal
        // this whiteboard's values.
        Criteria criteria = Criteria.and(
            Criteria.equals("content_share_content_id", Long.toString(whiteboard.whiteboardId)),
            Criteria.equals("content_share_content_type", "WHITEBOARD")
        );
        contentShareQuery.setCriteria(criteria);

        List<ContentShare> contentShares = contentShareQuery.run(getApp().getRepository());

        adapter.updateItems(contentShares);
    }

    private static class ContentShareView extends RecyclerArrayViewHolder<ContentShare> {

        private final TextView title, date;
        private final View btnMore;
        private final DateFormat dateFormat;
        private final Callbacks callbacks;

        ContentShareView(View itemView, Callbacks callbacks) {
            super(itemView);

            this.callbacks = callbacks;

            title = itemView.findViewById(R.id.item_whiteboard_share_title);
            date = itemView.findViewById(R.id.item_whiteboard_share_date);
            btnMore = itemView.findViewById(R.id.item_whiteboard_share_btn_more);

            // Fixed US pattern: month and day without zero padding, then a two-digit year,
            // whatever the device locale.
            dateFormat = new SimpleDateFormat("M/d/yy", Locale.US);
        }

        @Override
        public void onBindViewHolder(ContentShare share, int position, RecyclerArrayAdapter<ContentShare, ?> adapter) {
            title.setText(share.recipient.fullName());

            // A getTime() of 0 or less counts as unset and shows an empty date instead of the
            // epoch.
            if (share.timeCreated.getTime() > 0) {
                date.setText(dateFormat.format(share.timeCreated));
            }
            else {
                date.setText("");
            }

            // The share is stored in the button's tag and read back on click, so the menu acts on
            // the item most recently bound to this recycled holder.
            btnMore.setTag(share);
            btnMore.setOnClickListener(v -> {
                ContentShare tag = (ContentShare) v.getTag();
                PopupMenu popup = new PopupMenu(v.getContext(), v);
                popup.inflate(R.menu.item_whiteboard_share);
                popup.setOnMenuItemClickListener(item -> {
                    if (item.getItemId() == R.id.action_remove) {
                        // The remove item is still reported as handled when no callback is set.
                        if (callbacks != null) {
                            callbacks.onDeleteContentShareClicked(tag);
                        }

                        return true;
                    }

                    // Returning false leaves any other menu item unhandled.
                    return false;
                });
                popup.show();
            });
        }

        /**
         * Lets the static holder report a delete request without holding a reference to the
         * fragment.
         */
        interface Callbacks {
            void onDeleteContentShareClicked(ContentShare share);
        }
    }
}
