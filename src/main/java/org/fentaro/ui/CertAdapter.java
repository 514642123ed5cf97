/*
 * Binds certification records into list rows, each row holding one nested card per visible
 * prerequisite. CertAdapter creates a CertView per row. CertView.onBindViewHolder fills in the
 * cert's name, credits, expiration, status and buttons, then rebuilds the nested cards by building
 * a fresh PrereqView for each prerequisite. Every button sends its tap through one shared
 * Callbacks object, passing the item stored in that button's tag. The outer adapter's selection
 * decides which completed cert shows its prerequisites, and the expand toggle keeps at most one
 * row expanded.
 */
package org.fentaro.ui;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.fentaro.R;
import org.fentaro.app.ImageService;
import org.fentaro.model.Cert;
import org.fentaro.model.Prereq;
import org.fentaro.util.ImageCache;
import org.fentaro.widget.RecyclerArrayAdapter;
import org.fentaro.widget.RecyclerArrayViewHolder;

public class CertAdapter extends RecyclerArrayAdapter<Cert, CertAdapter.CertView> {

    public static class CertView extends RecyclerArrayViewHolder<Cert> {

        /**
         * Extends the prerequisite callbacks, so one object handles both cert-level taps and taps
         * from the nested prerequisite cards built in bindPrereqViews.
         */
        public interface Callbacks extends PrereqView.Callbacks {

            void onEnrollClicked(Cert cert);
            void onViewCertificateClicked(Cert cert);
        }

        /**
         * The row image and the larger ghost image are requested from the same imageUuid at
         * different heights: 40dp for the row image and 200dp for the ghost.
         */
        private static final int IMAGE_HEIGHT_DP = 40;
        private static final int IMAGE_GHOST_HEIGHT_DP = 200;

        public static View inflate(ViewGroup parent, LayoutInflater inflater) {
            return inflater.inflate(R.layout.item_cert, parent, false);
        }

        private final BaseActivity activity;
        private final Callbacks callbacks;

        private final DateFormat dateFormat;

        private final TextView status;
        private final ImageView statusIcon;
        private final TextView name;
        private final TextView expiration;
        private final TextView creditsRequired;
        private final TextView creditsEarned;
        private final TextView description;

        private final ImageView image;
        private final ImageView ghost;
        private final View btnEnrollCard;
        private final Button btnEnroll;
        private final View btnCertificateCard;
        private final Button btnCertificate;
        private final Button btnPrereqToggle;
        private final ViewGroup prereqLayout;

        CertView(View itemView, BaseActivity activity, Callbacks callbacks) {

            super(itemView);

            this.activity = activity;
            this.callbacks = callbacks;

            // Each holder gets its own formatter. The full month name is written in US English
            // whatever the device locale is.
            this.dateFormat = new SimpleDateFormat("MMMM d, yyyy", Locale.US);

            status = itemView.findViewById(R.id.item_cert_status);
            statusIcon = itemView.findViewById(R.id.item_cert_status_icon);
            name = itemView.findViewById(R.id.item_cert_name);
            expiration = itemView.findViewById(R.id.item_cert_expiration);
            creditsRequired = itemView.findViewById(R.id.item_cert_credits_required);
            creditsEarned = itemView.findViewById(R.id.item_cert_credits_earned);
            description = itemView.findViewById(R.id.item_cert_description);

            image = itemView.findViewById(R.id.item_cert_image);
            ghost = itemView.findViewById(R.id.item_cert_ghost_image);

            btnEnrollCard = itemView.findViewById(R.id.item_cert_btn_enroll_card);
            btnEnroll = itemView.findViewById(R.id.item_cert_btn_enroll);

            btnCertificateCard = itemView.findViewById(R.id.item_cert_btn_certificate_card);
            btnCertificate  = itemView.findViewById(R.id.item_cert_btn_certificate);

            btnPrereqToggle = itemView.findViewById(R.id.item_cert_prereq_toggle);
            prereqLayout = itemView.findViewById(R.id.item_cert_prereq_layout);
        }

