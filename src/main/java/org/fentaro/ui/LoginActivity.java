/*
 * Signs a user into one membership: by member number and an optional password typed into a form,
 * by an OAuth screen whose result returns an auth code, or by handing off to a SAML login page in
 * custom tabs. The activity only unpacks the membership and passthrough page id from its intent
 * and hosts the fragment, which does the work. The form and OAuth paths each build a
 * MembershipCredentials and meet in authenticate, which calls App.login. On success it makes the
 * membership active, optionally shows the passthrough page, and finishes with RESULT_OK. The
 * fragment reads membership without null checks, so it must arrive non-null in the arguments.
 */
package org.fentaro.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;

import org.fentaro.R;
import org.fentaro.app.App;
import org.fentaro.app.AppUrls;
import org.fentaro.app.CoachUrls;
import org.fentaro.app.ImageService;
import org.fentaro.app.MembershipCredentials;
import org.fentaro.model.Membership;
import org.fentaro.util.ImageCache;
import org.fentaro.util.KeyboardUtils;
import org.parceler.Parcels;

public class LoginActivity extends ContainerActivity {
    /**
     * Intent extra keys; the fragment's argument keys hold the same strings but are separate
     * constants, so a change to one set does not affect the other.
     */
    public static final String EXTRA_MEMBERSHIP = "membership";
    public static final String EXTRA_PASSTHROUGH_PAGE_ID = "passthrough_page_id";

    public static Intent launchIntent(Activity activity, Membership membership) {
        return launchIntent(activity, membership, 0);
    }

