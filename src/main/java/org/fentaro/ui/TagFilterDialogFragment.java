/*
 * Lists every tag of a TagFilter in a dialog, marks the selected ones, and toggles one tag each
 * time it is tapped. The filter arrives through the arguments and is unwrapped in onCreate, where
 * the adapter is also built; onCreateDialog then places that adapter in a RecyclerView. updateTags
 * brings the adapter's selection in line with filter.selectedTags. A tap changes the filter in
 * place, reapplies the selection, reports the whole filter to ListFilter.Callbacks and closes the
 * dialog through a posted dismiss. The callbacks come from the activity, the parent fragment or
 * setCallbacks, and onDetach clears them.
 */
package org.fentaro.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.fentaro.R;
import org.fentaro.model.Tag;
import org.fentaro.widget.DividerDecoration;
import org.fentaro.widget.RecyclerArrayAdapter;
import org.fentaro.widget.RecyclerArrayViewHolder;
import org.fentaro.widget.SectionDividerDecoration;
import org.parceler.Parcels;

public class TagFilterDialogFragment extends DialogFragment {
    
    public static final String ARG_FILTER = "filter";
    
    private ListFilter.Callbacks callbacks;
    private RecyclerArrayAdapter<Tag, TagViewHolder> adapter;
    /**
     * This one instance is changed in place by onTagSelected and is the object passed to
     * onListFilterUpdate.
     */
    private TagFilter filter;

    public TagFilterDialogFragment() {
    }

    public static TagFilterDialogFragment newInstance(TagFilter filter) {
        TagFilterDialogFragment fragment = new TagFilterDialogFragment();

        Bundle args = new Bundle();
        args.putParcelable(ARG_FILTER, Parcels.wrap(filter));
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            filter = Parcels.unwrap(getArguments().getParcelable(ARG_FILTER));
        }

        // The adapter is built in onCreate so that it already exists when onCreateDialog attaches
        // it to the RecyclerView.
        adapter = new RecyclerArrayAdapter<Tag, TagViewHolder>() {
            @Override
            public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
                return new TagViewHolder(inflater.inflate(R.layout.item_tag_filter, parent, false));
            }
        };

        // Only the tapped item is used; its position is recalculated in updateTags from
        // filter.allTags.
        adapter.setOnItemClickListener((item, position) -> onTagSelected(item));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_recycler, null, false);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerDecoration(getResources().getDrawable(R.drawable.divider)));
        recyclerView.addItemDecoration(new SectionDividerDecoration(getResources().getDrawable(R.drawable.spacer)));
        recyclerView.setAdapter(adapter);

        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.tag_filter_default)
                .setView(contentView)
                .setNeutralButton(R.string.action_cancel, null)
                .create();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resyncing on each resume and again from onViewCreated does no harm, because updateTags
        // clears the selection before building it again.
        updateTags();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        updateTags();
    }

    private void updateTags() {
        // The selection is kept by position, so the items are replaced and the selection cleared
        // before the positions are marked again.
        adapter.updateItems(filter.allTags);
        adapter.clearSelection();

        // Each position whose tag is in selectedTags is selected; for allTags [A, B, C] and
        // selectedTags {C}, only addSelection(2) is called. The match relies on Tag equality
        // through contains.
        for (int i = 0; i < filter.allTags.size(); i++) {
            if (filter.selectedTags.contains(filter.allTags.get(i))) {
                adapter.addSelection(i);
            }
        }
    }

    private void onTagSelected(Tag tag) {
        // The tag's membership is toggled: tapping B with selectedTags {C} gives {B, C}, and
        // tapping C then gives {B}.
        if (filter.selectedTags.contains(tag)) {
            filter.selectedTags.remove(tag);
        } else {
            filter.selectedTags.add(tag);
        }

        // The list is refreshed before dismissing so the check marks match the filter while the
        // dialog closes.
        updateTags();

        if (callbacks != null) {
            callbacks.onListFilterUpdate(filter);
        }

        postDismiss();
    }

    private void postDismiss() {
        // The dismiss is posted so that it runs after the current click handling returns, not in
        // the middle of the adapter's click dispatch.
        new Handler().post(this::dismiss);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        FragmentActivity activity = getActivity();
        if (activity instanceof ListFilter.Callbacks) {
            callbacks = (ListFilter.Callbacks)activity;
        } else if (getParentFragment() != null && getParentFragment() instanceof ListFilter.Callbacks) {
            callbacks = (ListFilter.Callbacks)getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        callbacks = null;

        super.onDetach();
    }

    /**
     * A value set here before showing is kept unless onAttach finds an activity or parent fragment
     * that implements the interface, and onDetach clears it either way.
     */
    public void setCallbacks(ListFilter.Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    private static class TagViewHolder extends RecyclerArrayViewHolder<Tag> {

        private final View check;
        private final View color;
        private final TextView title;

        TagViewHolder(View itemView) {
            super(itemView);

            check = itemView.findViewById(R.id.item_tag_filter_check);
            color = itemView.findViewById(R.id.item_tag_filter_color);
            title = itemView.findViewById(R.id.item_tag_filter_title);
        }

        @Override
        public void onBindViewHolder(Tag item, int index, RecyclerArrayAdapter<Tag, ?> adapter) {
            // The value is captured as final so the accessibility delegate below reports the
            // checked state from the time of binding.
            final boolean checked = adapter.isSelected(index);

            title.setText(item.title);
            color.setBackgroundColor(item.renderColor());
            check.setVisibility(checked ? View.VISIBLE : View.GONE);

            // Every bind installs a new delegate on the title, so a screen reader announces the
            // row as a checkable button with its current checked state.
            ViewCompat.setAccessibilityDelegate(title,
                    new AccessibilityDelegateCompat() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(host, info);
                            info.setRoleDescription("Button");
                            info.setCheckable(true);
                            info.setChecked(checked);
                        }
                    }
            );
        }

    }
}
