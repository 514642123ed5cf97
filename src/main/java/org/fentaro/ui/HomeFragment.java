/*
 * Builds the home screen as one RecyclerView, whose ConcatAdapter stacks these sections: a header,
 * a sponsor banner, call-to-action buttons, a sorted grid of pages, tools and groups, a second
 * sponsor banner and a footer. On each resume it reads the active membership and takes one of
 * three paths. A non-member of a private membership is sent back to startup; a non-member is shown
 * the welcome screen once; otherwise the header and grid are refreshed and cert and group sync
 * tasks start, and their results rebuild the actions and the grid. The header view is kept from
 * the header adapter's bind so that later updates and the scroll parallax can reach it.
 */
package org.fentaro.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.fentaro.R;
import org.fentaro.app.App;
import org.fentaro.app.ImageService;
import org.fentaro.app.MembershipService;
import org.fentaro.app.UserSession;
import org.fentaro.model.Cert;
import org.fentaro.model.Group;
import org.fentaro.model.GroupMember;
import org.fentaro.model.Membership;
import org.fentaro.model.Page;
import org.fentaro.model.Sponsor;
import org.fentaro.model.UserMembership;
import org.fentaro.model.UserNotification;
import org.fentaro.repository.GroupQuery;
import org.fentaro.repository.MemberGroupQuery;
import org.fentaro.repository.PageQuery;
import org.fentaro.repository.UserNotificationQuery;
import org.fentaro.repository.common.Criteria;
import org.fentaro.tasks.MemberCertsSyncTask;
import org.fentaro.tasks.MemberGroupsSyncTask;
import org.fentaro.tasks.clientevents.ReferrerType;
import org.fentaro.util.ImageCache;
import org.fentaro.util.UIUtils;
import org.fentaro.widget.RecyclerArrayAdapter;
import org.fentaro.widget.RecyclerArrayViewHolder;
import org.fentaro.widget.SimpleAccessibilityDelegateCompat;
import org.fentaro.widget.SingleViewRecyclerAdapter;

public class HomeFragment extends BaseFragment
{
	/**
	 * onActivityResult compares these codes to tell a welcome screen result from a menu result.
	 */
	private static final int REQUEST_WELCOME = 5000;
	private static final int REQUEST_MENU = 6000;

	private GridItemAdapter adapter;
	private SponsorAdapter headerSponsorAdapter, footerSponsorAdapter;
	private HomeActionAdapter homeActionAdapter;
	/**
	 * The active membership read in onResume; the header, grid, tools and groups builders all read
	 * this field.
	 */
	private Membership membership;
	/**
	 * The view most recently bound by the header adapter; it stays null until the header is first
	 * bound.
	 */
	private View header;
	private TextView notificationsIcon;
	/**
	 * Set when the welcome screen returns, so later resumes skip it; cleared when the menu returns
	 * OK with a result, so the welcome screen can show again.
	 */
	private boolean didShowWelcome;

