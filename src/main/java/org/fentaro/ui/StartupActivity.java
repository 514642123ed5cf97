/*
 * Routes a launch to the right screen once the app has finished starting. onCreate collects a
 * deep-link URI, a notification id and a membership id from the launch intent. onResume asks the
 * app to start up and then calls launchApp, which resolves the URI through a local route or,
 * failing that, an asynchronous client-route lookup. launchPhase2 switches the active membership
 * when a different known one was requested. launchMembership then either asks for login or opens
 * the matched page, playlist or content, falling back to the main screen. A successful login comes
 * back through onActivityResult and runs the chain again.
 */
package org.fentaro.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import org.fentaro.R;
import org.fentaro.app.App;
import org.fentaro.app.AppUrls;
import org.fentaro.app.MembershipService;
import org.fentaro.model.Membership;
import org.fentaro.repository.common.Criteria;
import org.fentaro.tasks.clientroutes.ClientRouteMatch;
import org.fentaro.tasks.clientroutes.ClientRouteMatchTask;

/**
 * Responsible for starting up the app, then starting main {@link MainActivity}.
 */
public class StartupActivity extends BaseActivity {

	public static final String EXTRA_NOTIFICATION_ID = "notificationId";
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_MEMBERSHIP_ID = "membershipId";

	private static final int REQUEST_LOGIN = 6000;

	private long incomingNotificationId;
	private long incomingMembershipId;
	private Uri incomingUri;
	private ClientRouteMatch clientRouteMatch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startup);

		Intent intent = getIntent();
		incomingUri = intent.getData();
		// Both ids fall back to 0, which the later checks treat as "none given".
		incomingNotificationId = getSafeExtra(intent, EXTRA_NOTIFICATION_ID);
		incomingMembershipId = getSafeExtra(intent, EXTRA_MEMBERSHIP_ID);
		if (incomingUri == null) {
			// The URL extra is read only when the intent has no data URI, so a data URI wins when
			// both are present.
			String url = intent.getStringExtra(EXTRA_URL);
			if (url != null) {
				incomingUri = Uri.parse(url);
			}
		}
	}

	private long getSafeExtra(Intent intent, String key) {
		String value = intent.getStringExtra(key);
		// A missing or empty string gives 0. Any other text must be a decimal long, since
		// Long.parseLong throws NumberFormatException otherwise.
		if (value != null && !TextUtils.isEmpty(value)) {
			return Long.parseLong(value);
		} else {
			return 0;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getApp() != null) {
			// launchApp runs from the startup callback, so routing begins only after startup.
			// Startup is requested on every resume.
			getApp().startup(this, this::launchApp);
		}
	}

	private void launchApp() {
		// A route already resolved on an earlier pass, as after a login relaunch, is not looked up
		// again and goes straight to launchPhase2.
		if (incomingUri != null && clientRouteMatch == null) {
			// At this point we have an incoming deep link but we have not yet grabbed
			// the route details. Let's try one of the local routes.
			AppUrls.LocalRoute localRoute = new AppUrls().findMatch(incomingUri);
			if (localRoute != null) {
				// The local route handles the URI itself, and launchPhase2 is not called on this
				// path.
				localRoute.apply(incomingUri, getApp(), this);
			} else {
				getApp().run(new ClientRouteMatchTask(incomingUri), this, result -> {
					clientRouteMatch = result.getResult();
					// A null result and a non-matching one both end in launchPhase2. The only
					// difference is whether the route's membership id replaces the extra.
					if (clientRouteMatch != null && clientRouteMatch.isMatch) {
						// We have a client route to work with
						if (clientRouteMatch.params != null && clientRouteMatch.params.membershipId > 0) {
							// We'll prefer the membershipId directly from the client route over any passed in extra
							incomingMembershipId = clientRouteMatch.params.membershipId;
						}
						launchPhase2();
					} else {
						// failure or no match, continue as if we didn't have a route
						launchPhase2();
					}
				});
			}
		} else {
			launchPhase2();
		}
	}

	private void launchPhase2() {
		MembershipService membershipService = getApp().getMembershipService();
		Membership activeMembership = membershipService.getActiveMembership();
		// Example: extra 42 while membership 7 is active triggers a switch. Extra 0, or extra 42
		// while 42 is already active, skips to the session check.
		if (incomingMembershipId > 0 && incomingMembershipId != activeMembership.membershipId) {
			Membership membership = membershipService.loadMembership(Criteria.equals("membership_id", incomingMembershipId));
			// loadMembership gives a blank membership, id 0, when none is stored.
			if (membership.membershipId > 0) {
				membershipService.setActiveMembershipAndReauth(this, membership, new App.LoginCallbacks() {
					@Override
					public void onLoginSuccess() {
						launchMembership();
					}

					@Override
					public void onLoginError(String errorMsg) {
						launchMembership();
					}
				});
			} else {
				// Not known here: launch as if no membership was requested.
				incomingMembershipId = 0;
				// With the id now 0 this call cannot re-enter the first branch, so the recursion
				// stops after one step.
				launchPhase2();
			}

		} else if (getApp().getSession().retrieveActiveMembershipId() == 0) {
			// Nobody is logged in currently
			startActivity(SwitchAccountActivity.launchIntent(this));

		} else {
			launchMembership();
		}
	}

	private void launchMembership() {
		Membership activeMembership = getApp().getMembershipService().getActiveMembership();
		// Only a private membership without a valid session is sent to login; a public one opens
		// even without a session.
		if (!getApp().getMembershipSession().isValid() && activeMembership.isPrivate) {
			Intent intent = LoginActivity.launchIntent(this, activeMembership);
			startActivityForResult(intent, REQUEST_LOGIN);

		} else {
			boolean launched = false;
			if (clientRouteMatch != null && clientRouteMatch.isMatch) {
				switch (clientRouteMatch.route) {
					case PAGE:
						launched = true;
						getApp().showPage(this, clientRouteMatch.params.pageId, this::finish);
						break;
					case PAGE_CONTENT:
						launched = true;
						getApp().showContent(this, clientRouteMatch.params.contentId, clientRouteMatch.params.pageId, this::finish);
						break;
					case PAGE_PLAYLIST:
						launched = true;
						getApp().showPlaylist(this, clientRouteMatch.params.playlistId, clientRouteMatch.params.pageId, 0L, this::finish);
						break;
					case PAGE_PLAYLIST_CONTENT:
						launched = true;
						getApp().showPlaylist(this, clientRouteMatch.params.playlistId, clientRouteMatch.params.pageId, clientRouteMatch.params.contentId, this::finish);
						break;
					case UNKNOWN:
						launched = true;
						startActivity(MainActivity.intent(this, incomingUri));
						finish();
						break;
				}
			}
			// Reached when there is no matching route or the route value is not handled above. The
			// notification id, possibly 0, is then passed to the main screen.
			if (!launched) {
				startActivity(MainActivity.intent(this, incomingNotificationId));
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On success launchApp runs again, so a route found earlier is used with the new session.
		if (REQUEST_LOGIN == requestCode) {
			if (resultCode == RESULT_OK) {
				// User successfully logged in -- relaunch
				launchApp();
			} else {
				// User canceled login -- stop
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
