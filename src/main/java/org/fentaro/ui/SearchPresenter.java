/*
 * Runs content searches for the active membership and turns each match into a clickable PageItem
 * that the view reads through getItems. Each search clears the old items first, and the view is
 * told to refresh once the task reports back, whether or not it succeeded.
 */
package org.fentaro.ui;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.fentaro.app.App;
import org.fentaro.tasks.ContentSearchTask;

class SearchPresenter {

    private final App app;

    private final View view;

    private List<PageItem> items;

    SearchPresenter(App app, View view) {
        this.app = app;
        this.view = view;
        this.items = new ArrayList<>();
    }

    // Public ---------------------------------------------------------------------------------------------------------------------------

    public void search(String query) {
        // Clearing first means a failed search leaves the list empty, so the view falls back to
        // its empty state.
        items.clear();
        app.run(
                new ContentSearchTask(app.getMembershipService().getActiveMembership().membershipId, query),
                view.getActivity(),
                result -> {
                    if (result.isSuccess()) {
                        // On success the list is replaced with a new one rather than filled in
                        // place.
                        items = buildItemsFromMatches(result.getResult());
                    }
                    view.updateView();
                }
        );
    }

    // Private --------------------------------------------------------------------------------------------------------------------------

    private List<PageItem> buildItemsFromMatches(List<ContentSearchTask.ContentMatch> matches) {
        List<PageItem> items = new ArrayList<>();

        for (ContentSearchTask.ContentMatch match : matches) {
            // The click handler fetches the activity at click time and opens the matched content
            // at the matched page; the page title becomes the subtitle.
            PageItem pageItem = new PageItem(match.getContent(), v -> app.showContent(view.getActivity(), match.getContent(), match.getPage(), null));
            pageItem.subTitle = match.getPage().title;
            items.add(pageItem);
        }

        return items;
    }

    // Getters --------------------------------------------------------------------------------------------------------------------------

    public List<PageItem> getItems() {
        return items;
    }

    // Interfaces -----------------------------------------------------------------------------------------------------------------------

    public interface View {

        void updateView();

        /**
         * Same signature as Fragment.getActivity, so a fragment satisfies this without extra code.
         */
        FragmentActivity getActivity();
    }
}
