/*
 * Builds the account tab's menu from two sections: a membership section whose items depend on
 * whether the session is valid, and an about section with support, an optional referral item and a
 * disabled version row. onResume starts a member-status sync for signed-in users. When that sync
 * succeeds, the status is stored and the sections are rebuilt, which adds an incomplete-certs
 * badge. Logout goes through a confirmation dialog, and membership switching goes through a child
 * activity. Results come back through onActivityResult to the Callbacks found in onAttach.
 */
package org.fentaro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.fentaro.R;
import org.fentaro.app.App;
import org.fentaro.app.AppUrls;
import org.fentaro.app.CoachUrls;
import org.fentaro.model.MemberStatus;
import org.fentaro.model.Membership;
import org.fentaro.repository.MembershipQuery;
import org.fentaro.tasks.MemberStatusSyncTask;

public class AccountFragment extends MenuFragment {
    /**
     * Request codes that tell the two child activities apart in onActivityResult; they must differ
     * from each other.
     */
    private static final int REQUEST_OAUTH_LOGOUT = 5000;
    private static final int REQUEST_SELECT_MEMBERSHIP = 6000;
    /**
     * Last status from a successful sync; it is null until the first sync succeeds, and while it
     * is null the certs item has no badge.
     */
    private MemberStatus memberStatus;
    /**
     * The host activity or parent fragment that implements Callbacks; it is set in onAttach,
     * cleared in onDetach, and stays null if neither host implements it.
     */
    private Callbacks callbacks;

    public AccountFragment() {
        super();
    }

    /**
     * Implemented by the host to carry out the local logout and to switch to a chosen membership.
     */
    public interface Callbacks {
        void onLogout();
        void onSessionMembershipSelected(Membership membership);
    }

    // Refresh the member status when the fragment resumes; sections are rebuilt on success
    @Override
    public void onResume() {
        super.onResume();
        // getApp is null when the fragment has no activity, and then no sync starts.
        if (getApp() != null) {
            updateMemberStatus(getApp());
        }
    }

    @Override
    protected List<MenuSection> buildSections() {
        // With no App both sections are skipped and the menu is empty.
        List<MenuSection> sections = new ArrayList<>();

        if(getApp() != null) {
            sections.add(buildActiveMembershipSection(getApp()));
            sections.add(buildSupportSection(getApp()));
        }

        return sections;
    }

