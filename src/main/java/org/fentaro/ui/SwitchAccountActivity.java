/*
 * Hosts SwitchAccountFragment and turns the user's choice into an activity result. The fragment
 * reports a membership through onSessionMembershipSelected, which wraps it with Parceler under
 * RESULT_MEMBERSHIP and finishes; callers read it back with unpackMembershipFromResult.
 */
package org.fentaro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import org.fentaro.R;
import org.fentaro.model.Membership;
import org.parceler.Parcels;

public class SwitchAccountActivity extends ContainerActivity implements SwitchAccountFragment.Callbacks {

	public static final String RESULT_MEMBERSHIP = "membership";

	public static Intent launchIntent(Context context) {
		return new Intent(context, SwitchAccountActivity.class);
	}

	public static Membership unpackMembershipFromResult(Intent intent) {
		// Returns null when the intent carries no membership extra.
		if (intent.hasExtra(RESULT_MEMBERSHIP)) {
			return Parcels.unwrap(intent.getParcelableExtra(RESULT_MEMBERSHIP));
		} else {
			return null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configureActionBar();
		// On recreation the fragment manager restores the existing fragment, so a new one is added
		// only on first creation.
		if (savedInstanceState == null) {
			SwitchAccountFragment fragment = new SwitchAccountFragment();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, fragment)
					.commit();
		}
	}

	private void configureActionBar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar bar = getSupportActionBar();
		if (bar != null) {
			bar.setDisplayShowTitleEnabled(false);
			bar.setDisplayHomeAsUpEnabled(true);
			bar.setHomeActionContentDescription(R.string.action_back);
		}
	}

	@Override
	public void onSessionMembershipSelected(Membership membership) {
		// User has chosen a new active membership -- finish and return the new membership
		Intent intent = new Intent();
		intent.putExtra(RESULT_MEMBERSHIP, Parcels.wrap(membership));
		// RESULT_OK together with the wrapped membership is the only result this activity sets.
		setResult(RESULT_OK, intent);
		finish();
	}
}