	@Override public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The adapters are created once per fragment instance, and every onCreateView wraps these
		// same instances, so their items survive view recreation.
		adapter = new GridItemAdapter();
		// Both banners share one config carrying the home background colour, and each gets its own
		// click listener.
		final SponsorAdapter.Config config = SponsorAdapter.Config.defaultConfig();
		config.backgroundColor = ContextCompat.getColor(getContext(), R.color.homeBackground);
		headerSponsorAdapter = new SponsorAdapter(config, onSponsorClickListener());
		footerSponsorAdapter = new SponsorAdapter(config, onSponsorClickListener());
		homeActionAdapter = new HomeActionAdapter();
	}

	@Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		final View root = inflater.inflate(R.layout.fragment_recycler, container, false);
		final RecyclerView recycler = root.findViewById(R.id.recycler);
		// The order of the adapters here is the vertical order of the sections on screen.
		recycler.setAdapter(new ConcatAdapter(
				headerAdapter(),
				headerSponsorAdapter,
				homeActionAdapter,
				adapter,
				footerSponsorAdapter,
				footerAdapter()
		));
		recycler.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
			{
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);
				// parallax: header moves at a third of the scroll speed
				if (header != null) {
					// getTop goes negative as the header scrolls up. For example, a top of -90
					// gives a translation of 30, so the header is drawn at -60.
					header.setTranslationY((-header.getTop()) / 3f);
				}
			}
		});
		return root;
	}

	private SponsorAdapter.OnSponsorClickListener onSponsorClickListener()
	{
		// The clicked sponsor argument is not used; the link always comes from the active
		// membership's sponsor, after the click is logged with the home referrer.
		return sponsor -> {
			if (getApp() != null) {
				getApp().getClientEventLogService().logMembershipSponsorClick(ReferrerType.HOME);
				final Uri uri = Uri.parse(getApp().getMembershipService().getActiveMembership().sponsor.targetLinkUrl);
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		};
	}

	@Override public void onResume()
	{
		super.onResume();
		adapter.clearLoadingPosition();
		if (getApp() != null) {
			final MembershipService membershipService = getApp().getMembershipService();
			membership = membershipService.getActiveMembership();
			// A positive userMembershipId is treated here as membership in the active membership.
			final boolean isMemberOfActiveMembership = getApp().getSessionUser().userMembershipId > 0;
			// A non-member may not see a private membership, so the app restarts at the startup
			// screen and this activity finishes.
			if (!isMemberOfActiveMembership && membership.isPrivate) {
				startActivity(new Intent(getContext(), StartupActivity.class));
				if (getActivity() != null) {
					getActivity().finish();
				}
			} else if (!didShowWelcome && !isMemberOfActiveMembership && membershipService.membershipHasPrivatePage(membership)) {
				startActivityForResult(WelcomeActivity.launchIntent(getContext()), REQUEST_WELCOME);
			} else {
				updateHeader();
				updateHomeItems();

				final UserSession.MembershipSession session = getApp().getMembershipSession();
				// Syncing needs a valid session. Both tasks are tied to the view lifecycle, so
				// their callbacks only reach a live view; cert results rebuild the actions, and a
				// group sync rebuilds the grid.
				if (session.isValid()) {
					getApp().run(new MemberCertsSyncTask(), getViewLifecycleOwner(),
							res -> updateHomeActions(res.getResult()));
					if (getApp().isGroupsEnabled()) {
						getApp().run(new MemberGroupsSyncTask(session.userMembershipId), getViewLifecycleOwner(), res -> updateHomeItems());
					}
				}
			}
			// Page tracking and home view logging run on every resume, including the redirect and
			// welcome paths.
			getApp().getAnalytics().trackPage(getActivity(), membership.title, "Home", null);
			getApp().getClientEventLogService().logHomeView();
			// The banners are fed only when the sponsor has a positive id; otherwise they keep
			// whatever items they had.
			if (membership.sponsor != null && membership.sponsor.sponsorId > 0) {
				final List<Sponsor> sponsors = new ArrayList<>();
				sponsors.add(membership.sponsor);
				headerSponsorAdapter.updateItems(sponsors);
				footerSponsorAdapter.updateItems(sponsors);
			}
		}
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any result from the welcome screen marks it as shown, whatever the result code.
		if (REQUEST_WELCOME == requestCode) {
			didShowWelcome = true;
		} else if (REQUEST_MENU == requestCode) {
			if (Activity.RESULT_OK == resultCode && MenuActivity.unpackResult(data) != null) {
				didShowWelcome = false;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private SingleViewRecyclerAdapter headerAdapter()
	{
		return new SingleViewRecyclerAdapter(R.layout.header_home)
		{
			@Override protected void onBindView(View view)
			{
				// The bound view is stored so that updateHeader, updateNotificationsIcon and the
				// scroll listener can reach it, then filled at once.
				HomeFragment.this.header = view;
				updateHeader();
			}
		};
	}

	private void updateHeader()
	{
		// Does nothing until the header has been bound.
		if (header != null) {
			ViewCompat.setAccessibilityHeading(header, true);
			final ImageView logoImage = header.findViewById(R.id.header_home_logo);
			final ImageView backgroundImage = header.findViewById(R.id.header_home_background_image);
			final ImageView foregroundImage = header.findViewById(R.id.header_home_foreground_image);
			final TextView titleText = header.findViewById(R.id.header_home_title);
			final TextView subtitleText = header.findViewById(R.id.header_home_subtitle);

			final App app = getApp();
			if (app != null && getContext() != null) {
				// A resource flag chooses between two layouts. In the first, a single foreground
				// image shows the membership logo at header height (or the bundled logo), the text
				// background is removed, and the logo and background images are cleared. In the
				// second, the foreground is hidden and the logo and cover image are shown.
				if (getResources().getBoolean(R.bool.disable_home_header_background_image)) {
					header.findViewById(R.id.header_home_text).setBackground(null);
					foregroundImage.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(membership.logoImageUuid)) {
						ImageCache.fetchImage(ImageService.imageUrlForDimen(getContext(), membership.logoImageUuid,
								ImageService.SizeConstraint.HEIGHT, R.dimen.header_home_height), foregroundImage);
					} else {
						foregroundImage.setImageResource(R.drawable.logo);
					}
					logoImage.setImageDrawable(null);
					backgroundImage.setImageDrawable(null);
				} else {
					foregroundImage.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(membership.logoImageUuid)) {
						ImageCache.fetchImage(ImageService.imageUrlFillingDimens(getContext(), membership.logoImageUuid,
								R.dimen.header_home_logo_width, R.dimen.header_home_logo_height), logoImage);
					} else {
						logoImage.setImageResource(R.drawable.logo);
					}

					if (!TextUtils.isEmpty(membership.coverImageUuid)) {
						ImageCache.fetchImage(ImageService.imageUrlForDimen(getContext(), membership.coverImageUuid,
								ImageService.SizeConstraint.HEIGHT, R.dimen.header_home_height), backgroundImage);
					} else {
						// With no cover image, the app config "homeImage" URL is used; if that is
						// empty too, the background is cleared.
						final String homeImageUrl = app.getAppConfig("homeImage");
						if (!TextUtils.isEmpty(homeImageUrl)) {
							ImageCache.fetchImage(homeImageUrl, backgroundImage);
						} else {
							backgroundImage.setImageDrawable(null);
						}
					}
				}

				if (membership.shouldHideTitle()) {
					titleText.setText(null);
					subtitleText.setText(null);
				} else {
					// Surrounding whitespace is trimmed, and a null title or subtitle is passed on
					// as null.
					titleText.setText(membership.title != null ? membership.title.trim() : membership.title);
					subtitleText.setText(membership.subTitle != null ? membership.subTitle.trim() : membership.subTitle);
				}
			}

			// The notifications button is rewired on every header update; a click opens the
			// notifications screen with 0.
			notificationsIcon = header.findViewById(R.id.header_home_btn_user_notifications);
			notificationsIcon.setOnClickListener(v -> startActivity(UserNotificationsActivity.intent(getContext(), 0)));
			ViewCompat.setAccessibilityDelegate(notificationsIcon,
					new SimpleAccessibilityDelegateCompat().setRoleDescription("Button"));
			updateNotificationsIcon();
		}
	}

	/**
	 * Counts the active membership's notifications whose status is not read by querying the
	 * repository. With none, the text is cleared and the plain description is used; otherwise the
	 * count is shown, for example 3 unread gives "    3" and the unread description with 3.
	 */
	private void updateNotificationsIcon()
	{
		if (notificationsIcon != null && getApp() != null) {
			final UserNotificationQuery query = new UserNotificationQuery();
			final long membershipId = getApp().getMembershipService().getActiveMembership().membershipId;
			query.setCriteria(Criteria.and(
					Criteria.equals("user_notification_membership_id", membershipId),
					Criteria.notEquals("user_notification_status_id", UserNotification.STATUS_READ)
			));
			final List<UserNotification> userNotifications = query.run(getApp().getRepository());
			if (userNotifications.isEmpty()) {
				notificationsIcon.setText(null);
				notificationsIcon.setContentDescription(getString(R.string.home_btn_notifications));
			} else {
				// Locale.US keeps the digits ASCII whatever the device locale; the leading spaces
				// come before the number.
				notificationsIcon.setText(String.format(Locale.US, "    %d", userNotifications.size()));
				notificationsIcon.setContentDescription(
						getString(R.string.home_btn_notifications_unread, userNotifications.size()));
			}
		}
	}

	private SingleViewRecyclerAdapter footerAdapter()
	{
		return new SingleViewRecyclerAdapter(R.layout.footer_home)
		{
			@Override protected void onBindView(View view)
			{
				final LinearLayout imageLayout = view.findViewById(R.id.footer_home_image_layout);
				// Bind can run again on the same view, so old images are removed first to avoid
				// duplicates.
				imageLayout.removeAllViews();
				// Each footer image gets an equal share of the width (width 0, weight 1), a height
				// of 64dp, and a 32dp left margin on every image but the first.
				final TypedArray images = getResources().obtainTypedArray(R.array.footer_image_resource_ids);
				for (int i = 0; i < images.length(); i++) {
					// An entry that is not a resource yields 0.
					final int drawableId = images.getResourceId(i, 0);
					final ImageView imageView = new ImageView(getContext());
					final LinearLayout.LayoutParams layoutParams =
							new LinearLayout.LayoutParams(0, UIUtils.dpToPx(imageView.getContext(), 64));
					layoutParams.weight = 1;
					layoutParams.leftMargin = imageLayout.getChildCount() > 0 ? UIUtils.dpToPx(imageView.getContext(), 32) : 0;
					imageView.setLayoutParams(layoutParams);
					imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					imageView.setImageResource(drawableId);
					imageLayout.addView(imageView);
				}
				// The TypedArray must be recycled after reading.
				images.recycle();
			}
		};
	}

	/**
	 * Rebuilds the call-to-action buttons: first "complete profile" if the profile is incomplete,
	 * then one button per required cert that has no member cert or is completable. With null
	 * certs, only the profile action can appear.
	 */
	private void updateHomeActions(@Nullable final List<Cert> certs)
	{
		final List<HomeAction> actions = new ArrayList<>();
		if (hasIncompleteProfile()) {
			actions.add(new HomeAction(getString(R.string.home_btn_complete_profile), action -> {
				if (getApp() != null) {
					getApp().showEditProfile(getActivity());
				}
			}));
		}
		if (certs != null) {
			for (Cert cert : certs) {
				if (cert.isRequired && (cert.memberCert == null || cert.isCompletable())) {
					actions.add(new HomeAction(getString(R.string.home_btn_complete_cert, cert.name),
							action -> startActivity(CertsActivity.launchIntent(getContext()))));
				}
			}
		}
		homeActionAdapter.updateItems(actions);
	}

	/**
	 * Rebuilds the grid from root pages (those under parent 0), the tools menu if the membership
	 * has tools, and the groups menu if groups are enabled and it has entries, then sorts it.
	 */
	private void updateHomeItems()
	{
		if (getApp() != null && adapter != null) {
			final List<Page> rootPages = new PageQuery().runNested(0, getApp().getRepository());
			final List<GridItemAdapter.GridItem> items = new ArrayList<>();
			for (final Page page : rootPages) {
				final PageItem item = new PageItem(page, selectedItem -> {
					if (getApp() != null) {
						getApp().showPage(getActivity(), page, null);
					}
				});
				item.priority = page.priority;
				items.add(item);
			}
			// Unlike groups, the tools menu is added even when none of its features are enabled.
			if (membership.hasTools()) {
				items.add(buildToolsItem());
			}
			if (getApp() != null && getApp().isGroupsEnabled()) {
				final GridMenu groups = buildGroupsItem();
				if (!groups.items.isEmpty()) {
					items.add(groups);
				}
			}
			// Lower priority comes first. At equal priority, menus come before pages and pages
			// sort by title ignoring case, while two menus keep their insertion order because
			// Collections.sort is stable. For example, pages "b" and "A" and tools, all at
			// priority 1, sort to tools, A, b.
			Collections.sort(items, (a, b) -> {
				if (a.getPriority() == b.getPriority()) {
					final boolean aIsPage = a instanceof PageItem;
					if (aIsPage && b instanceof PageItem) {
						return ((PageItem) a).title.compareToIgnoreCase(((PageItem) b).title);
					} else if (aIsPage) {
						return 1;
					} else if (b instanceof PageItem) {
						return -1;
					} else {
						return 0;
					}
				} else {
					return Integer.compare(a.getPriority(), b.getPriority());
				}
			});
			adapter.updateItems(items);
		}
	}

	/**
	 * Builds the tools menu with one item per enabled feature, in the order challenges, playlists,
	 * whiteboards.
	 */
	private GridItemAdapter.GridItem buildToolsItem()
	{
		final GridMenu tools = new GridMenu(getString(R.string.home_item_tools));
		tools.priority = membership.getToolsPriority();
		if (getApp() != null && membership.isChallengeEnabled()) {
			tools.items.add(new GridMenu.Item(getString(R.string.home_item_tools_challenge),
					membership.getChallengeToolDescription(),
					item -> {
						if (getApp() != null) {
							getApp().showChallenges(getActivity());
						}
					}));
		}
		if (membership.isPlaylistEnabled()) {
			tools.items.add(new GridMenu.Item(getString(R.string.playlist_plural),
					membership.getPlaylistToolDescription(),
					item -> {
						if (getApp() != null) {
							getApp().showPlaylists(getActivity());
						}
					}));
		}
		if (membership.isWhiteboardEnabled()) {
			tools.items.add(new GridMenu.Item(getString(R.string.home_item_tools_whiteboard),
					membership.getWhiteboardToolDescription(),
					item -> {
						if (getApp() != null) {
							getApp().showWhiteboards(getActivity());
						}
					}));
		}
		return tools;
	}

	private GridMenu buildGroupsItem()
	{
		final String defaultGroupsName = getString(R.string.home_item_groups);
		// A custom groups tool name overrides the default string when it is non-empty.
		final String groupsTitle = TextUtils.isEmpty(membership.getGroupsToolName())
				? defaultGroupsName
				: membership.getGroupsToolName();
		final GridMenu groups = new GridMenu(groupsTitle);
		groups.priority = membership.getGroupsPriority();
		for (final GroupMember.Rollup rollup : getGroupMembers(getApp())) {
			// Gives the ancestors joined by ", ", a line break, and then "<member full name>'s
			// <group type singular name>".
			final String description = rollup.group.ancestorsStringWithDelimiter(", ", false) + "\n" +
					rollup.userMembership.fullName() + "'s " + rollup.group.groupType.nameSingular;
			groups.items.add(new GridMenu.Item(rollup.group.name, description,
					item -> getApp().getRouter().showGroupMemberDetail(
							getActivity(),
							getApp().getFrontendBaseUrl(),
							membership,
							rollup.group,
							rollup.userMembership,
							getApp().getMembershipSession())));
		}
		return groups;
	}

	/**
	 * Loads the active membership's member rows and groups, and attaches to each row the first
	 * group with the same id. It then merges rows sharing both group id and user membership id
	 * into one Rollup that collects their roles; for example, two rows for group 7 and user 3 with
	 * roles A and B give one rollup holding A and B.
	 */
	private List<GroupMember.Rollup> getGroupMembers(final App app)
	{
		final MemberGroupQuery memberGroupQuery = new MemberGroupQuery();
		memberGroupQuery.setCriteria(Criteria.equals("group_membership_id", membership.membershipId));
		final List<GroupMember> memberGroups = memberGroupQuery.run(app.getRepository());
		final GroupQuery groupQuery = new GroupQuery();
		groupQuery.setCriteria(Criteria.equals("group_membership_id", membership.membershipId));
		final List<Group> groups = groupQuery.runNested(app.getRepository());
		for (final GroupMember memberGroup : memberGroups) {
			for (final Group group : groups) {
				if (group.groupId == memberGroup.groupId) {
					memberGroup.group = group;
					break;
				}
			}
		}

		final List<GroupMember.Rollup> rollups = new ArrayList<>();
		for (final GroupMember memberGroup : memberGroups) {
			boolean found = false;
			for (final GroupMember.Rollup rollup : rollups) {
				if (rollup.group.groupId == memberGroup.groupId &&
						rollup.userMembership.userMembershipId == memberGroup.userMembershipId) {
					found = true;
					rollup.groupRoles.add(memberGroup.groupRole);
					break;
				}
			}
			if (!found) {
				final GroupMember.Rollup rollup = new GroupMember.Rollup();
				rollup.group = memberGroup.group;
				rollup.userMembership = memberGroup.userMembership;
				rollup.groupRoles.add(memberGroup.groupRole);
				rollups.add(rollup);
			}
		}

		return rollups;
	}

	/**
	 * True only with a valid session, a session user whose userMembershipId is positive, and the
	 * incomplete-profile flag set.
	 */
	private boolean hasIncompleteProfile()
	{
		if (getApp() != null && getApp().getMembershipSession().isValid()) {
			final UserMembership user = getApp().getSessionUser();
			if (user.userMembershipId > 0) {
				return user.hasIncompleteProfile;
			}
		}
		return false;
	}

	/**
	 * One call-to-action button: its label and the action run when it is tapped.
	 */
	public static class HomeAction
	{
		public String label;
		public OnHomeActionSelectedListener listener;

		public HomeAction(String label, OnHomeActionSelectedListener listener)
		{
			this.label = label;
			this.listener = listener;
		}

		public interface OnHomeActionSelectedListener
		{
			void onHomeActionSelected(HomeAction item);
		}
	}

	public static class HomeActionAdapter extends RecyclerArrayAdapter<HomeAction, HomeActionAdapter.HomeActionView>
	{
		@Override public HomeActionView onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater)
		{
			return new HomeActionView(inflater.inflate(R.layout.header_call_to_action, parent, false));
		}

		public static class HomeActionView extends RecyclerArrayViewHolder<HomeAction>
		{
			private final Button button;

			public HomeActionView(View itemView)
			{
				super(itemView);
				// The row itself is made non-focusable; the button inside is the control.
				itemView.setFocusable(false);
				button = itemView.findViewById(R.id.header_call_to_action_btn_action);
			}

			@Override public void onBindViewHolder(HomeAction item, int position, RecyclerArrayAdapter<HomeAction, ?> adapter)
			{
				button.setText(item.label);
				// Holders are reused, so a missing listener must clear the old one, or a recycled
				// button would run another action.
				if (item.listener != null) {
					button.setOnClickListener(v -> item.listener.onHomeActionSelected(item));
				} else {
					button.setOnClickListener(null);
				}
			}
		}
	}

	/**
	 * A grid entry that groups sub-items under one title. The menu as a whole has no click
	 * listener, and each Item carries its own.
	 */
	public static class GridMenu implements GridItemAdapter.GridItem
	{
		public final String title;
		public final List<Item> items;
		public int priority;

		public GridMenu(final String title)
		{
			this.title = title;
			items = new ArrayList<>();
		}

		@Override public ViewType getViewType()
		{
			return ViewType.MENU;
		}

		@Override public int getPriority()
		{
			return priority;
		}

		@Nullable @Override public RecyclerArrayAdapter.OnItemClickListener<GridItemAdapter.GridItem> getOnItemClickListener()
		{
			return null;
		}

		public static class Item
		{
			public final String title, description;
			public final OnGridMenuItemSelectedListener listener;

			public Item(final String title, final String description, final OnGridMenuItemSelectedListener listener)
			{
				this.title = title;
				this.description = description;
				this.listener = listener;
			}

			interface OnGridMenuItemSelectedListener
			{
				void onGridMenuItemSelected(final Item item);
			}
		}
	}
}
