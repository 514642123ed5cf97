/*
 * Lists the active membership's user notifications and opens the content attached to one when it
 * is tapped. onCreate builds the adapter and reads the requested notification id, and onCreateView
 * keeps the RecyclerView. With a valid session, onActivityCreated marks every notification as
 * read, then syncs, then refreshes the list. When an id above 0 was given, it also looks that
 * notification up locally and opens it. showNotification either fetches the attached content
 * through ContentSyncTask behind a progress dialog, or starts the login flow when the session is
 * not valid.
 */
package org.fentaro.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.fentaro.R;
import org.fentaro.model.Content;
import org.fentaro.model.UserNotification;
import org.fentaro.repository.UserNotificationQuery;
import org.fentaro.repository.common.Criteria;
import org.fentaro.tasks.ContentSyncTask;
import org.fentaro.tasks.MarkAllNotificationsAsReadTask;
import org.fentaro.tasks.UserNotificationsSyncTask;
import org.fentaro.widget.RecyclerArrayAdapter;
import org.fentaro.widget.RecyclerArrayViewHolder;
import org.fentaro.widget.SimpleAccessibilityDelegateCompat;

public class UserNotificationsFragment extends BaseFragment {

    public static final String ARG_NOTIFICATION_ID = "notificationId";

    private RecyclerView recycler;
    private UserNotificationsAdapter adapter;
    /**
     * Created in fetchAndShowContent and dismissed when the ContentSyncTask result comes back.
     */
    private ProgressDialog progressDialog;
    /**
     * Stays 0 when nothing is to be opened; only values above 0 cause a lookup.
     */
    private long notificationId;

    public static UserNotificationsFragment newInstance(long notificationId) {
        UserNotificationsFragment fragment = new UserNotificationsFragment();
        Bundle arguments = new Bundle();
        arguments.putLong(ARG_NOTIFICATION_ID, notificationId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new UserNotificationsAdapter();
        adapter.setOnItemClickListener((notification, index) -> showNotification(notification));
        if (getArguments() != null) {
            notificationId = getArguments().getLong(ARG_NOTIFICATION_ID, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler, container, false);
        recycler = view.findViewById(R.id.recycler);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        updateView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getApp() != null && getApp().getMembershipSession().isValid()) {
            // The sync starts only after the mark-as-read task completes, and updateView runs only
            // after the sync completes. Neither result is checked before the next step.
            run(new MarkAllNotificationsAsReadTask(), c -> run(new UserNotificationsSyncTask(), s -> updateView()));
        }

        // The lookup runs right away against the local repository without waiting for the sync
        // above, so it can only find notifications that are already stored.
        if (notificationId > 0 && getApp() != null) {
            UserNotificationQuery query = new UserNotificationQuery();
            query.setCriteria(Criteria.equals("user_notification_notification_id", notificationId));
            List<UserNotification> results = query.run(getApp().getRepository());
            if (!results.isEmpty()) {
                // Only the first match is opened.
                showNotification(results.get(0));
            }
        }
    }

    public void updateView() {
        if (getApp() != null) {
            UserNotificationQuery query = new UserNotificationQuery();
            // Only notifications whose membership id equals the active membership's id are listed.
            query.setCriteria(Criteria.equals("user_notification_membership_id", getApp().getMembershipService().getActiveMembership().membershipId));

            List<UserNotification> notifications = query.run(getApp().getRepository());
            // An empty result swaps in an EmptyState adapter, and the real adapter is put back
            // once notifications appear.
            if (notifications.isEmpty()) {
                recycler.setAdapter(new EmptyState(R.string.user_notifications_empty, 0, null).getAdapter());
            } else {
                adapter.updateItems(notifications);
                recycler.setAdapter(adapter);
            }
        }
    }

    private void showNotification(UserNotification notification) {
        // Notifications without an attachment do nothing when tapped.
        if (notification.hasAttachment() && getApp() != null) {
            if (getApp().getMembershipSession().isValid()) {
                // With a valid session but a contentId of 0 or less, nothing happens either.
                if (notification.contentId > 0) {
                    fetchAndShowContent(notification);
                }
            } else {
                // An invalid session sends the user to login for the active membership instead of
                // opening content.
                getApp().onShowLogin(getActivity(), getApp().getMembershipService().getActiveMembership());
            }
        }
    }

    private void fetchAndShowContent(UserNotification notification) {
        progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.profile_form_progress));
        Content content = new Content();
        content.contentId = notification.contentId;
        // Only the id and type are set; ContentSyncTask fills in the rest of the Content.
        content.contentType = notification.contentType;
        run(new ContentSyncTask(content), result -> {
            // The progress dialog is dismissed whatever the result, and a failed sync has no other
            // effect.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (result.isSuccess() && getApp() != null) {
                getApp().showContent(getActivity(), result.getResult(), null, null);
            }
        });
    }

    public static class UserNotificationsAdapter extends RecyclerArrayAdapter<UserNotification, UserNotificationsAdapter.UserNotificationView> {

        public UserNotificationsAdapter() {
            super();

            // Items without an attachment are announced as neither clickable nor long-clickable
            // and lose the click action, which matches showNotification ignoring taps on them.
            setItemAccessibilityDelegateProvider((item, position) -> new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);

                    if (!item.hasAttachment()) {
                        info.setClickable(false);
                        info.setLongClickable(false);
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    }
                }
            });
        }

        @Override
        public UserNotificationView onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
            return new UserNotificationView(inflater.inflate(R.layout.item_user_notification, parent, false));
        }

        public static class UserNotificationView extends RecyclerArrayViewHolder<UserNotification> {

            private final View view;
            private final TextView message;
            private final TextView date;
            private final TextView attachment;
            private final View unreadIndicator;
            private final SimpleDateFormat dateFormat;

            UserNotificationView(View view) {
                super(view);

                this.view = view;
                message = view.findViewById(R.id.item_user_notification_message);
                date = view.findViewById(R.id.item_user_notification_date);
                attachment = view.findViewById(R.id.item_user_notification_attachment);
                unreadIndicator = view.findViewById(R.id.item_user_notification_unread);
                // Locale.US keeps the month abbreviation in English whatever the device language
                // is.
                dateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.US);
            }

            @Override
            public void onBindViewHolder(UserNotification item, int position, RecyclerArrayAdapter<UserNotification, ?> adapter) {
                message.setText(item.message);
                date.setText(dateFormat.format(item.triggerTime));
                // A row only takes focus when it has an attachment, and the attachment's title is
                // then shown and announced as a button.
                if (item.hasAttachment()) {
                    view.setFocusable(true);
                    attachment.setVisibility(View.VISIBLE);
                    attachment.setText(item.contentTitle);
                    ViewCompat.setAccessibilityDelegate(attachment, new SimpleAccessibilityDelegateCompat().setRoleDescription("Button"));
                } else {
                    view.setFocusable(false);
                    attachment.setVisibility(View.GONE);
                }
                // Any status other than STATUS_READ shows the indicator, and INVISIBLE keeps its
                // space so the row layout does not shift.
                unreadIndicator.setVisibility(item.statusId == UserNotification.STATUS_READ ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }
}
