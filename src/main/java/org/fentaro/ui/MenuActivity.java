/*
 * Hosts SwitchAccountFragment and returns the membership chosen there to the caller as an activity
 * result. Callers read it with unpackResult, which returns null when the result intent is null.
 */
package org.fentaro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import org.fentaro.R;
import org.fentaro.model.Membership;
import org.parceler.Parcels;

public class MenuActivity extends ContainerActivity implements SwitchAccountFragment.Callbacks {
    /**
     * The key is private, so unpackResult is the only way other classes read the returned
     * membership.
     */
    private static final String EXTRA_MEMBERSHIP_RESULT = "membership_result";

    public static Intent launchIntent(Context context) {
        return new Intent(context, MenuActivity.class);
    }

    public static Membership unpackResult(Intent data) {
        Membership membership = null;
        if (data != null) {
            membership = Parcels.unwrap(data.getParcelableExtra(
                    EXTRA_MEMBERSHIP_RESULT));
        }
        return membership;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        configureActionBar();

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, new SwitchAccountFragment())
                    .commit();
        }
    }

    private void configureActionBar() {
        // The layout's toolbar becomes the action bar; its title is hidden and the up button gets
        // a back description.
        setSupportActionBar(findViewById(R.id.toolbar));

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeActionContentDescription(R.string.action_back);
        }
    }

    @Override
    public void onSessionMembershipSelected(Membership membership) {
        // The chosen membership is wrapped with Parceler under the result key, then the activity
        // finishes with RESULT_OK.
        Intent data = new Intent();
        data.putExtra(EXTRA_MEMBERSHIP_RESULT, Parcels.wrap(membership));
        setResult(RESULT_OK, data);
        finish();
    }
}