    private MenuSection buildActiveMembershipSection(App app) {
        final Membership membership = app.getMembershipService().getActiveMembership();
        String sectionTitle = membership.title;
        // The member number, when present, prefixes the title, e.g. number 1234 and title Gold
        // give "1234 - Gold".
        if (app.getMembershipSession().credentials.memberNumber != null) {
            sectionTitle = app.getMembershipSession().credentials.memberNumber + " - " + sectionTitle;
        }
        final MenuSection membershipSection = new MenuSection(sectionTitle);

        // A valid session gets courses, certs and logout, plus profile only if admin register is
        // allowed; an invalid session gets a login item only when the membership has a private
        // page.
        if (app.getMembershipSession().isValid()) {
            if (membership.shouldAllowAdminRegister()) {
                membershipSection.items.add(new MenuItem(R.drawable.ic_account_circle_black_24dp, getString(R.string.menu_item_profile)) {
                    @Override
                    public void onSelected(Context context) {
                        editProfileButtonPressed();
                    }
                });
            }
            membershipSection.items.add(new MenuItem(R.drawable.ic_baseline_school_24, getString(R.string.menu_item_my_courses)) {
                @Override
                public void onSelected(Context context) {
                    myCoursesButtonPressed();
                }
            });
            MenuItem myCertsMenuItem = new MenuItem(R.drawable.ic_baseline_card_membership_24, getString(R.string.menu_item_my_certs)) {
                @Override
                public void onSelected(Context context) {
                    myCertsButtonPressed();
                }
            };
            if (memberStatus != null) {  // on activity resume memberStatus is updated and menu items are updated, so this adds cert badge to Certs menu item.
                // Zero incomplete certs leaves the badge unset; e.g. a count of 3 sets badge 3 and
                // a content description formatted with 3.
                if (memberStatus.incompleteCerts > 0) {
                    myCertsMenuItem.badge = memberStatus.incompleteCerts;
                    myCertsMenuItem.badgeContentDescription = getString(R.string.menu_item_my_certs_badge, memberStatus.incompleteCerts);
                }
            }
            membershipSection.items.add(myCertsMenuItem);
            membershipSection.items.add(new MenuItem(R.drawable.ic_exit_to_app_black_24dp, getString(R.string.menu_item_logout)) {
                @Override
                public void onSelected(Context context) {
                    logoutButtonPressed();
                }
            });
        } else {
            if (app.getMembershipService().membershipHasPrivatePage(membership)) {
                final String defaultText = getString(R.string.welcome_prompt_btn_login);
                String btnText = defaultText;
                // The login item uses the login-or-register text when self registration is
                // allowed.
                if (membership.shouldAllowSelfRegister()) {
                    btnText = getString(R.string.welcome_prompt_btn_login_register);
                }
                membershipSection.items.add(new MenuItem(R.drawable.ic_account_circle_black_24dp,btnText) {
                    @Override
                    public void onSelected(Context context) {
                        app.onShowLogin(getActivity(), membership);
                    }
                });
            }
        }

        // The switch item appears whenever the repository holds two or more memberships, whether
        // or not the session is valid.
        List<Membership> memberships = new MembershipQuery().run(app.getRepository());
        if (memberships.size() > 1) {
            membershipSection.items.add(new MenuItem(R.drawable.ic_baseline_swap_horiz_24, getString(R.string.menu_item_switch_memberships)) {
                @Override
                public void onSelected(Context context) {
                    // The chosen membership comes back in onActivityResult under
                    // REQUEST_SELECT_MEMBERSHIP.
                    startActivityForResult(SwitchAccountActivity.launchIntent(getContext()), REQUEST_SELECT_MEMBERSHIP);
                }
            });
        }

        return membershipSection;
    }

    private void updateMemberStatus(App app) {
        // A userMembershipId above zero counts as signed in; otherwise no sync runs and
        // memberStatus keeps its previous value.
        if (app.getSessionUser() != null && app.getSessionUser().userMembershipId > 0) {  // user is signed in
            // A failed result is ignored, so the old status and sections stay in place.
            app.run(new MemberStatusSyncTask(), this, result -> {
                if (result.isSuccess()) {
                    memberStatus = result.getResult();
                    // Rebuilds the menu so the certs badge reflects the new count.
                    updateSections();
                }
            });
        }
    }

    private MenuSection buildSupportSection(App app) {
        MenuSection aboutSection = new MenuSection("About the App");

        aboutSection.items.add(new MenuItem(R.drawable.ic_help_outline_black_24dp, getString(R.string.menu_item_email_support)) {
            @Override
            public void onSelected(Context context) {
                emailSupport();
            }
        });

        // The referral item is shown only when the referralButton config is non-empty, and that
        // config text becomes its label.
        String referralButtonLabel = app.getAppConfig("referralButton");
        if (!TextUtils.isEmpty(referralButtonLabel)) {
            aboutSection.items.add(new MenuItem(R.drawable.ic_share_black_24dp, referralButtonLabel) {
                @Override
                public void onSelected(Context context) {
                    referralButtonPressed();
                }
            });
        }
        
        // Icon 0 and an empty onSelected: the row only displays the app version and is marked
        // disabled.
        MenuItem versionMenuItem = new MenuItem(0, getAppVersionString()) {
            @Override
            public void onSelected(Context context) {
            }
        };
        versionMenuItem.isDisabled = true;
        aboutSection.items.add(versionMenuItem);

        return aboutSection;
    }

    private void editProfileButtonPressed() {
        if (getApp() != null && getActivity() != null) {
            getApp().showEditProfile(getActivity());
        }
    }

