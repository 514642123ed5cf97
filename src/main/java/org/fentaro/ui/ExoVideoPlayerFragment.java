/*
 * Embeds a video player whose URL, resize mode and controller flag arrive through the fragment's
 * arguments bundle. newInstance writes the bundle, onCreate reads it back, onCreateView builds the
 * player view from those settings, and onViewCreated builds the media source and player and starts
 * playback. A player listener tells the host Activity or parent Fragment, found in onAttach, the
 * first time playback becomes ready. The player is released when the view is destroyed.
 */
package org.fentaro.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public class ExoVideoPlayerFragment extends Fragment {

    /**
     * These bundle keys are shared by newInstance and onCreate; renaming a key on only one side
     * leaves the field at its default.
     */
    public static final String ARG_VIDEO_URL = "url";
    public static final String ARG_RESIZE_MODE = "resizeMode";
    public static final String ARG_USE_CONTROLLER = "useController";

    public interface Callbacks {

        /**
         * Called with the view holding the player the first time that player reaches the ready
         * state.
         */
        void onVideoReady(SimpleExoPlayerView simpleExoPlayerView);
    }

    /**
     * Settings travel in the arguments Bundle rather than in fields, so the system can recreate
     * the fragment through the empty constructor with the same settings.
     */
    public static ExoVideoPlayerFragment newInstance(String url, int resizeMode, boolean useController) {
        ExoVideoPlayerFragment fragment = new ExoVideoPlayerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_VIDEO_URL, url);
        args.putInt(ARG_RESIZE_MODE, resizeMode);
        args.putBoolean(ARG_USE_CONTROLLER, useController);
        fragment.setArguments(args);
        return fragment;
    }

    private SimpleExoPlayer player;
    private String videoUrl;
    private int resizeMode;
    private boolean useController;
    /**
     * Guards the ready callback so it fires only on the first STATE_READY, not again after each
     * rebuffer or seek.
     */
    private boolean reportedReady;
    private SimpleExoPlayerView videoView;
    private Callbacks callbacks;

    public ExoVideoPlayerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the fields keep their defaults: a null URL, resize mode 0 and no
        // controller.
        if(args != null) {
            videoUrl = args.getString(ARG_VIDEO_URL);
            resizeMode = args.getInt(ARG_RESIZE_MODE);
            useController = args.getBoolean(ARG_USE_CONTROLLER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The player view is created in code rather than inflated, so its resize mode and
        // controller flag come straight from the arguments.
        videoView = new SimpleExoPlayerView(getContext());
        videoView.setResizeMode(resizeMode);
        videoView.setUseController(useController);
        return videoView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Create MediaSource
        String userAgent = "sample-coach-android";
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(view.getContext(), userAgent);
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // Uri.parse needs a non-null videoUrl, so the fragment must be created with a URL.
        MediaSource videoSource = new ExtractorMediaSource(Uri.parse(videoUrl), dataSourceFactory, extractorsFactory, null, null);

        // 1. Create a default TrackSelector
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

        // 2. Create the player
        player = ExoPlayerFactory.newSimpleInstance(getContext(), trackSelector);
        player.addListener(new ExoPlayer.EventListener() {

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // For example, the sequence buffering, ready, buffering, ready calls onVideoReady
                // only at the first ready.
                if(Player.STATE_READY == playbackState && !reportedReady) {
                    reportedReady = true;
                    if(callbacks != null) callbacks.onVideoReady(videoView);
                }
            }

            // The remaining events are required by the listener interface and are ignored.
            @Override public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {}
            @Override public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}
            @Override public void onLoadingChanged(boolean isLoading) {}
            @Override public void onPlayerError(ExoPlaybackException error) {}
            @Override public void onPositionDiscontinuity(int reason) {}
            @Override public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}
            @Override public void onSeekProcessed() {}
            @Override public void onRepeatModeChanged(int repeatMode) {}
            @Override public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}
        });
        videoView.setPlayer(player);

        // Prepare the player with the source.
        player.prepare(videoSource);
        player.setPlayWhenReady(true);
        // Resetting the flag here lets a recreated view report ready once for its new player.
        reportedReady = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player is tied to the view's lifetime, so it is released here and a new one is built
        // in the next onViewCreated.
        player.release();
    }

    @Override
    public void onAttach(Context context) {
        // The Activity is tried first, then the parent fragment. If neither implements Callbacks,
        // callbacks stays null and readiness goes unreported.
        super.onAttach(context);

        //Attempt to link with parent Activity
        if (getActivity() instanceof Callbacks)
            callbacks = (Callbacks) getActivity();

            //Otherwise, attempt to link with parent Fragment
        else if (getParentFragment() != null && getParentFragment() instanceof Callbacks)
            callbacks = (Callbacks) getParentFragment();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the listener does not call into a host the fragment has left.
        callbacks = null;
    }
}
