/*
 * Shows a single course card in a dialog. The course arrives parcelled in the arguments under
 * ARG_COURSE and is unwrapped in onCreate. In onCreateView it is bound to a CourseView built on
 * the course item layout.
 */
package org.fentaro.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.fentaro.model.Content;
import org.parceler.Parcels;

public class CourseDetailDialogFragment extends BaseDialogFragment {

    public static final String ARG_COURSE = "course";

    private Content course;

    private CourseAdapter.CourseView courseView;

    public static CourseDetailDialogFragment newInstance(Content course) {
        CourseDetailDialogFragment fragment = new CourseDetailDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_COURSE, Parcels.wrap(course));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so the fragment must be created through
        // newInstance.
        course = Parcels.unwrap(getArguments().getParcelable(ARG_COURSE));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = CourseAdapter.CourseView.inflate(container, inflater);
        courseView = new CourseAdapter.CourseView(view, getApp(), getActivity());
        // Unlike adapter binding, this requests a server sync, so the dialog redraws once the
        // latest course state arrives.
        courseView.updateCourse(course, true);
        return view;
    }
}
