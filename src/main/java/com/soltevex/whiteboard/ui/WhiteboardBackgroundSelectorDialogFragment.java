/*
 * Shows a dialog listing the backgrounds of one collection, which is passed in as a serialized
 * argument so it is kept when the fragment is recreated. onCreate reads the collection back.
 * onCreateDialog fills a list whose rows show each background's title and image. A tap dismisses
 * the dialog and reports both the background and its collection to the Callbacks found on attach.
 */
package com.soltevex.whiteboard.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.soltevex.whiteboard.R;
import com.soltevex.whiteboard.WhiteboardBackground;
import org.fentaro.widget.RecyclerArrayAdapter;
import org.fentaro.widget.RecyclerArrayViewHolder;

/**
 * Lists one collection's backgrounds; picking one closes the dialog and reports it.
 */
public class WhiteboardBackgroundSelectorDialogFragment extends DialogFragment {

    public static final String ARG_COLLECTION = "collection";

    public interface Callbacks {
        void onBackgroundSelected(WhiteboardBackground background, WhiteboardBackground.Collection collection);
    }

    /**
     * Use this rather than the constructor, since onCreate reads ARG_COLLECTION from the arguments
     * it sets.
     */
    public static WhiteboardBackgroundSelectorDialogFragment newInstance(WhiteboardBackground.Collection collection) {
        WhiteboardBackgroundSelectorDialogFragment fragment = new WhiteboardBackgroundSelectorDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_COLLECTION, collection);
        fragment.setArguments(arguments);
        return fragment;
    }

    private Callbacks callbacks;
    private WhiteboardBackground.Collection collection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here because onCreateDialog runs after onCreate and needs the collection for both
        // the title and the list.
        collection = (WhiteboardBackground.Collection) getArguments().getSerializable(ARG_COLLECTION);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent, as the dialog supplies the container through setView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.wb_fragment_recycler, null, false);
        RecyclerView recycler = view.findViewById(R.id.recycler);
        BackgroundAdapter adapter = new BackgroundAdapter();
        adapter.updateItems(collection.backgrounds);
        adapter.setOnItemClickListener((background, position) -> {
            // This picker is closed before the next one may be shown.
            dismiss();
            callbacks.onBackgroundSelected(background, collection);
        });
        recycler.setAdapter(adapter);
        return new AlertDialog.Builder(getContext())
                .setTitle(collection.title)
                .setView(view)
                .create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is checked before the parent fragment, so it wins if both implement
        // Callbacks.
        if (getActivity() instanceof Callbacks) {
            callbacks = (Callbacks) getActivity();
        } else if (getParentFragment() instanceof Callbacks) {
            callbacks = (Callbacks) getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        callbacks = null;
        super.onDetach();
    }

    /**
     * Binds WhiteboardBackground entries to rows inflated from the menu-item layout, whose label
     * and icon ids the holder looks up.
     */
    static class BackgroundAdapter extends RecyclerArrayAdapter<WhiteboardBackground, BackgroundAdapter.BackgroundView> {

        static class BackgroundView extends RecyclerArrayViewHolder<WhiteboardBackground> {
            TextView label;
            ImageView icon;

            BackgroundView(View itemView) {
                super(itemView);
                label = itemView.findViewById(R.id.item_menu_item_label);
                icon = itemView.findViewById(R.id.item_menu_item_icon);
            }

            @Override
            public void onBindViewHolder(WhiteboardBackground background, int position,
                                         RecyclerArrayAdapter<WhiteboardBackground, ?> adapter) {
                label.setText(background.title);
                // The row shows the background's own drawable as its icon, so the user sees the
                // picture before choosing.
                icon.setImageResource(background.imageRes);
            }
        }

        @Override
        public BackgroundView onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
            return new BackgroundView(inflater.inflate(R.layout.wb_item_menu_item, parent, false));
        }
    }
}
