/*
 * Opens the shares screen for a single whiteboard. intent() wraps the whiteboard with Parceler
 * into an extra; onCreate unwraps it, uses its title for the window, enables up navigation, and
 * places a WhiteboardSharesFragment for it in the container.
 */
package org.fentaro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import org.fentaro.R;
import org.fentaro.model.Whiteboard;
import org.parceler.Parcels;

public class WhiteboardSharesActivity extends ContainerActivity
{
    /**
     * Extra key written by intent() and read back in onCreate.
     */
    public static final String EXTRA_WHITEBOARD = "whiteboard";

    public static Intent intent(Context context, Whiteboard whiteboard)
    {
        Intent intent = new Intent(context, WhiteboardSharesActivity.class);
        intent.putExtra(EXTRA_WHITEBOARD, Parcels.wrap(whiteboard));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Expects the extra set by intent(); the title of the unwrapped whiteboard is read
        // straight after.
        Whiteboard whiteboard = Parcels.unwrap(intent.getParcelableExtra(EXTRA_WHITEBOARD));

        setTitle(whiteboard.title);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeActionContentDescription(R.string.action_back);
        }

        // The fragment is replaced on every onCreate, so a recreated activity gets a fresh
        // fragment built from the intent.
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.container, WhiteboardSharesFragment.newInstance(whiteboard))
            .commit();
    }
}
