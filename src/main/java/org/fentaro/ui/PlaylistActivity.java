/*
 * Hosts a playlist screen inside a container whose back handling is delegated to the hosted
 * fragment. The launchIntent overloads pack the playlist with Parceler together with an edit flag
 * and a selected content id, defaulting to false and 0L. The intent extras are read and the
 * fragment is created only on the first creation of the activity. A restored activity keeps the
 * fragment the fragment manager brings back.
 */
package org.fentaro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import org.fentaro.R;
import org.fentaro.model.Playlist;
import org.parceler.Parcels;

public class PlaylistActivity extends ContainerActivity {
    public static final String EXTRA_PLAYLIST = "playlist";
    public static final String EXTRA_ALLOW_EDIT = "allow_edit";
    public static final String EXTRA_CONTENT_ID = "content_i";

    public static Intent launchIntent(Context context, Playlist playlist) {
        return launchIntent(context, playlist, 0L, false);
    }

    public static Intent launchIntent(Context context, Playlist playlist, long selectedContentId) {
        return launchIntent(context, playlist, selectedContentId, false);
    }

    public static Intent launchIntent(Context context, Playlist playlist, boolean allowEdit) {
        return launchIntent(context, playlist, 0L, allowEdit);
    }

    /**
     * All three extras are always written, so the read side never needs to tell an absent extra
     * from a default value.
     */
    private static Intent launchIntent(Context context, Playlist playlist, long selectedContentId, boolean allowEdit) {
        Intent intent = new Intent(context, PlaylistActivity.class);
        intent.putExtra(EXTRA_PLAYLIST, Parcels.wrap(playlist));
        intent.putExtra(EXTRA_ALLOW_EDIT, allowEdit);
        intent.putExtra(EXTRA_CONTENT_ID, selectedContentId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        configureActionBar();

        // After recreation the fragment manager already restores the fragment, so the extras are
        // read and the fragment is built only when there is no saved state.
        if (savedInstanceState == null) {
            Playlist playlist = Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_PLAYLIST));
            boolean allowEdit = getIntent().getBooleanExtra(EXTRA_ALLOW_EDIT, false);
            long selectedContentId = getIntent().getLongExtra(EXTRA_CONTENT_ID, 0L);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, PlaylistFragment.newInstance(playlist, selectedContentId, allowEdit))
                    .commit();
        }
    }

    /**
     * The toolbar title is hidden and the home button acts as an up arrow announced with the back
     * string.
     */
    private void configureActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);

            actionBar.setHomeActionContentDescription(R.string.action_back);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment's onBackPressed returning true lets the default back run; returning false
        // means the fragment handled it. The cast assumes the container holds a PlaylistFragment,
        // and with no fragment the default back runs.
        PlaylistFragment fragment = (PlaylistFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            if (fragment.onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