        @Override
        public void onBindViewHolder(Cert cert, int position, RecyclerArrayAdapter<Cert, ?> adapter) {

            name.setText(cert.name);

            // Only a positive requirement is shown. A value of 0 or less hides the line, which
            // matters because the view may be recycled from a cert that had credits.
            if (cert.creditsRequired > 0f) {
                creditsRequired.setVisibility(View.VISIBLE);
                creditsRequired.setText(creditsRequired.getContext().getString(R.string.cert_credits_required, cert.creditsRequired));
            } else {
                creditsRequired.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(cert.description)) {
                description.setVisibility(View.VISIBLE);
                description.setText(cert.description);
            } else {
                description.setVisibility(View.GONE);
            }

            // An expireDate at or before the epoch (getTime() <= 0) counts as no expiration. When
            // memberCert is present, expireDate is dereferenced without a null check, so it must
            // be set.
            if (cert.memberCert != null && cert.memberCert.expireDate.getTime() > 0L) {
                expiration.setVisibility(View.VISIBLE);
                expiration.setText(expiration.getContext().getString(R.string.cert_expiration_date, dateFormat.format(cert.memberCert.expireDate)));
            } else {
                expiration.setVisibility(View.GONE);
            }

            // A cert with no memberCert is one the member has not enrolled in. It gets the enroll
            // button and never shows earned credits. An enrolled cert hides the enroll button and
            // shows earned credits only when they are above 0.
            if (cert.memberCert == null) {
                creditsEarned.setVisibility(View.GONE);
                btnEnrollCard.setVisibility(View.VISIBLE);
                btnEnroll.setVisibility(View.VISIBLE);
                btnEnroll.setTag(cert);
                // The listener reads the cert from the tag at click time instead of capturing it,
                // so a recycled row reports the cert it is currently bound to.
                btnEnroll.setOnClickListener(view -> callbacks.onEnrollClicked((Cert)view.getTag()));
            } else {
                btnEnrollCard.setVisibility(View.GONE);
                btnEnroll.setVisibility(View.GONE);

                if (cert.memberCert.creditsEarned > 0f) {
                    creditsEarned.setVisibility(View.VISIBLE);
                    creditsEarned.setText(creditsEarned.getContext().getString(R.string.cert_credits_earned, cert.memberCert.creditsEarned));
                } else {
                    creditsEarned.setVisibility(View.GONE);
                }
            }

            // The certificate button needs two things: certificates are enabled for the cert, and
            // the member's status is COMPLETED. A completed cert with certificatesEnabled false
            // gets no button.
            if (cert.certificatesEnabled && isCertCompleted(cert)) {
                btnCertificateCard.setVisibility(View.VISIBLE);
                btnCertificate.setVisibility(View.VISIBLE);
                btnCertificate.setTag(cert);
                btnCertificate.setOnClickListener(view -> callbacks.onViewCertificateClicked((Cert)view.getTag()));
            } else {
                btnCertificateCard.setVisibility(View.GONE);
                btnCertificate.setVisibility(View.GONE);
            }

            // Without an imageUuid, both the row image and the ghost fall back to the same
            // membership-card icon, so neither keeps an image from an earlier binding.
            if (cert.imageUuid != null) {
                String url = ImageService.imageUrlForDP(image.getContext(), cert.imageUuid, ImageService.SizeConstraint.HEIGHT, IMAGE_HEIGHT_DP);
                ImageCache.fetchImage(url, image);

                url = ImageService.imageUrlForDP(image.getContext(), cert.imageUuid, ImageService.SizeConstraint.HEIGHT, IMAGE_GHOST_HEIGHT_DP);
                ImageCache.fetchImage(url, ghost);
            } else {
                image.setImageResource(R.drawable.ic_baseline_card_membership_24);
                ghost.setImageResource(R.drawable.ic_baseline_card_membership_24);
            }

            // Status views are hidden first because the switch below sets them only for COMPLETED,
            // FAILED and EXPIRED. Any other status, or no enrollment, leaves them hidden.
            status.setVisibility(View.GONE);
            statusIcon.setVisibility(View.GONE);

            if (cert.memberCert != null) {
                switch (cert.memberCert.status) {
                    case COMPLETED:
                        updateStatus(R.color.brandGreen, R.drawable.ic_check_circle_black_24dp, R.string.cert_status_completed);
                        break;
                    case FAILED:
                        updateStatus(R.color.brandDarkGrey, R.drawable.ic_close, R.string.cert_status_failed);
                        break;
                    case EXPIRED:
                        updateStatus(R.color.brandOrange, R.drawable.ic_baseline_warning_24, R.string.cert_status_expired);
                        break;
                }
            }

            // For a cert that is not enrolled or not completed, prerequisites are always shown and
            // the toggle is hidden. Only a completed cert gets the expand/collapse toggle.
            if (shouldShowPrereqs(cert)) {
                btnPrereqToggle.setVisibility(View.GONE);
            } else {
                btnPrereqToggle.setVisibility(View.VISIBLE);

                // The toggle's label and action follow the adapter's selection. If this row is
                // selected, tapping collapses it by clearing the selection. Otherwise the position
                // goes in the tag, and a tap clears the selection and then selects that position.
                // For example, tapping expand on row 4 while row 2 is open leaves only row 4
                // expanded.
                if (adapter.isSelected(position)) {
                    updatePrereqToggle(R.string.action_collapse, R.drawable.ic_baseline_keyboard_arrow_up_24);
                    btnPrereqToggle.setOnClickListener(view -> adapter.clearSelection());
                } else {
                    updatePrereqToggle(R.string.action_expand, R.drawable.ic_baseline_keyboard_arrow_down_24);
                    btnPrereqToggle.setTag(position);
                    btnPrereqToggle.setOnClickListener(view -> {
                        adapter.clearSelection();
                        adapter.addSelection((int)view.getTag());
                    });
                }
            }

            // The prerequisite area shows either for certs that always show prerequisites or for
            // the currently selected completed cert.
            if (shouldShowPrereqs(cert) || adapter.isSelected(position)) {
                prereqLayout.setVisibility(View.VISIBLE);
            } else {
                prereqLayout.setVisibility(View.GONE);
            }

            // The nested cards are rebuilt on every bind, even when prereqLayout is hidden.
            bindPrereqViews(cert);
        }

