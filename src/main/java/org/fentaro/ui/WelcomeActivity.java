/*
 * Shows the welcome screen for the active membership in one fragment placed over the content root.
 * The fragment chooses a background, optionally shows logo, title and subtitle, labels the login
 * button by whether self-registration is allowed, and lists the membership sponsor if there is
 * one. Login starts LoginActivity for a result, and a successful result finishes the activity; the
 * dismiss button finishes it too. Sponsor taps and each resume are logged through the client event
 * log service.
 */
package org.fentaro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import org.fentaro.R;
import org.fentaro.app.ImageService;
import org.fentaro.model.Membership;
import org.fentaro.model.Sponsor;
import org.fentaro.tasks.clientevents.ReferrerType;
import org.fentaro.util.ImageCache;

public class WelcomeActivity extends BaseActivity
{
    /**
     * Request code that lets onActivityResult recognise the result coming back from login.
     */
    private static final int REQUEST_LOGIN = 6000;

    public static Intent launchIntent(Context context)
    {
        return new Intent(context, WelcomeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is replaced on every onCreate, recreation included, so a restored copy is
        // swapped for a fresh one.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, new WelcomeFragment())
                .commit();
    }

    public static class WelcomeFragment extends BaseFragment {

        private SponsorAdapter sponsorAdapter;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            SponsorAdapter.Config config = new SponsorAdapter.Config();
            // The sponsor is shown without its text.
            config.displayText = false;

            // The link opened is the active membership's sponsor read at tap time; the adapter
            // holds only that single sponsor, so it is the one tapped.
            sponsorAdapter = new SponsorAdapter(config, sponsor -> {
                if (getApp() != null) {
                    getApp().getClientEventLogService().logMembershipSponsorClick(ReferrerType.WELCOME);

                    Membership activeMembership = getApp().getMembershipService().getActiveMembership();
                    Uri uri = Uri.parse(activeMembership.sponsor.targetLinkUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_welcome, container, false);

            // The active membership is read once, and every choice below depends on it.
            Membership activeMembership = getApp().getMembershipService().getActiveMembership();

            ImageView background = view.findViewById(R.id.welcome_background_image);

            boolean disableBackgroundImage = getResources().getBoolean(R.bool.disable_home_header_background_image);

            // Background precedence: the disable flag gives the primary colour, else the cover
            // image, else the "homeImage" app config URL, else nothing is set.
            if (disableBackgroundImage) {
                background.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            }
            else if (!TextUtils.isEmpty(activeMembership.coverImageUuid)) {
                // The image URL is sized to the height of the welcome background dimension.
                String coverImageUrl = ImageService.imageUrlForDimen(background.getContext(), activeMembership.coverImageUuid, ImageService.SizeConstraint.HEIGHT, R.dimen.welcome_background_height);
                ImageCache.fetchImage(coverImageUrl, background);
            }
            else {
                String imageUrl = getApp().getAppConfig("homeImage");

                if (!TextUtils.isEmpty(imageUrl)) {
                    ImageCache.fetchImage(imageUrl, background);
                }
            }

            // The title block shows unless the membership hides it; the disable flag forces it to
            // show anyway.
            if (!activeMembership.shouldHideTitle() || disableBackgroundImage) {
                ImageView logo = view.findViewById(R.id.welcome_logo);

                if (!TextUtils.isEmpty(activeMembership.logoImageUuid)) {
                    String imageUrl = ImageService.imageUrlForDimen(logo.getContext(), activeMembership.logoImageUuid, ImageService.SizeConstraint.HEIGHT, R.dimen.welcome_logo_height);
                    ImageCache.fetchImage(imageUrl, logo);
                } else {
                    logo.setImageResource(R.drawable.logo);
                }

                // Title and subtitle are trimmed, and a null value leaves the layout's own text in
                // place.
                if (activeMembership.title != null) {
                    TextView titleText = view.findViewById(R.id.welcome_title);
                    titleText.setText(activeMembership.title.trim());
                }

                if (activeMembership.subTitle != null) {
                    TextView subTitleText = view.findViewById(R.id.welcome_subtitle);
                    subTitleText.setText(activeMembership.subTitle.trim());
                }
            }

            Button btnLogin = view.findViewById(R.id.welcome_btn_login);

            // The button reads login-or-register when the membership allows self-registration.
            if (activeMembership.shouldAllowSelfRegister()) {
                btnLogin.setText(R.string.welcome_prompt_btn_login_register);
            } else {
                btnLogin.setText(R.string.welcome_prompt_btn_login);
            }

            btnLogin.setOnClickListener(v -> {
                // The membership is passed on so LoginActivity works against the same membership
                // shown here.
                Intent intent = LoginActivity.launchIntent(getActivity(), activeMembership);
                startActivityForResult(intent, REQUEST_LOGIN);
            });

            view.findViewById(R.id.welcome_btn_dismiss).setOnClickListener(v -> {
                if(getActivity() != null) {
                    getActivity().finish();
                }
            });

            ViewGroup sponsorContainer = view.findViewById(R.id.welcome_sponsor_container);

            // A sponsor needs a positive id to be shown, and the list wraps just that one sponsor.
            if (activeMembership.sponsor != null && activeMembership.sponsor.sponsorId > 0) {
                List<Sponsor> sponsors = new ArrayList<>();
                sponsors.add(activeMembership.sponsor);
                sponsorAdapter.updateItems(sponsors);
                sponsorAdapter.addViewsToContainer(sponsorContainer);
            }

            return view;
        }

        @Override
        public void onResume() {
            super.onResume();

            if (getApp() != null) {
                // Logged on every resume, including when the user returns from login without
                // signing in.
                getApp().getClientEventLogService().logWelcomeView();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only a successful login closes the welcome screen; cancelling login leaves it open.
            if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