    /**
     * A passthroughPageId of 0 means no page follows login, because only values above 0 make the
     * fragment call showPage. The membership is wrapped with Parceler, so readers must unwrap it
     * with Parcels.unwrap.
     */
    public static Intent launchIntent(Activity activity, Membership membership, long passthroughPageId) {
        final Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(EXTRA_MEMBERSHIP, Parcels.wrap(membership));
        intent.putExtra(EXTRA_PASSTHROUGH_PAGE_ID, passthroughPageId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeActionContentDescription(R.string.action_back);
        }

        // When the membership extra is missing no fragment is added and the container stays empty,
        // which keeps the fragment from ever seeing a null membership.
        final Membership membership = Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_MEMBERSHIP));
        final long passthroughPageId = getIntent().getLongExtra(EXTRA_PASSTHROUGH_PAGE_ID, 0);
        // On recreation the fragment manager restores the existing fragment, so adding one again
        // would put a second login fragment in the container.
        if (savedInstanceState == null && membership != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, LoginFragment.newInstance(membership, passthroughPageId))
                    .commit();
        }
    }

    public static class LoginFragment extends BaseFragment {
        /**
         * Request codes that onActivityResult matches to tell the results apart.
         */
        private static final int REQUEST_REGISTRATION = 4000;
        private static final int REQUEST_OAUTH = 5000;

        static final String ARG_MEMBERSHIP = "membership";
        static final String ARG_PASSTHROUGH_PAGE_ID = "passthrough_page_id";

        private Membership membership;
        private long passthroughPageId;

        private EditText editUsername;
        private EditText editPassword;
        private View loginForm;
        private View progressBar;

        public static LoginFragment newInstance(Membership membership, long passthroughPageId) {
            final LoginFragment fragment = new LoginFragment();

            final Bundle args = new Bundle();
            args.putParcelable(ARG_MEMBERSHIP, Parcels.wrap(membership));
            args.putLong(ARG_PASSTHROUGH_PAGE_ID, passthroughPageId);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // newInstance always sets these arguments; without them membership stays null and the
            // lines below would throw.
            if (getArguments() != null) {
                final Bundle args = getArguments();
                membership = Parcels.unwrap(args.getParcelable(ARG_MEMBERSHIP));
                passthroughPageId = args.getLong(ARG_PASSTHROUGH_PAGE_ID);
            }

            // The page view is tracked only on first creation, so a rotation does not count the
            // login page twice.
            if (savedInstanceState == null && getApp() != null) {
                getApp().getAnalytics().trackPage(getActivity(), membership.title, "Login", null);
            }

            if (membership.isOAuth()) {
                // A recreated fragment waits for the result of the OAuth screen opened before.
                if (savedInstanceState == null) {
                    // The result comes back through onActivityResult under REQUEST_OAUTH.
                    startActivityForResult(OAuthRedirectActivity.loginIntent(getContext(), membership), REQUEST_OAUTH);
                }
            } else if (membership.isSaml() && getApp() != null && getActivity() != null) {
                // The SAML login URL carries a return route built from the membershipId; once it
                // is opened in custom tabs the activity finishes and does not wait for a result.
                getApp().getRouter().showUrlInCustomTabs(getActivity(),
                        Uri.parse(CoachUrls.samlLoginUrl(membership, AppUrls.SamlLoginResponseRoute
                                .buildUri(membership.membershipId)
                                .toString())));
                getActivity().finish();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_login, container, false);

            // The logo is fetched only when a uuid exists, with its height held to the
            // login_logo_height dimension.
            if (!TextUtils.isEmpty(membership.logoImageUuid)) {
                ImageCache.fetchImage(ImageService.imageUrlForDimen(view.getContext(),
                        membership.logoImageUuid,
                        ImageService.SizeConstraint.HEIGHT,
                        R.dimen.login_logo_height),
                        view.findViewById(R.id.login_logo));
            }

            editUsername = view.findViewById(R.id.login_edit_username);
            editPassword = view.findViewById(R.id.login_edit_password);
            loginForm = view.findViewById(R.id.login_form);
            View registerPrompt = view.findViewById(R.id.login_prompt_register);
            progressBar = view.findViewById(R.id.login_progress);

            // With no password required the field is hidden, and submitLogin then accepts an empty
            // password; otherwise the keyboard's action key on the password field submits the
            // form.
            if (!membership.isPasswordRequired()) {
                editPassword.setVisibility(View.GONE);
            } else {
                editPassword.setVisibility(View.VISIBLE);
                KeyboardUtils.setOnImeActionListener(editPassword, v -> {
                    submitLogin();
                });
            }

            // A membership-specific label replaces the layout's default username hint.
            String memberNumberLabel = membership.getMemberNumberLabel();
            if (!TextUtils.isEmpty(memberNumberLabel)) {
                editUsername.setHint(memberNumberLabel);
            }

            view.findViewById(R.id.login_btn_login).setOnClickListener(v -> submitLogin());

            Button btnForgotPassword = view.findViewById(R.id.login_btn_forgot_password);
            // Forgot password appears only when self-registration is allowed and a password is
            // required.
            if (membership.shouldAllowSelfRegister() && membership.isPasswordRequired()) {
                btnForgotPassword.setVisibility(View.VISIBLE);
                btnForgotPassword.setOnClickListener(v -> onForgotPassword());
            } else {
                btnForgotPassword.setVisibility(View.GONE);
            }

            String supportUrl = membership.getSupportUrl();
            Button btnSupport = view.findViewById(R.id.login_btn_support);
            if (!TextUtils.isEmpty(supportUrl)) {
                btnSupport.setVisibility(View.VISIBLE);
                btnSupport.setOnClickListener(v -> onSupport());

                String supportLabel = membership.getSupportLabel();
                if (!TextUtils.isEmpty(supportLabel)) {
                    btnSupport.setText(supportLabel);
                }
            } else {
                btnSupport.setVisibility(View.GONE);
            }

            String registrationUrl = membership.getRegistrationUrl();
            View registerButton = view.findViewById(R.id.login_btn_register);
            // Register appears when either self-registration is allowed or a registration URL
            // exists; onRegister then prefers the in-app flow.
            if (membership.shouldAllowSelfRegister() || !TextUtils.isEmpty(registrationUrl)) {
                registerButton.setVisibility(View.VISIBLE);
                registerPrompt.setVisibility(View.VISIBLE);
                registerButton.setOnClickListener(v -> onRegister());
            } else {
                registerPrompt.setVisibility(View.GONE);
                registerButton.setVisibility(View.GONE);
            }

            return view;
        }

        private void onForgotPassword() {
            if (getApp() != null) {
                // The reset URL is built from the app config value "shareUrlBase" and the
                // membership; with no App nothing opens.
                launchUrl(CoachUrls.forgotPasswordUrl(
                        getApp().getAppConfig("shareUrlBase"), membership));
            }
        }

        private void onSupport() {
            launchUrl(membership.getSupportUrl());
        }

        private void onRegister() {
            // In-app registration wins when allowed and finishes this screen; otherwise, including
            // when App or the activity is missing, the registration URL is opened in a viewer.
            if (membership.shouldAllowSelfRegister() && getApp() != null && getActivity() != null) {
                getApp().onShowRegister(getActivity(), membership);
                getActivity().finish();
            } else {
                launchUrl(membership.getRegistrationUrl());
            }
        }

        /**
         * Opens the URL with ACTION_VIEW; when no installed app can handle it, the error is only
         * logged and the user sees nothing.
         */
        private void launchUrl(String url) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                Log.e("COACH", "could not launch activity", e);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (getActivity() != null) {
                // Registration success finishes like a login and returns before super. An OAuth
                // success with a non-empty code logs in, while an empty code leaves the form
                // showing. Any other OAuth result, such as a cancel, closes the activity.
                if (requestCode == REQUEST_REGISTRATION && resultCode == Activity.RESULT_OK) {
                    onLoginSuccess();
                    return;
                } else if (requestCode == REQUEST_OAUTH) {
                    if (resultCode == Activity.RESULT_OK) {
                        final String oauthCode = OAuthRedirectActivity.unpackAuthCode(data);
                        if (!TextUtils.isEmpty(oauthCode)) {
                            loginWithOAuth(oauthCode);
                        }
                    } else {
                        getActivity().finish();
                    }
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

        /**
         * Finishing step shared with the callback in authenticate: when passthroughPageId is above
         * 0, RESULT_OK is set and the activity finishes only once showPage calls back; otherwise
         * it finishes at once.
         */
        private void onLoginSuccess() {
            final FragmentActivity activity = getActivity();
            if (activity != null) {
                if (getApp() != null && passthroughPageId > 0) {
                    getApp().showPage(activity, passthroughPageId, () -> {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    });
                } else {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        }

        private void submitLogin() {
            final String username = editUsername.getText().toString();
            final String password = editPassword.getText().toString();

            // For example, username "123" with an empty password does nothing when a password is
            // required, but logs in when it is not; an empty username never submits.
            if (!TextUtils.isEmpty(username) && (!membership.isPasswordRequired() || !TextUtils.isEmpty(password))) {
                login(username, password);
            }
        }

        private void login(String memberNumber, String password) {
            // The keyboard is hidden so the progress bar shown by authenticate is not covered.
            KeyboardUtils.dismissAndroidKeyboard(editPassword);

            // Password credentials carry member number and password; the OAuth path below carries
            // only the code. Both are tagged with the membershipId.
            final MembershipCredentials credentials = new MembershipCredentials();
            credentials.memberNumber = memberNumber;
            credentials.password = password;
            credentials.membershipId = membership.membershipId;

            if (getApp() != null) {
                authenticate(getApp(), credentials);
            }
        }

        private void loginWithOAuth(String authCode) {
            final MembershipCredentials credentials = new MembershipCredentials();
            credentials.oAuthCode = authCode;
            credentials.membershipId = membership.membershipId;

            if (getApp() != null) {
                authenticate(getApp(), credentials);
            }
        }

        private void authenticate(App app, MembershipCredentials credentials) {
            // The form is swapped for the progress bar after App.login is called; onLoginError
            // swaps it back.
            app.login(getActivity(), credentials, new App.LoginCallbacks() {
                @Override
                public void onLoginSuccess() {
                    // On success the login event is tracked and the membership made active. The
                    // finish then follows the same passthrough rule as onLoginSuccess, run in the
                    // setActiveMembership callback.
                    if (getApp() != null) {
                        getApp().getAnalytics().trackEvent(membership.title, "Login", null);

                        getApp()
                                .getMembershipService()
                                .setActiveMembership(LoginFragment.this, membership, (result) -> {
                                    final FragmentActivity activity = getActivity();
                                    if (activity != null) {
                                        if (getApp() != null && passthroughPageId > 0) {
                                            getApp().showPage(activity, passthroughPageId, () -> {
                                                activity.setResult(Activity.RESULT_OK);
                                                activity.finish();
                                            });
                                        } else {
                                            activity.setResult(Activity.RESULT_OK);
                                            activity.finish();
                                        }
                                    }
                                });
                    }
                }

                @Override
                public void onLoginError(String message) {
                    // The form is restored so the user can retry, and the server's message is
                    // shown as a toast.
                    showLoading(false);
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
            showLoading(true);
        }

        /**
         * Shows exactly one of the form and the progress bar. Both views are bound in
         * onCreateView, so this must not run before the view exists.
         */
        private void showLoading(boolean loading) {
            loginForm.setVisibility(loading ? View.GONE : View.VISIBLE);
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }
}
