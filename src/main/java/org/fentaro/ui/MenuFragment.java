/*
 * Builds a scrolling menu screen from sections that a subclass supplies. On every resume it asks
 * the subclass for a fresh list of sections and builds one ConcatAdapter from them: a title header
 * first, then for each section an optional label heading followed by either the section's own
 * adapter or a MenuItemAdapter filled with its items. The recycler found in onCreateView is shared
 * state, so updateSections can only run after the view exists.
 */
package org.fentaro.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.fentaro.R;
import org.fentaro.widget.SimpleAccessibilityDelegateCompat;
import org.fentaro.widget.SingleViewRecyclerAdapter;

public abstract class MenuFragment extends BaseFragment {

    /**
     * Set in onCreateView and given a whole new adapter on every updateSections call.
     */
    private RecyclerView recycler;

    @Override
    public View onCreateView(
            @NonNull
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        final View view = inflater.inflate(R.layout.fragment_recycler, container, false);

        recycler = view.findViewById(R.id.recycler);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilding here means the menu reflects whatever buildSections returns at this moment,
        // not only what it returned when the view was first created.
        updateSections();
    }

    public void updateSections() {
        List<MenuSection> menuSections = buildSections();

        // A new ConcatAdapter each time, so the old section adapters are dropped rather than
        // updated; the order of addAdapter calls is the order rows appear on screen.
        final ConcatAdapter adapter = new ConcatAdapter();

        // add a Header
        adapter.addAdapter(
                new SingleViewRecyclerAdapter(R.layout.header_menu) {
                    @Override
                    protected void onBindView(View view) {
                        TextView headerView = view.findViewById(R.id.header_menu);
                        headerView.setText(getMenuTitleResourceId());
                        // Marking the title as a heading lets screen readers navigate to it as a
                        // heading.
                        ViewCompat.setAccessibilityHeading(view, true);
                        ViewCompat.setAccessibilityDelegate(
                                view,
                                new SimpleAccessibilityDelegateCompat().clearContentDescription(true)
                        );
                    }
                }
        );

        for (MenuSection section : menuSections) {

            // add a section label
            if (section.label != null) {
                // A null label adds no heading, so the section's rows follow straight after the
                // previous section's rows.
                adapter.addAdapter(
                        new SingleViewRecyclerAdapter(R.layout.header_menu_section) {
                            @Override
                            protected void onBindView(View view) {
                                TextView headerView = view.findViewById(R.id.header_menu_section);
                                headerView.setText(section.label);
                                ViewCompat.setAccessibilityHeading(view, true);
                                ViewCompat.setAccessibilityDelegate(
                                        view,
                                        new SimpleAccessibilityDelegateCompat().clearContentDescription(true)
                                );
                            }
                        }
                );
            }

            // add the items adapter
            if (section.adapter != null) {
                // A section's own adapter takes precedence, and its items list is then ignored.
                adapter.addAdapter(section.adapter);
            } else {
                // Otherwise a fresh MenuItemAdapter shows the section's items; with an empty list
                // the section shows only its label, if it has one.
                final MenuItemAdapter itemAdapter = new MenuItemAdapter(getContext());
                itemAdapter.updateItems(section.items);
                adapter.addAdapter(itemAdapter);
            }
        }

        // This dereferences recycler, so onCreateView must already have run.
        recycler.setAdapter(adapter);
    }

    /**
     * Subclasses supply the string resource for the header title and the ordered sections;
     * buildSections is called again on every resume.
     */
    protected abstract int getMenuTitleResourceId();
    protected abstract List<MenuSection> buildSections();

    /**
     * One menu group: an optional label plus either a list of items or a custom adapter. The
     * constructor starts items as an empty list so callers can add to it directly.
     */
    public static class MenuSection {
        String label;
        List<MenuItem> items;
        RecyclerView.Adapter<?> adapter;

        MenuSection(String label) {
            this.label = label;
            items = new ArrayList<>();
        }
    }

}
