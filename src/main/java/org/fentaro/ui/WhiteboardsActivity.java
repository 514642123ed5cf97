/*
 * Hosts three whiteboard tabs: the user's own boards, the system boards of the user's membership,
 * and boards shared with the user. Each page builds its fragment only through createFragment. On
 * each resume the activity syncs the active membership's whiteboards and then the received shares,
 * refreshes the pages only after the second sync reports back, and records a page view.
 */
package org.fentaro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import org.fentaro.R;
import org.fentaro.repository.WhiteboardQuery;
import org.fentaro.repository.common.Criteria;
import org.fentaro.tasks.ContentSharesSyncTask;
import org.fentaro.tasks.MembershipWhiteboardsSyncTask;

public class WhiteboardsActivity extends TabbedPagerActivity {

    /**
     * The activity needs no extras, so the intent carries only its class.
     */
    public static Intent intent(Context context) {
        return new Intent(context, WhiteboardsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getSupportActionBar() returns null when the theme provides no action bar, so the title
        // is set only when there is one.
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(R.string.title_activity_whiteboards);
        }

            // The order of the addPage calls sets the tab order.
            addPage(
                    new PageAdapter.Page(R.string.whiteboards_tab_my_whiteboards, null) {
                        @Override
                        Fragment createFragment() {
                             return WhiteboardsFragment.newInstance(
                                     WhiteboardQuery.ownedBy(getApp().getSessionUser()), true);
                        }
                    }
            );
            addPage(
                    new PageAdapter.Page(R.string.whiteboards_tab_system_whiteboards, null) {
                        @Override
                        Fragment createFragment() {
                            // System boards are limited to the session user's membership; passing
                            // false hides the create row and the per-row menu.
                            return WhiteboardsFragment.newInstance(
                                    Criteria.and(
                                            Criteria.equals("whiteboard_is_system", true),
                                            Criteria.equals("whiteboard_membership_id", getApp().getSessionUser().membershipId)
                                    ), false);
                        }
                    }
            );

            addPage(
                    new PageAdapter.Page(R.string.whiteboards_tab_shared_whiteboards, null) {
                        @Override
                        Fragment createFragment() {
                            return SharedWhiteboardsFragment.newInstance();
                        }
                    }
            );
    }

    @Override
    protected void onResume() {
        super.onResume();

        syncWhiteboards();

        getApp().getAnalytics().trackPage(this, getApp().getMembershipService().getActiveMembership().title, "Whiteboards", null);
    }

    /**
     * The received-shares sync starts only inside the first task's result callback, so the two
     * syncs run in sequence and refreshPages sees what both stored.
     */
    private void syncWhiteboards() {
        long membershipId = getApp().getMembershipService().getActiveMembership().membershipId;
        run(new MembershipWhiteboardsSyncTask(membershipId), result -> {
            run(new ContentSharesSyncTask.Received(), result2 -> {
                refreshPages();
            });

        });

    }
}
