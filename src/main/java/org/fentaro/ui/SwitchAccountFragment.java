/*
 * Builds the account-switch menu from stored memberships and the user's sessions, and acts on the
 * user's choice. A membership row reauthenticates that membership as the active one and then
 * reports it to the host found in onAttach. The add row opens a picker dialog, and a choice there
 * launches login and closes the host activity. buildSections leaves the menu out entirely when
 * there is one membership or none.
 */
package org.fentaro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.fentaro.R;
import org.fentaro.app.App;
import org.fentaro.app.ImageService;
import org.fentaro.app.UserSession;
import org.fentaro.model.Membership;
import org.fentaro.repository.MembershipQuery;

public class SwitchAccountFragment extends MenuFragment implements MembershipPickerDialogFragment.Callbacks {

	/*
	 * Callbacks
	 */

	private Callbacks callbacks;

	/**
	 * Implemented by the host activity or by the parent fragment; onAttach checks them in that
	 * order.
	 */
	public interface Callbacks {

		void onSessionMembershipSelected(Membership membership);
	}

	/**
	 * The host is told of the choice whether reauthentication succeeds or fails, but only while
	 * attached, because callbacks is cleared on detach.
	 */
	private void onSessionMembershipSelected(Membership membership) {
		updateSections();
		if (getApp() != null) {
			getApp().getMembershipService().setActiveMembershipAndReauth(getActivity(), membership,

					new App.LoginCallbacks() {
						@Override
						public void onLoginSuccess() {
							if (null != callbacks) {
								callbacks.onSessionMembershipSelected(membership);
							}
						}

						@Override
						public void onLoginError(String errorMsg) {
							// switch account, even if login fails
							if (null != callbacks) {
								callbacks.onSessionMembershipSelected(membership);
							}
						}
					});
		}
	}

	private void onAddAccount() {
		MembershipPickerDialogFragment dialog = new MembershipPickerDialogFragment();
		dialog.show(getChildFragmentManager(), "memberships");
	}

	@Override
	public void onMembershipSelected(Membership membership) {
		Activity activity = getActivity();
		if (activity != null) {
			Intent intent = LoginActivity.launchIntent(activity, membership);
			startActivity(intent);
			// The host activity is closed so that the login screen replaces the switch screen.
			getActivity().finish();
		}
	}

	@Override
	protected List<MenuSection> buildSections() {
		List<MenuSection> sections = new ArrayList<>();
		if (getApp() != null) {
			MenuSection membershipSection = buildMembershipsSection(getApp());
			if (membershipSection.items.size() > 0) {
				sections.add(membershipSection);
			}
		}
		return sections;
	}

	private MenuSection buildMembershipsSection(App app) {
		MenuSection section = new MenuSection(null);

		List<Membership> allMemberships = new MembershipQuery().run(app.getRepository());
		List<UserSession.MembershipSession> membershipSessions = app.getSession().retrieveMembershipSessions();

		for (final Membership membership : allMemberships) {
			boolean include = true;
			// Public memberships are always listed. A private one needs a valid session whose
			// credentials carry the same membership id.
			if (membership.isPrivate) {
				// for private membership, only include if there is a valid session
				include = false;
				for (UserSession.MembershipSession sess : membershipSessions) {
					if (sess.isValid() && sess.credentials.membershipId == membership.membershipId) {
						include = true;
						break;
					}
				}
			}
			if (include) {
				String image = ImageService.imageUrlFillingDimens(getContext(), membership.logoImageUuid, R.dimen.item_menu_icon_width, R.dimen.item_menu_icon_height);
				MenuItem item = new MenuItem(image, membership.title, membership.subTitle) {
					@Override
					public void onSelected(Context context) {
						onSessionMembershipSelected(membership);
					}
				};
				// The check mark follows the session's active membership id at the moment the
				// section is built.
				item.isChecked = membership.membershipId == app.getSession().retrieveActiveMembershipId();
				section.items.add(item);
			}
		}

		// This is compared before the add row is appended. Example: 3 memberships, one of them
		// private with no session, give 2 rows; 2 < 3, so the add row follows and makes 3 rows.
		if (section.items.size() < allMemberships.size()) {
			// Only have this active if there are memberships available to be enrolled in
			MenuItem item = new MenuItem(R.drawable.ic_add_black_24dp, getString(R.string.menu_item_add_account)) {
				@Override
				public void onSelected(Context context) {
					onAddAccount();
				}
			};
			section.items.add(item);
		}

		// Clearing leaves an empty section, which buildSections then drops.
		if (allMemberships.size() <= 1) {
			// there are 0 or 1 available memberships -- don't show this menu
			section.items.clear();
		}

		return section;
	}

	@Override
	protected int getMenuTitleResourceId() {
		return R.string.switch_accounts_title;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The activity wins when both implement Callbacks. If neither does, callbacks stays null
		// and choices are not reported.
		if (getActivity() instanceof Callbacks) {
			callbacks = (Callbacks) getActivity();
		} else {
			if (getParentFragment() != null && getParentFragment() instanceof Callbacks) {
				callbacks = (Callbacks) getParentFragment();
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		callbacks = null;
	}
}
