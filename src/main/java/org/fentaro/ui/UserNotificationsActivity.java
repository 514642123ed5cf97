/*
 * Hosts UserNotificationsFragment in the container and sets up the up button and the screen title.
 * The static intent method puts the notification id into the launch intent, and onCreate reads it
 * back, falling back to 0, before handing it to the fragment.
 */
package org.fentaro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import org.fentaro.R;

public class UserNotificationsActivity extends ContainerActivity {

    public static final String EXTRA_NOTIFICATION_ID = "notificationId";

    public static Intent intent(Context context, long notificationId) {
        Intent intent = new Intent(context, UserNotificationsActivity.class);
        intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeActionContentDescription(R.string.action_back);
        }

        setTitle(getString(R.string.user_notifications_title));

        // A missing extra gives 0, and the fragment only opens a notification when the id is
        // greater than 0.
        long notificationId = getIntent().getLongExtra(EXTRA_NOTIFICATION_ID, 0);

        // This runs on every onCreate, recreation included, so the container always gets a new
        // fragment built from the intent's id.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, UserNotificationsFragment.newInstance(notificationId))
                .commit();
    }

}
