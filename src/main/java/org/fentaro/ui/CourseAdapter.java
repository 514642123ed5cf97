/*
 * Binds course content to cards in a recycler list, and each card is driven by its own
 * CourseItemPresenter. The adapter creates CourseView holders, and binding hands the content to
 * the presenter, which calls back into updateView. That method redraws the title, subtitle,
 * status, thumbnail and the enroll, show-course and certificate buttons from the course's
 * membership. Button taps go back to the presenter, which starts the enroll, open or certificate
 * action. CourseView also works outside the adapter, as in the detail dialog, which passes in its
 * own activity.
 */
package org.fentaro.ui;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.FragmentActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.fentaro.R;
import org.fentaro.app.App;
import org.fentaro.app.ImageService;
import org.fentaro.model.AssetUserMembership;
import org.fentaro.model.Content;
import org.fentaro.util.ImageCache;
import org.fentaro.widget.RecyclerArrayAdapter;
import org.fentaro.widget.RecyclerArrayViewHolder;

public class CourseAdapter extends RecyclerArrayAdapter<Content, CourseAdapter.CourseView> {

    public static class CourseView extends RecyclerArrayViewHolder<Content> implements CourseItemPresenter.View {

        /**
         * Thumbnail width in density-independent pixels, passed to ImageService to request an
         * image sized for that width.
         */
        private static final int IMAGE_WIDTH_DP = 96;

        /**
         * The adapter and the detail dialog both inflate through this method, so they share the
         * item_course layout.
         */
        public static View inflate(ViewGroup parent, LayoutInflater inflater) {
            return inflater.inflate(R.layout.item_course, parent, false);
        }

        private final CourseItemPresenter presenter;
        private final FragmentActivity activity;
        private final DateFormat dateFormat;

        private final TextView status;
        private final TextView title;
        private final TextView subTitle;
        private final TextView detail;
        private final ImageView image;

        private final Button btnEnroll;
        private final Button btnShowCourse;
        private final Button btnCertificate;

        CourseView(View itemView, App app, FragmentActivity activity) {
            super(itemView);

            presenter = new CourseItemPresenter(app, this);

            this.activity = activity;
            // Because the locale is fixed to US, dates show the full English month name, the day
            // and a four-digit year whatever the device language.
            this.dateFormat = new SimpleDateFormat("MMMM d, yyyy", Locale.US);

            status = itemView.findViewById(R.id.item_course_status);
            title = itemView.findViewById(R.id.item_course_title);
            subTitle = itemView.findViewById(R.id.item_course_subtitle);
            detail = itemView.findViewById(R.id.item_course_detail);
            image = itemView.findViewById(R.id.item_course_image);
            btnEnroll = itemView.findViewById(R.id.item_course_btn_enroll);
            btnShowCourse = itemView.findViewById(R.id.item_course_btn_show_course);
            btnCertificate = itemView.findViewById(R.id.item_course_btn_certificate);
        }

        /**
         * Entry point for callers outside the adapter. Passing true also syncs the course from the
         * server and redraws the card when the sync finishes.
         */
        public void updateCourse(Content course, boolean fetchAsset) {
            presenter.updateCourse(course, fetchAsset);
        }