        /**
         * True when the member has no memberCert, or when its status is anything other than
         * COMPLETED. For example, an enrolled cert with status FAILED returns true, and a
         * completed one returns false.
         */
        private boolean shouldShowPrereqs(Cert cert) {
            return (cert != null && cert.memberCert == null) || cert.memberCert.status != Cert.Status.COMPLETED;
        }

        /**
         * Also used by the certificate button check. It requires an enrollment, and the status
         * must be exactly COMPLETED.
         */
        private boolean isCertCompleted(Cert cert) {
            return cert != null && cert.memberCert != null && cert.memberCert.status == Cert.Status.COMPLETED;
        }

        /**
         * Sets the toggle text and puts the arrow icon on the left side, at its intrinsic size.
         */
        private void updatePrereqToggle(int textResourceId, int iconResourceId) {
            btnPrereqToggle.setText(textResourceId);

            Drawable icon = ContextCompat.getDrawable(btnPrereqToggle.getContext(), iconResourceId);
            btnPrereqToggle.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }

        /**
         * One resolved color tints both the status icon and the label text, so they always match.
         */
        private void updateStatus(int colorResourceId, int iconResourceId, int labelResourceId) {
            int color = ContextCompat.getColor(status.getContext(), colorResourceId);

            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(iconResourceId);
            ImageViewCompat.setImageTintList(statusIcon, ColorStateList.valueOf(color));

            status.setVisibility(View.VISIBLE);
            status.setText(labelResourceId);
            status.setTextColor(color);
        }

