/*
 * Hosts the playlist sections screen, handing it the playlist from the launching intent and
 * returning the latest changed playlist as the activity result. launchIntent and
 * unpackPlaylistFromResult are the two ends of that exchange. onPlaylistChanged replaces the
 * result each time the fragment reports a change, and the result is kept in the saved instance
 * state.
 */
package org.fentaro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import org.fentaro.R;
import org.fentaro.model.Playlist;
import org.parceler.Parcels;

public class PlaylistSectionsActivity extends ContainerActivity implements PlaylistSectionsFragment.Callbacks {

    public static final String EXTRA_PLAYLIST = "playlist";
    public static final String RESULT_PLAYLIST = "result_playlist";
    private Intent result;

    public static Intent launchIntent(Context context, Playlist playlist) {
        Intent intent = new Intent(context, PlaylistSectionsActivity.class);
        intent.putExtra(EXTRA_PLAYLIST, Parcels.wrap(playlist));
        return intent;
    }

    public static Playlist unpackPlaylistFromResult(Intent result){
        // Returns null when the result intent carries no playlist, meaning no change was reported.
        if(result.hasExtra(RESULT_PLAYLIST)){
            return Parcels.unwrap(result.getParcelableExtra(RESULT_PLAYLIST));
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureActionBar();
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, and adding it again would place a second copy.
        if (savedInstanceState == null) {
            Playlist playlist = Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_PLAYLIST));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, PlaylistSectionsFragment.newInstance(playlist)).commit();
        } else {
            // A result set before recreation is set again, as the new instance starts without it.
            result = savedInstanceState.getParcelable(RESULT_PLAYLIST);
            if (result != null) setResult(Activity.RESULT_OK, result);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null result is saved as well and reads back as null, so no result is set on restore.
        outState.putParcelable(RESULT_PLAYLIST, result);
    }

    private void configureActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // The title is hidden and an Up arrow shown, described as back for accessibility.
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeActionContentDescription(R.string.action_back);
        }
    }

    @Override
    public void onPlaylistChanged(Playlist playlist) {
        // A fresh intent each time, so only the last reported playlist is returned.
        result = new Intent();
        result.putExtra(RESULT_PLAYLIST,Parcels.wrap(playlist));
        setResult(Activity.RESULT_OK,result);
    }
}
