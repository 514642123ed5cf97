/*
 * Shows the whiteboard's action menu as a dialog holding a list of icon-labelled rows, and
 * forwards each pick to a host that implements Callbacks, found on attach from the activity first
 * and then the parent fragment. The file name, read-only flag and trails state come from the
 * arguments set by newInstance, and the rows are rebuilt from them whenever trails are toggled.
 * Choosing a background starts a chain of child picker dialogs, one per background collection in
 * configured order, each adding its pick to pendingBackgrounds, which survives recreation through
 * the saved state. After the last collection the dialog closes and the host receives all picks at
 * once.
 */
package com.soltevex.whiteboard.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.soltevex.whiteboard.R;
import com.soltevex.whiteboard.WhiteboardBackground;
import com.soltevex.whiteboard.WhiteboardConfiguration;
import org.fentaro.widget.RecyclerArrayAdapter;
import org.fentaro.widget.RecyclerArrayViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the callback target of its own child background pickers, so each pick comes back here
 * before the next picker opens.
 */
public class WhiteboardMenuDialogFragment extends DialogFragment implements WhiteboardBackgroundSelectorDialogFragment.Callbacks {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static final String ARG_FILE_NAME = "file_name";
    public static final String ARG_READONLY = "readonly";
    public static final String ARG_TRAILS_ON = "trails_on";
    /**
     * Saved-state key for the picks gathered so far during a background chain.
     */
    private static final String STATE_PENDING_BACKGROUNDS = "pending_backgrounds";

