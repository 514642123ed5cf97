/*
 * Shows the user's courses as a menu of sections, each backed by a CourseAdapter. A
 * CoursesPresenter loads the user's courses and the available courses and then calls updateView.
 * updateView refreshes both adapters and rebuilds the sections through buildSections. The
 * available courses stay behind a single menu item until it is selected, which sets
 * showAvailableCourses and rebuilds the sections with the full list.
 */
package org.fentaro.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.fentaro.R;

public class CoursesFragment extends MenuFragment implements CoursesPresenter.View {

    private CourseAdapter myCoursesAdapter;
    private CourseAdapter availableCoursesAdapter;

    private boolean showAvailableCourses;

    private CoursesPresenter coursesPresenter;

    public static CoursesFragment newInstance() {
        return new CoursesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both adapters need the host activity to be a BaseActivity, and the cast throws
        // ClassCastException otherwise.
        myCoursesAdapter = new CourseAdapter((BaseActivity)getActivity());
        availableCoursesAdapter = new CourseAdapter((BaseActivity)getActivity());

        coursesPresenter = new CoursesPresenter(getApp(), this);
        coursesPresenter.onViewCreated();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        coursesPresenter.onViewCreated();
    }

    @Override
    public void onResume() {
        super.onResume();
        coursesPresenter.onResume();
    }

    @Override
    public void updateView() {
        myCoursesAdapter.updateItems(coursesPresenter.getMyCourses());
        availableCoursesAdapter.updateItems(coursesPresenter.getAvailableCourses());
        updateSections();
    }

    @Override
    protected List<MenuSection> buildSections() {
        List<MenuSection> sections = new ArrayList<>();
        if (getApp() != null) {

            if (coursesPresenter.getMyCourses().size() > 0) {
                MenuSection mySection = new MenuSection(getString(R.string.menu_item_my_courses));
                mySection.adapter = myCoursesAdapter;
                sections.add(mySection);
            }

            if (coursesPresenter.getAvailableCourses().size() > 0) {
                // showAvailableCourses is only ever set to true, in the reveal item below, so once
                // the list is revealed it stays shown for the life of this fragment instance.
                if (showAvailableCourses) {
                    MenuSection mySection = new MenuSection(getString(R.string.menu_section_available_courses));
                    mySection.adapter = availableCoursesAdapter;
                    sections.add(mySection);
                } else {
                    // A section with a null title that holds one menu item serves as the reveal
                    // button.
                    MenuSection section = new MenuSection(null);
                    section.items.add(new MenuItem(R.drawable.ic_baseline_school_24,
                        getString(R.string.menu_item_view_available_courses)) {
                        @Override
                        public void onSelected(Context context) {
                            showAvailableCourses = true;
                            updateSections();
                        }
                    });
                    sections.add(section);
                }
            }
        }

        return sections;
    }

    @Override
    protected int getMenuTitleResourceId() {
        return R.string.courses_my_courses;
    }
}