        /**
         * Clearing first is required because rows are recycled. Without it, cards from earlier
         * bindings would pile up. Hidden prerequisites are skipped. Each visible one gets a
         * freshly built PrereqView that is told whether the member is enrolled, which controls its
         * action button. The index passed is the position in the full prereqs list, hidden entries
         * included. No adapter is passed, and PrereqView's binding never reads one.
         */
        private void bindPrereqViews(Cert cert) {
            prereqLayout.removeAllViews();

            LayoutInflater inflater = LayoutInflater.from(prereqLayout.getContext());
            for (Prereq prereq : cert.prereqs) {
                if (!prereq.isHidden()) {
                    View itemView = PrereqView.inflate(prereqLayout, inflater);
                    prereqLayout.addView(itemView);

                    boolean isEnrolled = cert.memberCert != null;
                    PrereqView view = new PrereqView(itemView, activity, isEnrolled, callbacks);
                    view.bindItem(prereq, cert.prereqs.indexOf(prereq), null);
                }
            }
        }
    }

    /**
     * Fills one prerequisite card. This holder is built directly by CertView for its nested
     * layout, not by an adapter.
     */
    public static class PrereqView extends RecyclerArrayViewHolder<Prereq> {

        public interface Callbacks {
            void onContentClicked(Prereq prereq);
            void onActionClicked(Prereq prereq);
        }

        public static View inflate(ViewGroup parent, LayoutInflater inflater) {
            return inflater.inflate(R.layout.item_prereq, parent, false);
        }

        private final Callbacks callbacks;

        private final boolean isEnrolled;
        private final DateFormat dateFormat;
        private final CardView card;
        private final ImageView check;
        private final TextView name;
        private final TextView expiration;
        private final TextView credits;
        private final TextView required;
        private final TextView detail;
        private final TextView content;
        private final Button action;
        private final CardView actionCard;
        private final ViewGroup courseLayout;
        private final CourseAdapter.CourseView courseView;

        /**
         * The embedded course row is inflated and added once here. Later binds only refresh it
         * through updateCourse, and they never add another.
         */
        PrereqView(View itemView, BaseActivity activity, boolean isEnrolled, Callbacks callbacks) {

            super(itemView);

            this.isEnrolled = isEnrolled;
            this.callbacks = callbacks;

            // Prerequisite dates use the short month name, unlike the full month used on cert
            // rows.
            dateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.US);

            card = itemView.findViewById(R.id.item_prereq_card);
            check = itemView.findViewById(R.id.item_prereq_check);
            name = itemView.findViewById(R.id.item_prereq_name);
            expiration = itemView.findViewById(R.id.item_prereq_expiration);
            credits = itemView.findViewById(R.id.item_prereq_credits);
            required = itemView.findViewById(R.id.item_prereq_required);
            detail = itemView.findViewById(R.id.item_prereq_detail);
            content = itemView.findViewById(R.id.item_prereq_btn_content);
            action = itemView.findViewById(R.id.item_prereq_btn_action);
            actionCard = itemView.findViewById(R.id.item_prereq_btn_action_card);
            courseLayout = itemView.findViewById(R.id.item_prereq_course_layout);

            View courseItem = CourseAdapter.CourseView.inflate(courseLayout, LayoutInflater.from(itemView.getContext()));
            // The course row fills the container's width and wraps its height.
            courseItem.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            courseView = new CourseAdapter.CourseView(courseItem, activity.getApp(), activity);
            courseLayout.addView(courseItem);
        }

