/*
 * Main screen with bottom tabs. Home and account swap fragments in the container, while search
 * opens its own activity without becoming the selected tab. On first creation, a notification id
 * or data URI from the intent opens the matching screen. Each resume refreshes member status,
 * badging the account tab with the count of incomplete certificates and then syncing certificates.
 * Account fragment callbacks for a membership switch or logout return to the home tab and refresh
 * the badge.
 */
package org.fentaro.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.fentaro.R;
import org.fentaro.app.App;
import org.fentaro.app.Theme;
import org.fentaro.model.MemberStatus;
import org.fentaro.model.Membership;
import org.fentaro.tasks.MemberCertsSyncTask;
import org.fentaro.tasks.MemberStatusSyncTask;

public class MainActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener,
        AccountFragment.Callbacks {
    public static final String EXTRA_NOTIFICATION_ID = "notificationId";

    /**
     * Fragment instances are reused across tab switches; homeFragment is replaced only when the
     * session membership changes.
     */
    private HomeFragment homeFragment;
    private AccountFragment accountFragment;

    private BottomNavigationView tabs;

    /**
     * Only an id above 0 opens the notifications screen in onCreate.
     */
    public static Intent intent(Context context, long notificationId) {
        final Intent i = new Intent(context, MainActivity.class);
        i.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
        return i;
    }

    public static Intent intent(Context context, Uri uri) {
        final Intent i = new Intent(context, MainActivity.class);
        i.setData(uri);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_bar_main);

        homeFragment = new HomeFragment();
        accountFragment = new AccountFragment();

        tabs = findViewById(R.id.tabs);
        tabs.setOnNavigationItemSelectedListener(this);
        // Selecting the tab fires the listener set just above, which puts homeFragment in the
        // container, so the listener must be set first.
        tabs.setSelectedItemId(R.id.tab_home);
        Theme.applyFont(tabs, Theme.body(this));

        // A notification id above 0 takes precedence over a data URI. The URI is handed to the
        // frontend router together with the current session. Both open only on first creation.
        final long notificationId = getIntent().getLongExtra(EXTRA_NOTIFICATION_ID, 0);
        if (savedInstanceState == null && notificationId > 0) {
            startActivity(UserNotificationsActivity.intent(this, notificationId));
        } else if (savedInstanceState == null && getIntent().getData() != null) {
            getApp().getRouter().showPassthroughToFrontendUrl(this,
                    getApp().getFrontendBaseUrl(),
                    getIntent().getData().toString(),
                    getApp().getMembershipSession());
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.tab_home) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, homeFragment).commit();
            return true;
        } else if (item.getItemId() == R.id.tab_search) {
            startActivity(SearchActivity.launchIntent(this));
            return false;
        } else if (item.getItemId() == R.id.tab_account) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, accountFragment).commit();
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getApp() != null) {
            updateMemberStatus(getApp());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The selected tab is saved under "tab". On restore, selecting it again runs the listener,
        // which replaces the container with that tab's fragment. An id of 0, the getInt default,
        // means nothing to restore.
        outState.putInt("tab", tabs.getSelectedItemId());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        int tabId = savedInstanceState.getInt("tab");
        if (tabId != 0) {
            tabs.setSelectedItemId(tabId);
        }
    }

    @Override
    public void onSessionMembershipSelected(Membership membership) {
        if (getApp() != null) {
            // A new HomeFragment rebuilds home content for the new membership, and selecting the
            // home tab puts it in the container.
            homeFragment = new HomeFragment();
            tabs.setSelectedItemId(R.id.tab_home);

            updateMemberStatus(getApp());
        }
    }

    @Override
    public void onLogout() {
        // updateMemberStatus runs after logout, so the badge is removed once the session has no
        // user membership.
        getApp().logoutAndGoHome(MainActivity.this);
        updateMemberStatus(getApp());
        tabs.setSelectedItemId(R.id.tab_home);
    }

    private void updateMemberStatus(App app) {
        // Status syncs only when the session user has a userMembershipId above 0; otherwise the
        // badge is removed. For example, 3 incomplete certs shows a badge of 3, and 0 removes it.
        // The certificate sync starts only after a successful status sync, and its result is
        // ignored.
        if (app.getSessionUser() != null && app.getSessionUser().userMembershipId > 0) {
            app.run(new MemberStatusSyncTask(), MainActivity.this, (result) -> {
                if (result.isSuccess()) {
                    final MemberStatus memberStatus = result.getResult();

                    if (memberStatus.incompleteCerts == 0) {
                        tabs.removeBadge(R.id.tab_account);
                    } else {
                        tabs.getOrCreateBadge(R.id.tab_account).setNumber(memberStatus.incompleteCerts);
                    }

                    app.run(new MemberCertsSyncTask(), this, certsResult -> {
                    });
                }
            });
        } else {
            tabs.removeBadge(R.id.tab_account);
        }
    }
}