        @Override
        public void updateView() {
            Content course = presenter.getCourse();
            // A null membership means the user is not enrolled, and the rest of this method
            // branches on that.
            AssetUserMembership membership = course.getCourseAssetUserMembership();

            title.setText(course.title);

            if (!TextUtils.isEmpty(course.subTitle)) {
                subTitle.setVisibility(View.VISIBLE);
                subTitle.setText(course.subTitle);
            } else {
                subTitle.setVisibility(View.GONE);
            }

            // Every optional view is hidden first, so a recycled holder shows nothing left over
            // from the course it displayed before. The branches below turn on only what applies to
            // this course.
            btnEnroll.setVisibility(View.GONE);
            detail.setVisibility(View.GONE);
            status.setVisibility(View.GONE);
            btnShowCourse.setVisibility(View.GONE);
            btnCertificate.setVisibility(View.GONE);
            image.setVisibility(View.GONE);

            if (membership == null) {
                // When the user is not enrolled, the enroll button appears only if the course
                // allows self-enrolment, and the detail text appears only if it is non-empty.
                btnEnroll.setVisibility(course.allowSelfEnroll ? View.VISIBLE : View.GONE);
                // Enrolment goes through a confirmation dialog. Only its positive button reaches
                // the presenter, and cancel does nothing.
                btnEnroll.setOnClickListener(view -> {
                    new AlertDialog.Builder(btnEnroll.getContext())
                        .setTitle(R.string.action_confirm)
                        .setMessage(btnEnroll.getResources().getString(R.string.course_enroll_confirmation_message, course.title))
                        .setPositiveButton(btnEnroll.getResources().getString(R.string.item_course_btn_enroll), (dialog, whichButton) -> presenter.onEnrollClicked())
                        .setNegativeButton(R.string.wb_action_cancel, null).show();
                });
                // Each content description pairs the button label with the course title, so
                // screen-reader users can tell the buttons on different cards apart.
                btnEnroll.setContentDescription(String.format(Locale.getDefault(), "%s: %s", btnEnroll.getText(), course.title));

                if (!TextUtils.isEmpty(course.detail)) {
                    detail.setVisibility(View.VISIBLE);
                    detail.setText(course.detail);
                }
            } else {
                btnShowCourse.setVisibility(View.VISIBLE);
                btnShowCourse.setTag(course);
                btnShowCourse.setOnClickListener(view -> presenter.onViewCourseClicked());
                btnShowCourse.setContentDescription(String.format(Locale.getDefault(), "%s: %s", btnShowCourse.getText(), course.title));

                // STARTED and IN_PROGRESS share the grey "started" line with no icon, and the -1
                // tells updateStatus to skip the icon. COMPLETED shows a green line with a check
                // icon and the completion date. Any other status leaves the status line hidden.
                switch (membership.status) {
                    case STARTED:
                    case IN_PROGRESS:
                        updateStatus(R.color.brandDarkGrey, -1, R.string.item_course_started, membership.dateStarted);
                        break;
                    case COMPLETED:
                        updateStatus(R.color.brandGreen, R.drawable.ic_check_circle_black_24dp, R.string.item_course_completed, membership.dateCompleted);
                        break;
                    default:
                        break;
                }

                // The certificate button needs both certificates enabled on the course and a
                // COMPLETED membership.
                if (course.certificatesEnabled && membership.status == AssetUserMembership.Status.COMPLETED) {
                    btnCertificate.setVisibility(View.VISIBLE);
                    btnCertificate.setOnClickListener(view -> presenter.onViewCertificateClicked());
                    btnCertificate.setContentDescription(String.format(Locale.getDefault(), "%s: %s", btnCertificate.getText(), course.title));
                }
            }

            // Without a thumbnail UUID the image is cleared as well as hidden, so a recycled
            // holder does not keep the previous course's picture.
            if (course.thumbnailImageUuid != null) {
                String url = ImageService.imageUrlForDP(image.getContext(), course.thumbnailImageUuid,
                    ImageService.SizeConstraint.WIDTH, IMAGE_WIDTH_DP);
                ImageCache.fetchImage(url, image);
                image.setVisibility(View.VISIBLE);
            } else {
                image.setImageDrawable(null);
            }
        }

        @Override
        public FragmentActivity getActivity() {
            return activity;
        }

        @Override
        public void onBindViewHolder(Content model, int position, RecyclerArrayAdapter<Content, ?> adapter) {
            presenter.updateCourse(model, false);
        }

        /**
         * Sets the status line's colour, an optional tinted icon before the text, and the text
         * itself, where the format string takes the formatted date as its one argument. An
         * iconResId of zero or less removes any icon left from a previous bind. The icon sits 16
         * pixels from the text.
         */
        private void updateStatus(@ColorRes int colorResId, @DrawableRes int iconResId, @StringRes int format, Date date) {
            int color = ContextCompat.getColor(status.getContext(), colorResId);

            if (iconResId > 0) {
                Drawable icon = AppCompatResources.getDrawable(status.getContext(), iconResId);
                if (icon != null) {
                    DrawableCompat.setTint(icon, color);
                    status.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                    status.setCompoundDrawablePadding(16);
                }
            } else {
                status.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            status.setVisibility(View.VISIBLE);
            status.setTextColor(color);
            status.setText(status.getContext().getString(format, dateFormat.format(date)));
        }
    }

    private final BaseActivity activity;

    public CourseAdapter(BaseActivity activity) {
        this.activity = activity;

        // Each row's accessibility node is reported as a heading that is not clickable and has no
        // click action, so screen readers announce the card and leave the actions to its buttons.
        setItemAccessibilityDelegateProvider(new AccessibilityDelegateProvider<Content>() {
            @Override
            public AccessibilityDelegateCompat getAccessibilityDelegate(Content model, int position) {
                return new AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.setClickable(false);
                        info.setLongClickable(false);
                        info.setHeading(true);
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    }
                };
            }
        });
    }

    @Override
    public CourseView onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        return new CourseView(CourseView.inflate(parent, inflater), activity.getApp(), activity);
    }
}
