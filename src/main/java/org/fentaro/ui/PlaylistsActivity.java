/*
 * Hosts a PlaylistsFragment under a toolbar with a back arrow. The fragment gets a criteria that
 * matches playlist_user_membership_id to the session user's membership id, along with true as its
 * second argument.
 */
package org.fentaro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import org.fentaro.R;
import org.fentaro.repository.common.Criteria;

/**
 * Shows the playlists of the session user's membership.
 */
public class PlaylistsActivity extends ContainerActivity {

    /**
     * Explicit intent with no extras; the activity reads the user from the app session.
     */
    public static Intent intent(Context context) {
        return new Intent(context, PlaylistsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.playlists_my_playlists, getString(R.string.playlist_plural)));
            actionBar.setHomeActionContentDescription(R.string.action_back);
        }

        PlaylistsFragment playlistsFragment = PlaylistsFragment.newInstance(
                Criteria.equals("playlist_user_membership_id", getApp().getSessionUser().userMembershipId),
                true
        );

        // Committed on every onCreate, including recreation, replacing whatever the container
        // held.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, playlistsFragment)
                .commit();
    }

}