    /**
     * The three values go into the arguments bundle rather than fields, so the fragment framework
     * restores them after recreation.
     */
    public static WhiteboardMenuDialogFragment newInstance(String fileName, boolean readonly, boolean trailsOn) {
        WhiteboardMenuDialogFragment fragment = new WhiteboardMenuDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_FILE_NAME, fileName);
        arguments.putBoolean(ARG_READONLY, readonly);
        arguments.putBoolean(ARG_TRAILS_ON, trailsOn);
        fragment.setArguments(arguments);
        return fragment;
    }

    private MenuItemAdapter adapter;
    private Callbacks callbacks;
    private String fileName;
    private boolean readonly;
    private boolean trailsOn;
    /**
     * Read from the global configuration on each onCreate; their order sets the order of the
     * picker chain.
     */
    private WhiteboardBackground.Collection[] backgroundCollections;
    /**
     * Backgrounds picked so far in the current chain; replaced by a fresh list when a chain starts
     * and cleared once the host has received them.
     */
    private List<WhiteboardBackground> pendingBackgrounds;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backgroundCollections = WhiteboardConfiguration.getConfiguration().getBackgroundCollections();
        // A picker restored with this fragment adds to the picks made before the recreation.
        if (savedInstanceState != null) {
            pendingBackgrounds = (List<WhiteboardBackground>) savedInstanceState.getSerializable(STATE_PENDING_BACKGROUNDS);
        }
        if (getArguments() != null) {
            fileName = getArguments().getString(ARG_FILE_NAME);
            readonly = getArguments().getBoolean(ARG_READONLY);
            trailsOn = getArguments().getBoolean(ARG_TRAILS_ON);
        }
        // The adapter is made here, before the dialog view exists, so onCreateDialog can attach
        // it; a row click runs that row's own callback only if it has one.
        adapter = new MenuItemAdapter();
        adapter.setOnItemClickListener((item, position) -> {
            if (item.callback != null) {
                item.callback.onSelected(item);
            }
        });
        updateItems();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_PENDING_BACKGROUNDS, (ArrayList<WhiteboardBackground>) pendingBackgrounds);
    }

    /**
     * Rebuilds every row from the current fields and replaces the adapter's list; the row actions
     * read callbacks only when clicked, so a host must be attached at that moment.
     */
    private void updateItems() {
        List<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(R.string.wb_menu_item_create_whiteboard, R.drawable.ic_add,
                item -> callbacks.onCreateWhiteboard(this)));
        // Save needs a known file name and a writable board; an unnamed or read-only board offers
        // only Save As.
        if (!TextUtils.isEmpty(fileName) && !readonly) {
            items.add(new MenuItem(R.string.wb_menu_item_save_whiteboard, R.drawable.ic_save,
                    item -> callbacks.onSave(this)));
        }
        items.add(new MenuItem(R.string.wb_menu_item_save_whiteboard_as, R.drawable.ic_save,
                item -> callbacks.onSaveAs(this)));
        items.add(new MenuItem(R.string.wb_menu_item_select_background, R.drawable.ic_background,
                item -> selectBackgrounds()));
        // The label names the action a click will take: with trails on it reads disable, with them
        // off it reads enable.
        items.add(new MenuItem(trailsOn ? R.string.wb_menu_item_disable_trails : R.string.wb_menu_item_enable_trails,
                R.drawable.ic_arrow_down_right, item -> {
            // Flips the local state before notifying the host, then rebuilds the rows so the label
            // matches the new state while the dialog stays open.
            trailsOn = !trailsOn;
            callbacks.onToggleTrails(this);
            updateItems();
        }));
        items.add(new MenuItem(R.string.wb_menu_item_take_snapshot, R.drawable.ic_camera,
                item -> callbacks.onTakeSnapshot(this)));
        items.add(new MenuItem(R.string.wb_menu_item_export_video, R.drawable.ic_videocam,
                item -> callbacks.onExportVideo(this)));
        items.add(new MenuItem(R.string.wb_menu_item_show_help, R.drawable.ic_help,
                item -> callbacks.onShowHelp(this)));
        adapter.updateItems(items);
    }

    /**
     * Starts a new chain and drops any picks from an earlier unfinished one; it reads index 0, so
     * at least one collection must be configured.
     */
    private void selectBackgrounds() {
        pendingBackgrounds = new ArrayList<>();
        // A first collection with a single background offers no choice, so it is skipped when
        // another collection exists. Its background is then taken as picked.
        if (backgroundCollections[0].backgrounds.length == 1 &&
                backgroundCollections.length > 1) {
            pendingBackgrounds.add(backgroundCollections[0].backgrounds[0]);
            showBackgroundSelectionForCollection(backgroundCollections[1]);
        } else {
            showBackgroundSelectionForCollection(backgroundCollections[0]);
        }
    }

    /**
     * Shows the picker for one collection as a child fragment tagged background, so it lives and
     * is restored with this dialog.
     */
    private void showBackgroundSelectionForCollection(WhiteboardBackground.Collection collection) {
        WhiteboardBackgroundSelectorDialogFragment
                .newInstance(collection)
                .show(getChildFragmentManager(), "background");
    }

    @Override
    public void onBackgroundSelected(WhiteboardBackground background, WhiteboardBackground.Collection collection) {
        pendingBackgrounds.add(background);
        // Finds the collection's position by comparing titles, stopping at the first match; with
        // no match the index stays -1.
        int whichIndex = -1;
        for (int i = 0; i < backgroundCollections.length; i++) {
            if (backgroundCollections[i].title.equals(collection.title)) {
                whichIndex = i;
                break;
            }
        }
        // Any collection before the last opens the next one: with three collections, a pick from
        // index 1 opens index 2 and a pick from index 2 ends the chain; an index of -1 opens
        // collection 0.
        if (whichIndex < backgroundCollections.length - 1) {
            showBackgroundSelectionForCollection(backgroundCollections[whichIndex + 1]);
        } else {
            // Dismisses first, then hands the picks over as a new array before emptying the list,
            // so clearing the list does not touch what the host received.
            dismiss();
            callbacks.onBackgroundsSelected(pendingBackgrounds.toArray(new WhiteboardBackground[]
                    {}));
            pendingBackgrounds.clear();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.wb_fragment_recycler, null, false);
        RecyclerView recycler = view.findViewById(R.id.recycler);
        recycler.setAdapter(adapter);
        String title = fileName;
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.wb_menu_untitled_file);
        }
        return new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setView(view)
                .create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity wins when both it and the parent fragment implement Callbacks; if neither
        // does, callbacks stays null.
        if (getActivity() instanceof Callbacks) {
            callbacks = (Callbacks) getActivity();
        } else if (getParentFragment() != null && getParentFragment() instanceof Callbacks) {
            callbacks = (Callbacks) getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        // Dropping the host reference on detach keeps the fragment from holding on to an activity
        // or fragment it has left.
        callbacks = null;
        super.onDetach();
    }

    /**
     * Binds MenuItem rows to the menu item layout; the list itself is held by the base adapter and
     * replaced by updateItems.
     */
    public static class MenuItemAdapter extends RecyclerArrayAdapter<MenuItem, MenuItemAdapter.MenuItemView> {

        public static class MenuItemView extends RecyclerArrayViewHolder<MenuItem> {
            TextView label;
            ImageView icon;

            MenuItemView(View itemView) {
                super(itemView);
                label = itemView.findViewById(R.id.item_menu_item_label);
                icon = itemView.findViewById(R.id.item_menu_item_icon);
            }

            @Override
            public void onBindViewHolder(MenuItem object, int position, RecyclerArrayAdapter<MenuItem, ?> adapter) {
                // Both values are resource ids, so the label and icon are looked up from resources
                // at bind time.
                label.setText(object.label);
                icon.setImageResource(object.icon);
            }
        }

        @Override
        public MenuItemView onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
            return new MenuItemView(inflater.inflate(R.layout.wb_item_menu_item, parent, false));
        }
    }

    /**
     * One menu row: a string resource id, a drawable resource id and the action run on click.
     */
    static class MenuItem {
        int label;
        int icon;
        Callback callback;

        MenuItem(@StringRes int label, @DrawableRes int icon, Callback callback) {
            this.label = label;
            this.icon = icon;
            this.callback = callback;
        }

        interface Callback {
            void onSelected(MenuItem item);
        }
    }

    public interface Callbacks {
        void onCreateWhiteboard(WhiteboardMenuDialogFragment dialog);

        void onSave(WhiteboardMenuDialogFragment dialog);

        void onSaveAs(WhiteboardMenuDialogFragment dialog);

        void onBackgroundsSelected(WhiteboardBackground[] backgrounds);

        void onToggleTrails(WhiteboardMenuDialogFragment dialog);

        void onTakeSnapshot(WhiteboardMenuDialogFragment dialog);

        void onExportVideo(WhiteboardMenuDialogFragment dialog);

        void onShowHelp(WhiteboardMenuDialogFragment dialog);
    }
}