    private void myCoursesButtonPressed() {
        Intent intent = CoursesActivity.launchIntent(getActivity());
        startActivity(intent);
    }

    private void myCertsButtonPressed() {
        Intent intent = CertsActivity.launchIntent(getActivity());
        startActivity(intent);
    }

    private void referralButtonPressed() {
        if (getApp() != null && getActivity() != null) {
            getApp().launchReferralIntent(getActivity());
        }
    }

    private void emailSupport() {
        if (getApp() != null) {
            String to = getApp().getAppConfig("supportEmail");
            // App name and version, Android release and SDK level, and device maker, model and
            // device name, set between dashed separators and passed to the email composer after
            // the subject.
            String hiddenInfo = "\n\n--------\n" + getString(R.string.app_name) + " v4.4.4 (77)\n" +
                    "Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")\n" +
                    Build.MANUFACTURER + " " + Build.MODEL + " (" + Build.DEVICE + ")\n" + "--------\n\n";
            String subject = getString(R.string.app_support_email_subject, getString(R.string.app_name));
            getApp().getExternalActivityLauncher().launchEmailComposer(getActivity(), to, subject, hiddenInfo);
        }
    }

    private void logoutButtonPressed() {
        if (getContext() != null) {
            // Logout runs only after the user confirms; cancel just closes the dialog.
            new AlertDialog.Builder(getContext(), R.style.Theme_Coach_AlertDialog)
                .setTitle(R.string.logout_confirmation_dialog_title)
                .setMessage(R.string.logout_confirmation_dialog_message)
                .setPositiveButton(R.string.logout_confirmation_dialog_btn_logout, (dialog, btn) -> logout())
                .setNegativeButton(R.string.logout_confirmation_dialog_btn_cancel, null)
                .show();
        }
    }

    private void logout() {
        if (getApp() != null) {
            Membership activeMembership = getApp().getMembershipService().getActiveMembership();
            // OAuth runs a logout activity first, and local data is cleared only if that activity
            // returns RESULT_OK. SAML logs out locally at once, then opens the provider logout URL
            // in Custom Tabs with a response URL. Any other membership type only logs out locally.
            if (activeMembership.isOAuth()) {
                Intent intent = OAuthRedirectActivity.logoutIntent(getContext(), activeMembership);
                startActivityForResult(intent, REQUEST_OAUTH_LOGOUT);
            } else if (activeMembership.isSaml()) {
                callbacks.onLogout();

                String logoutResponseUrl = AppUrls.SamlLogoutResponseRoute.buildUri().toString();
                String logoutUrl = CoachUrls.samlLogoutUrl(activeMembership, logoutResponseUrl);
                getApp().getRouter().showUrlInCustomTabs(getActivity(), Uri.parse(logoutUrl));
            } else {
                callbacks.onLogout();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OAuth logout result other than RESULT_OK leaves the user logged in locally.
        if (REQUEST_OAUTH_LOGOUT == requestCode && Activity.RESULT_OK == resultCode) {
            if (getApp() != null) {
                getApp().logoutAndGoHome(getActivity());  // zero-out any DB data that is specific to the user
            }
        } else if (REQUEST_SELECT_MEMBERSHIP == requestCode && Activity.RESULT_OK == resultCode && data != null) {
            Membership membership = SwitchAccountActivity.unpackMembershipFromResult(data);
            if (callbacks != null) {
                callbacks.onSessionMembershipSelected(membership);
            }
        }
        // The base class still receives every result after this fragment's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private String getAppVersionString() {
        return getString(R.string.app_name) + " v4.4.4 (77)";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is preferred; the parent fragment is used only when the activity does not
        // implement Callbacks.
        if (getActivity() instanceof Callbacks) {
            callbacks = (Callbacks) getActivity();
        } else if (getParentFragment() != null && getParentFragment() instanceof Callbacks) {
            callbacks = (Callbacks) getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment keeps no reference to its host.
        callbacks = null;
    }

    @Override
    protected int getMenuTitleResourceId() {
        return R.string.tab_account;
    }
}
