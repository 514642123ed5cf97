/*
 * Shows the whiteboards matched by a Criteria passed in the arguments and opens the chosen one in
 * WhiteboardActivity. The showItemMenu flag decides both whether a create row precedes the list
 * and whether each row has a share and delete menu. updateWhiteboards runs the stored criteria
 * against the local repository on each resume and after a delete. Opening a board first sets the
 * global WhiteboardConfiguration from an asset pack and only then starts the activity.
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

import com.soltevex.whiteboard.WhiteboardConfiguration;
import com.soltevex.whiteboard.ui.WhiteboardActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.fentaro.R;
import org.fentaro.model.Whiteboard;
import org.fentaro.repository.WhiteboardQuery;
import org.fentaro.repository.common.Criteria;
import org.fentaro.tasks.DeleteWhiteboardTask;
import org.fentaro.whiteboard.WhiteboardConfigurationFactory;
import org.fentaro.widget.DividerDecoration;
import org.fentaro.widget.RecyclerArrayAdapter;
import org.fentaro.widget.RecyclerArrayViewHolder;
import org.fentaro.widget.SingleViewRecyclerAdapter;
import org.parceler.Parcels;

public class WhiteboardsFragment extends BaseFragment {

    public static final String ARG_SHOW_ITEM_MENU = "showItemMenu";
    public static final String ARG_CRITERIA = "criteria";

    /**
     * Criteria is wrapped with Parceler so it fits into the Bundle; showItemMenu is stored as a
     * plain boolean.
     */
    public static WhiteboardsFragment newInstance(Criteria criteria, boolean showItemMenu) {
        WhiteboardsFragment fragment = new WhiteboardsFragment();

        Bundle args = new Bundle();
        args.putParcelable(ARG_CRITERIA, Parcels.wrap(criteria));
        args.putBoolean(ARG_SHOW_ITEM_MENU, showItemMenu);
        fragment.setArguments(args);

        return fragment;
    }

    private RecyclerArrayAdapter<Whiteboard, WhiteboardView> adapter;
    private Criteria criteria;
    private boolean showItemMenu;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the fields keep their defaults: showItemMenu false and criteria null.
        Bundle args = getArguments();
        if (args != null) {
            showItemMenu = args.getBoolean(ARG_SHOW_ITEM_MENU);
            criteria = Parcels.unwrap(args.getParcelable(ARG_CRITERIA));
        }

        adapter = new RecyclerArrayAdapter<Whiteboard, WhiteboardView>() {
            @Override
            public WhiteboardView onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
                // showItemMenu is read when each holder is created; it is set only in onCreate, so
                // every row of this fragment gets the same value.
                return new WhiteboardView(inflater.inflate(R.layout.item_whiteboard, parent, false), showItemMenu, new WhiteboardView.Callbacks() {
                    @Override
                    public void onShareWhiteboardClicked(Whiteboard whiteboard) {
                        onShareWhiteboard(whiteboard);
                    }

                    @Override
                    public void onDeleteWhiteboardClicked(Whiteboard whiteboard) {
                        onDeleteWhiteboard(whiteboard);
                    }
                });
            }
        };
        // Tapping a row opens that whiteboard through the same path as the create row.
        adapter.setOnItemClickListener((whiteboard, position) -> onWhiteboardSelected(whiteboard));
    }

    private void onDeleteWhiteboard(Whiteboard whiteboard) {
        // The dialog needs a context, so nothing is shown once the fragment is detached.
        if (getContext() != null) {
            new AlertDialog.Builder(getContext())
                .setTitle(R.string.delete_confirmation_dialog_title)
                .setMessage(getString(R.string.delete_confirmation_dialog_message, whiteboard.title))
                .setPositiveButton(R.string.delete_confirmation_dialog_btn_delete, (dialog, which) -> {
                    // After the delete task reports back, the list is re-queried so the removed
                    // board disappears.
                    run(new DeleteWhiteboardTask(whiteboard.whiteboardId), result -> {
                        updateWhiteboards();
                    });
                })
                .setNegativeButton(R.string.delete_confirmation_dialog_btn_cancel, null)
                .show();
        }
    }

    private void onShareWhiteboard(Whiteboard whiteboard) {
        // Sharing is handled by a separate activity that receives the whiteboard.
        startActivity(WhiteboardSharesActivity.intent(getContext(), whiteboard));
    }

    private void onWhiteboardSelected(Whiteboard whiteboard) {
        // Starts from the active membership's asset pack; a board whose id is above 0 uses its own
        // stored pack instead, and a system board also records an analytics page view named after
        // its title.
        String whiteboardAssetPack = getApp().getMembershipService().getActiveMembership().getWhiteboardAssetPack();
        if (whiteboard != null && (whiteboard.whiteboardId > 0)) {
            // This is a saved whiteboard, so we should use the whiteboard asset pack associated with the whiteboard
            whiteboardAssetPack = whiteboard.assetPack;
            if (whiteboard.isSystem) {
                getApp().getAnalytics().trackPage(getActivity(), getApp().getMembershipService().getActiveMembership().title, "Whiteboards", whiteboard.title);
            }
        }

        // The configuration is set before the activity starts, so the editor opens with the chosen
        // asset pack.
        WhiteboardConfiguration.setConfiguration(
            new WhiteboardConfigurationFactory().configurationForAssetPack(getApp(), whiteboardAssetPack)
        );
        // For the fresh Whiteboard from the create row, this passes whatever id a new instance
        // carries.
        startActivity(WhiteboardActivity.intent(getContext(), whiteboard.whiteboardId));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recycler);

        // Takes the divider drawable from the RecyclerView's context.
        DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.divider_inset));
        recyclerView.addItemDecoration(dividerDecoration);

        // The create row is added only for lists that also show the item menu; otherwise the
        // adapter is used on its own.
        if (showItemMenu) {
            recyclerView.setAdapter(new ConcatAdapter(
                whiteboardCreateAdapter(),
                adapter
            ));
        }
        else {
            recyclerView.setAdapter(adapter);
        }

        return view;
    }

    private SingleViewRecyclerAdapter whiteboardCreateAdapter() {
        // The shared create layout gets its label here; its click opens an empty Whiteboard
        // through onWhiteboardSelected.
        return new SingleViewRecyclerAdapter(R.layout.item_action_create) {
            @Override
            protected void onBindView(View view) {
                TextView label = view.findViewById(R.id.item_action_create_label);
                label.setText(R.string.whiteboards_btn_create);

                view.findViewById(R.id.item_action_create).setOnClickListener(v -> {
                    onWhiteboardSelected(new Whiteboard());
                });
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        updateWhiteboards();
    }

    public void updateWhiteboards() {
        // The reload is skipped while getApp() returns null; otherwise the stored criteria are run
        // and the results replace the adapter's items.
        if (getApp() != null) {
            WhiteboardQuery whiteboardQuery = new WhiteboardQuery();
            whiteboardQuery.setCriteria(criteria);

            List<Whiteboard> whiteboards = whiteboardQuery.run(getApp().getRepository());
            adapter.updateItems(whiteboards);
        }
    }

    private static class WhiteboardView extends RecyclerArrayViewHolder<Whiteboard> {

        private final TextView title, date;
        private final View btnMore;
        private final DateFormat dateFormat;
        private final boolean showMenu;
        private final Callbacks callbacks;

        WhiteboardView(View itemView, boolean showMenu, Callbacks callbacks) {
            super(itemView);

            title = itemView.findViewById(R.id.item_whiteboard_title);
            date = itemView.findViewById(R.id.item_whiteboard_date);
            btnMore = itemView.findViewById(R.id.item_whiteboard_btn_more);

            // Fixed US pattern: month and day without zero padding, then a two-digit year,
            // whatever the device locale.
            dateFormat = new SimpleDateFormat("M/d/yy", Locale.US);

            this.showMenu = showMenu;
            this.callbacks = callbacks;
        }

        @Override
        public void onBindViewHolder(Whiteboard whiteboard, int position, RecyclerArrayAdapter<Whiteboard, ?> adapter) {
            title.setText(whiteboard.title);
            // Unlike the share rows, timeCreated is formatted without checking for an unset value.
            date.setText(dateFormat.format(whiteboard.timeCreated));

            // Visibility is set in both branches, so the button's state never depends on the
            // layout default.
            if (showMenu) {
                btnMore.setVisibility(View.VISIBLE);
                btnMore.setTag(whiteboard);
                btnMore.setOnClickListener(v -> {
                    // The whiteboard comes from the tag set at bind time, so a recycled holder
                    // acts on its current item.
                    Whiteboard tag = (Whiteboard) v.getTag();
                    PopupMenu popup = new PopupMenu(v.getContext(), v);
                    popup.inflate(R.menu.item_whiteboard);
                    popup.setOnMenuItemClickListener(item -> {
                        // Share and delete each call back only when a callback is set and are
                        // always reported as handled; any other item returns false.
                        if (item.getItemId() == R.id.action_share) {
                            if (callbacks != null) {
                                callbacks.onShareWhiteboardClicked(tag);
                            }

                            return true;
                        }
                        else if (item.getItemId() == R.id.action_delete) {
                            if (callbacks != null) {
                                callbacks.onDeleteWhiteboardClicked(tag);
                            }

                            return true;
                        }

                        return false;
                    });
                    popup.show();
                });
            }
            else {
                btnMore.setVisibility(View.GONE);
            }
        }

        /**
         * Lets the static holder report share and delete requests without holding a reference to
         * the fragment.
         */
        interface Callbacks {
            void onShareWhiteboardClicked(Whiteboard whiteboard);
            void onDeleteWhiteboardClicked(Whiteboard whiteboard);
        }
    }
}
