/*
 * Hosts a search screen: a header row with a SearchView, followed by either the result list or an
 * empty-state row. Submitting a query hands it to SearchPresenter, which calls updateView once
 * results arrive. updateView then swaps which adapter follows the header inside one ConcatAdapter.
 */
package org.fentaro.ui;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import org.fentaro.R;
import org.fentaro.widget.DividerDecoration;
import org.fentaro.widget.SingleViewRecyclerAdapter;

public class SearchFragment extends BaseFragment implements SearchPresenter.View, SearchView.OnQueryTextListener {

    /**
     * The header is added first and results or the empty state are appended after it, so the
     * header always stays on top.
     */
    private ConcatAdapter concatAdapter;

    private SingleViewRecyclerAdapter emptyStateAdapter;

    private PageItemListAdapter adapter;

    private SearchPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new PageItemListAdapter();

        emptyStateAdapter = new EmptyState(R.string.search_empty, 0, null).getAdapter();

        // Before the first search only the header is present, since neither the results nor the
        // empty state is added until updateView runs.
        concatAdapter = new ConcatAdapter();
        concatAdapter.addAdapter(new SingleViewRecyclerAdapter(R.layout.header_search) {
            @Override
            protected void onBindView(View view) {
                SearchView searchView = view.findViewById(R.id.header_search_search);

                searchView.setIconifiedByDefault(false);
                // Plain text input with the first letter of each word capitalized.
                searchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                searchView.setOnQueryTextListener(SearchFragment.this);
                // The hint names the active membership, and is skipped when getApp() returns null.
                if (getApp() != null) {
                    searchView.setQueryHint(getString(R.string.search_hint,
                            getApp()
                                    .getMembershipService()
                                    .getActiveMembership().title
                    ));
                }
                // Returning false keeps the SearchView's own close handling.
                searchView.setOnCloseListener(() -> false);
            }
        });

        // The presenter receives this fragment as its view, so its search callback reaches
        // updateView here.
        presenter = new SearchPresenter(getApp(), this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_recycler, container, false);

        RecyclerView recycler = layout.findViewById(R.id.recycler);

        if (getContext() != null) {
            recycler.addItemDecoration(new DividerDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider_inset)));
        }

        recycler.setAdapter(concatAdapter);

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.clearLoadingPosition();
    }

    @Override
    public void updateView() {
        // Example: a search with zero matches leaves getItems() empty, so the results adapter is
        // removed and the empty-state row appended; a later search with matches does the reverse.
        // The remove call is made even when that adapter is not attached.
        if (presenter.getItems().isEmpty()) {
            concatAdapter.removeAdapter(adapter);
            concatAdapter.addAdapter(emptyStateAdapter);
        } else {
            adapter.updateItems(presenter.getItems());
            concatAdapter.removeAdapter(emptyStateAdapter);
            concatAdapter.addAdapter(adapter);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        presenter.search(query);
        // Returning true tells the SearchView the submit is handled, so it takes no default
        // action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing alone does not search; returning false leaves the SearchView's default behaviour
        // in place.
        return false;
    }
}