        @Override
        public void onBindViewHolder(Prereq prereq, int position, RecyclerArrayAdapter<Prereq, ?> adapter) {

            name.setText(prereq.name);

            required.setVisibility(prereq.isRequired ? View.VISIBLE : View.GONE);

            if (prereq.credits > 0f) {
                credits.setVisibility(View.VISIBLE);
                credits.setText(credits.getContext().getString(R.string.cert_prereq_credits, prereq.credits));
            } else {
                credits.setVisibility(View.GONE);
            }

            // Same rule as the cert row: a missing memberPrereq, or an expireDate at or before the
            // epoch, hides the expiration line.
            if (prereq.memberPrereq != null && prereq.memberPrereq.expireDate.getTime() > 0L) {
                expiration.setVisibility(View.VISIBLE);
                expiration.setText(expiration.getContext().getString(R.string.cert_expiration_date, dateFormat.format(prereq.memberPrereq.expireDate)));
            } else {
                expiration.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(prereq.description)) {
                detail.setVisibility(View.VISIBLE);
                detail.setText(prereq.description);
            } else {
                detail.setVisibility(View.GONE);
            }

            // Both content views start hidden so that at most one of them is shown for the current
            // prerequisite type.
            courseLayout.setVisibility(View.GONE);
            content.setVisibility(View.GONE);

            // An ASSET_COMPLETION prerequisite shows the embedded course card. It is refreshed
            // with whatever prereq.content holds. Any other type shows a content button only when
            // content exists with a positive contentId, so contentId 0 shows neither.
            if (prereq.typeCode == Prereq.TypeCode.ASSET_COMPLETION) {
                courseLayout.setVisibility(View.VISIBLE);
                courseView.updateCourse(prereq.content, true);
            } else if (prereq.content != null && prereq.content.contentId > 0) {
                content.setVisibility(View.VISIBLE);
                content.setText(prereq.content.title);
                content.setTag(prereq);
                content.setOnClickListener(view -> callbacks.onContentClicked((Prereq)view.getTag()));
            }

            // The action button appears only for enrolled members when the prerequisite allows an
            // action. An empty or null actionLabel falls back to the default action text.
            if (isEnrolled && prereq.allowAction()) {
                String label = prereq.actionLabel;
                if (TextUtils.isEmpty(label)) {
                    label = action.getContext().getString(R.string.cert_prereq_action);
                }

                action.setVisibility(View.VISIBLE);
                actionCard.setVisibility(View.VISIBLE);
                action.setText(label);
                action.setTag(prereq);
                action.setOnClickListener(view -> callbacks.onActionClicked((Prereq)view.getTag()));
            } else {
                action.setVisibility(View.GONE);
                actionCard.setVisibility(View.GONE);
            }

            // The defaults are the primary card color and an unchecked icon at 33% opacity. Only
            // COMPLETED, FAILED and EXPIRED override them, each with full opacity.
            card.setCardBackgroundColor(ContextCompat.getColor(card.getContext(), R.color.colorPrimary));
            check.setImageResource(R.drawable.ic_baseline_radio_button_unchecked_24);
            check.setAlpha(0.33f);

            if (prereq.memberPrereq != null) {
                switch (prereq.memberPrereq.status) {
                    case COMPLETED:
                        card.setCardBackgroundColor(ContextCompat.getColor(card.getContext(), R.color.brandGreen));
                        check.setImageResource(R.drawable.ic_check_circle_black_24dp);
                        check.setAlpha(1f);
                        break;
                    case FAILED:
                        card.setCardBackgroundColor(ContextCompat.getColor(card.getContext(), R.color.brandDarkGrey));
                        check.setImageResource(R.drawable.ic_close);
                        check.setAlpha(1f);
                        break;
                    case EXPIRED:
                        card.setCardBackgroundColor(ContextCompat.getColor(card.getContext(), R.color.brandOrange));
                        check.setImageResource(R.drawable.ic_baseline_warning_24);
                        check.setAlpha(1f);
                        break;
                }
            }
        }
    }

    private final BaseActivity activity;
    private final CertView.Callbacks callbacks;

    /**
     * The activity and callbacks are kept so that every CertView created below shares them.
     */
    public CertAdapter(BaseActivity activity, CertView.Callbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }

    @Override
    public CertView onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        return new CertView(CertView.inflate(parent, inflater), activity, callbacks);
    }
}
