package org.fentaro.ui;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.fentaro.app.App;
import org.fentaro.model.Content;
import org.fentaro.repository.ContentQuery;
import org.fentaro.repository.common.Criteria;
import org.fentaro.tasks.MemberCoursesSyncTask;

/**
 * Splits course content from the repository into enrolled and not-enrolled lists and tells the
 * view after every rebuild.
 */
class CoursesPresenter {

    public interface View {

        FragmentActivity getActivity();
        void updateView();

    }

    private final App app;
    private final View view;

    private final List<Content> myCourses;
    private final List<Content> availableCourses;

    CoursesPresenter(App app, View view) {
        this.app = app;
        this.view = view;

        myCourses = new ArrayList<>();
        availableCourses = new ArrayList<>();
    }

    /**
     * A sync runs only when the view is created; onResume just re-reads the local repository, so
     * coming back to the screen does not start another sync.
     */
    void onViewCreated() {
        syncCourses();
    }

    void onResume() {
        updateCourses();
    }

    private void syncCourses() {
        // The lists are rebuilt whatever the sync result, so they show what is stored locally even
        // if the sync did not succeed.
        app.run(new MemberCoursesSyncTask(), view.getActivity(), result -> {

            //After the courses have been synced, refresh the views
            updateCourses();
        });
    }

    private void updateCourses() {

        //Retrieve all courses from the repository
        final List<Content> courses = getContentQuery().run(app.getRepository());

        //Clear the lists
        availableCourses.clear();
        // Both lists are refilled from scratch each time, so every course lands in exactly one of
        // them and never twice.
        myCourses.clear();

        //Determine if this course is part of myCourses or availableCourses
        for(Content content : courses) {

            //If the current user is enrolled in this course, put it in the list of myCourses
            if(content.isEnrolled())
                myCourses.add(content);

            //If the current user is not enrolled in this course, put it in the list of availableCourses
            else
                availableCourses.add(content);
        }

        view.updateView();
    }

    //Query used to retrieve all content of the course type
    private ContentQuery getContentQuery() {
        ContentQuery query = new ContentQuery();
        query.setCriteria(Criteria.equals("content_type", Content.ContentType.COURSE.name()));
        return query;
    }

    /**
     * Returns the live list, which is cleared and refilled in place on each update rather than
     * replaced.
     */
    public List<Content> getMyCourses() {
        return myCourses;
    }

    public List<Content> getAvailableCourses() {
        return availableCourses;
    }
}
