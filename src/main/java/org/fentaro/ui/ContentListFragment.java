/*
 * Shows a filterable list of content for a given filter list and leaves loading and filter state
 * to a ContentListPresenter. The presenter is built in onCreate from the filters parcelled in the
 * arguments, and it calls back into updateView, which pushes its filters and items into two
 * adapters. The RecyclerView shows both adapters through a ConcatAdapter, with the filter rows
 * ahead of the content rows. A selected content item is passed on to whichever host implements
 * Callbacks, checking the parent fragment first and then the activity.
 */
package org.fentaro.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.fentaro.R;
import org.fentaro.model.Content;
import org.fentaro.model.ContentFilter;
import org.fentaro.widget.DividerDecoration;
import org.parceler.Parcels;

public class ContentListFragment extends BaseFragment implements PageItemListPresenter.View {

    public interface Callbacks {
        void onContentSelected(Content content);
    }

    private static final String ARG_CONTENT_FILTERS = "contentFilters";

    private List<ContentFilter> contentFilters;
    private PageItemListAdapter listAdapter;
    private ListFilterAdapter filterAdapter;

    private ContentListPresenter presenter;

    private Callbacks callbacks;

    /**
     * The filters travel in the arguments bundle so that the framework can recreate the fragment
     * with the same list.
     */
    public static ContentListFragment newInstance(List<ContentFilter> filters) {
        ContentListFragment fragment = new ContentListFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_CONTENT_FILTERS, Parcels.wrap(filters));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            contentFilters = Parcels.unwrap(getArguments().getParcelable(ARG_CONTENT_FILTERS));
        }

        listAdapter = new PageItemListAdapter();

        filterAdapter = new ListFilterAdapter();
        // The listener reads the presenter field only when a filter row is clicked, and by then
        // the presenter below has been assigned.
        filterAdapter.setOnItemClickListener((item, position) -> item.onFilterClick(getChildFragmentManager(), presenter));

        // The selection callback checks for a host on every call, because callbacks is null before
        // attach and after detach, and selections made at those times are dropped.
        presenter = new ContentListPresenter(getApp(), contentFilters, this, content -> {
            if (callbacks != null) {
                callbacks.onContentSelected(content);
            }
        });

        presenter.onViewCreated(getResources());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler, container, false);
        RecyclerView recycler = view.findViewById(R.id.recycler);
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));

        if (getContext() != null) {
            Drawable insetDivider = ContextCompat.getDrawable(getContext(), R.drawable.divider_inset);
            recycler.addItemDecoration(new DividerDecoration(insetDivider));
        }

        ConcatAdapter concatAdapter = new ConcatAdapter(filterAdapter, listAdapter);
        recycler.setAdapter(concatAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
        // Resets the list adapter's row loading state each time the fragment resumes, after the
        // presenter has been told it resumed.
        listAdapter.clearLoadingPosition();
    }

    @Override
    public void updateView() {
        filterAdapter.updateItems(presenter.getFilters());
        listAdapter.updateItems(presenter.getItems());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment that implements Callbacks takes precedence over the activity. If
        // neither implements it, callbacks stays unset and selections go nowhere.
        if (getParentFragment() instanceof Callbacks) {
            callbacks = (Callbacks)getParentFragment();
        } else if (getActivity() instanceof Callbacks) {
            callbacks = (Callbacks)getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }
}
