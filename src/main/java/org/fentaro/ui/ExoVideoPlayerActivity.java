/*
 * Plays a single video in its own screen. launchIntent stores the URL as the intent's data URI.
 * onCreate builds an extractor-based media source from that URI, creates a player with adaptive
 * track selection, attaches it to the layout's player view and starts playback at once. The player
 * lives from onCreate until onDestroy, where it is released.
 */
package org.fentaro.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import org.fentaro.R;

public class ExoVideoPlayerActivity extends AppCompatActivity {

    private SimpleExoPlayer mPlayer;

    public static Intent launchIntent(Context context, String videoUrl) {
        Intent intent = new Intent(context, ExoVideoPlayerActivity.class);
        // A null URL leaves the intent without data, so getIntent().getData() in onCreate returns
        // null for the media source.
        if(videoUrl != null) intent.setData(Uri.parse(videoUrl));
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exo_video_player);

        //Create MediaSource
        String userAgent = "coach-android";
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // The two null arguments are the event handler and listener, so load events from this
        // source are not reported anywhere here.
        MediaSource videoSource = new ExtractorMediaSource(getIntent().getData(), dataSourceFactory, extractorsFactory, null, null);

        // 1. Create a default TrackSelector
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Adaptive selection uses the bandwidth meter's estimates to choose among the available
        // video track variants.
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

        // 2. Create the player
        mPlayer =
                ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        SimpleExoPlayerView simpleExoPlayerView = findViewById(R.id.video_view);
        simpleExoPlayerView.setPlayer(mPlayer);

        // Prepare the mPlayer with the source.
        mPlayer.prepare(videoSource);
        // Playback begins as soon as enough data is buffered, without waiting for a user tap.
        mPlayer.setPlayWhenReady(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release frees the player's decoders and threads; the player created in onCreate must not
        // be used after this.
        mPlayer.release();
    }
}
