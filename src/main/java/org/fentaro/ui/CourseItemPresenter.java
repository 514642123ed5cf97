/*
 * Holds one course for a card view and turns the card's button taps into app actions: enrolling,
 * opening the course, or opening its certificate PDF. Network work runs through app.run with the
 * view's activity. Each completed sync calls the view's updateView, which redraws from getCourse.
 */
package org.fentaro.ui;

import androidx.fragment.app.FragmentActivity;

import org.fentaro.app.App;
import org.fentaro.app.CoachUrls;
import org.fentaro.model.AssetUserMembership;
import org.fentaro.model.Content;
import org.fentaro.tasks.ContentSyncTask;
import org.fentaro.tasks.CourseEnrollTask;
import org.fentaro.tasks.NetworkRequestTask;

class CourseItemPresenter {

    public interface View {
        FragmentActivity getActivity();
        void updateView();
    }

    private final App app;
    private final View view;

    private Content course;

    CourseItemPresenter(App app, View view) {
        this.app = app;
        this.view = view;
    }

    /**
     * The view redraws straight away with the given course. With syncAsset true, it redraws a
     * second time when the sync response returns.
     */
    void updateCourse(Content course, boolean syncAsset) {
        this.course = course;

        if (syncAsset) {
            syncCourse();
        }

        view.updateView();
    }

    public Content getCourse() {
        return course;
    }

    private void syncCourse() {
        // The synced result replaces the held course; after a failed sync the held one stays.
        app.run(new ContentSyncTask(course), view.getActivity(), response -> {
            if (response.isSuccess()) {
                course = response.getResult();
            }
            view.updateView();
        });
    }

    public void onEnrollClicked() {
        if (course != null && !course.isEnrolled()) {
            // The enroll response is not checked, and a sync follows either way so the card shows
            // the server's membership state.
            app.run(new CourseEnrollTask(course.contentId), view.getActivity(), response -> syncCourse());
        }
    }

    public void onViewCertificateClicked() {
        if (course != null) {
            AssetUserMembership membership = course.getCourseAssetUserMembership();
            if (membership != null && membership.status == AssetUserMembership.Status.COMPLETED) {
                // For a token "abc" this builds the API base followed by
                // "certificates/course/abc/pdf", which is shown under the file name "abc.pdf".
                String path = CoachUrls.apiBase() + "certificates/course/" + membership.token + "/pdf";
                app.getRouter().showCertificatePDF(view.getActivity(), membership.token + ".pdf", path);
            }
        }
    }

    public void onViewCourseClicked() {
        // Opening the course needs an enrolled course, so taps on a card without enrolment are
        // ignored.
        if (course != null && course.isEnrolled()) {
            app.showContent(view.getActivity(), course, null, null);
        }
    }
}
