/*
 * Displays a page as one scrolling list: a header with cover image, title and detail, then a
 * sponsor row when the page has one, then filters, then the page's items as either a list or a
 * grid. A PagePresenter owns the page data. It is created in onCreate with this fragment as its
 * view, and updateView pushes its filters, items and sponsor into adapters created earlier in
 * onCreate. Filter taps are handed back to the presenter, and the header image shifts for a
 * parallax effect as the list scrolls.
 */
package org.fentaro.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.fentaro.R;
import org.fentaro.app.ImageService;
import org.fentaro.model.Page;
import org.fentaro.model.Sponsor;
import org.fentaro.util.ImageCache;
import org.fentaro.widget.DividerDecoration;
import org.fentaro.widget.RecyclerArrayAdapter;
import org.fentaro.widget.SingleViewRecyclerAdapter;

public class PageFragment extends BaseFragment implements PageItemListPresenter.View {

    private static final String ARG_PAGE_ID = "pageId";

    public static PageFragment newInstance(long pageId) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_PAGE_ID, pageId);
        fragment.setArguments(args);
        return fragment;
    }

    private PagePresenter presenter;
    private long pageId;

    private View header;
    private PageItemListAdapter listAdapter;
    private GridItemAdapter gridAdapter;
    private ListFilterAdapter filterAdapter;
    private SponsorAdapter sponsorAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the page id stays 0, and that is the id the presenter receives.
        if (getArguments() != null) {
            pageId = getArguments().getLong(ARG_PAGE_ID);
        }

        // Adapters are created once here, before onCreateView, so updateView and the ConcatAdapter
        // built later work on the same instances.
        listAdapter = new PageItemListAdapter();
        gridAdapter = new GridItemAdapter();
        filterAdapter = new ListFilterAdapter();

        // set listener for filter selections
        filterAdapter.setOnItemClickListener((filter, position) -> {
            // The filter decides what to do with the click, given the child fragment manager and
            // the presenter.
            filter.onFilterClick(getChildFragmentManager(), presenter);
        });

        // A sponsor tap logs the click against the current page when the app is available, then
        // opens the sponsor's link with an ACTION_VIEW intent.
        sponsorAdapter = new SponsorAdapter(SponsorAdapter.Config.defaultConfig(), sponsor -> {
            if(getApp() != null) getApp().getClientEventLogService().logPageSponsorClick(presenter.getPage());
            Uri uri = Uri.parse(sponsor.targetLinkUrl);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        });

        // The presenter gets this fragment as its view; the lambdas above read the presenter field
        // only when clicked, so assigning it after them works.
        presenter = new PagePresenter(getApp(), pageId, this);
        presenter.onViewCreated(getResources());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_recycler, container, false);

        final RecyclerView recycler = view.findViewById(R.id.recycler);

        // Tells the RecyclerView that its own size does not depend on the adapter contents, so
        // item changes need no full relayout.
        recycler.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recycler.setLayoutManager(linearLayoutManager);

        // getContext() can be null, and in that case no divider is added.
        if (getContext() != null) {
            // add a divider
            recycler.addItemDecoration(
                    new DividerDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider_inset))
            );
        }


        // The layout choice is read once when the view is built, which requires
        // presenter.getPage() to be non-null by then; the adapter not chosen stays out of the
        // list.
        RecyclerArrayAdapter itemsAdapter = useGrid() ? gridAdapter : listAdapter;

        // The adapter order fixes the on-screen order: header, sponsor, filters, items.
        final ConcatAdapter concatAdapter = new ConcatAdapter(headerAdapter(), sponsorAdapter, filterAdapter, itemsAdapter);
        recycler.setAdapter(concatAdapter);
        recycler.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        // use a "dampened" translation for the parallax effect on the header image
                        if (header != null) {
                            // As the header scrolls up its top goes negative, so the header is
                            // pushed back down by a third of that. For example, a top of -90 gives
                            // a translation of 30, so the image moves at two thirds of the list's
                            // speed.
                            header.setTranslationY(-header.getTop() / 3f);
                        }
                    }
                }
        );

        return view;
    }

    private RecyclerView.Adapter<?> headerAdapter() {
        return new SingleViewRecyclerAdapter(R.layout.header_page) {
            @Override
            protected void onBindView(View view) {
                // The bound header view is kept so the scroll listener and updateHeader can reach
                // it; each bind refreshes it from the presenter's page.
                header = view;
                updateHeader();
            }
        };
    }

    private void updateHeader() {
        Page page = presenter.getPage();

        // The page's fields are read without null checks, so the presenter must already hold a
        // page.
        ViewCompat.setAccessibilityHeading(header, true);

        ImageView image = header.findViewById(R.id.header_page_image);
        TextView title = header.findViewById(R.id.header_page_title);
        TextView text = header.findViewById(R.id.header_page_text);

        if (getContext() != null) {
            // The accent colour fills the image area, and the cover is fetched on top only when
            // the page has a cover image id, sized to the header height dimension.
            image.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            if (!TextUtils.isEmpty(page.coverImageUuid)) {
                ImageCache.fetchImage(
                        ImageService.imageUrlForDimen(getContext(), page.coverImageUuid, ImageService.SizeConstraint.HEIGHT, R.dimen.header_page_height),
                        image
                );
            }
        }

        title.setText(page.title);

        // An empty or null detail hides the text view so it takes no space.
        if (!TextUtils.isEmpty(page.detail)) {
            text.setVisibility(View.VISIBLE);
            text.setText(page.detail);
        } else {
            text.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
        // Clears any loading position the item adapters were marking, so it does not persist after
        // returning to this screen.
        listAdapter.clearLoadingPosition();
        gridAdapter.clearLoadingPosition();
    }

    @Override
    public void updateView() {

        Page page = presenter.getPage();

        // Filters are always refreshed; items go only to the adapter chosen by useGrid, and the
        // grid gets a new copy of the list.
        filterAdapter.updateItems(presenter.getFilters());

        if (useGrid()) {
            gridAdapter.updateItems(new ArrayList(presenter.getItems()));
        } else {
            listAdapter.updateItems(presenter.getItems());
        }

        // The sponsor list is updated only when a sponsor is present with a positive id; otherwise
        // the sponsor adapter is left untouched.
        if(page.sponsor != null && page.sponsor.sponsorId > 0) {
            List<Sponsor> sponsorList = new ArrayList<>();
            sponsorList.add(page.sponsor);
            sponsorAdapter.updateItems(sponsorList);
        }
    }

    private boolean useGrid() {
        // Any value other than "grid", including null, means the list layout.
        return "grid".equals(presenter.getPage().defaultViewType);
    }

}
