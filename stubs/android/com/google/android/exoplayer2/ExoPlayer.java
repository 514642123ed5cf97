package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Stand-in for ExoPlayer 2.7 (a video renderer, whose old API is not served here): a player and what it tells its listeners.
 */
public interface ExoPlayer extends Player {

    interface EventListener {
        void onTimelineChanged(Timeline timeline, Object manifest, int reason);
        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);
        void onLoadingChanged(boolean isLoading);
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
        void onRepeatModeChanged(int repeatMode);
        void onShuffleModeEnabledChanged(boolean shuffleModeEnabled);
        void onPlayerError(ExoPlaybackException error);
        void onPositionDiscontinuity(int reason);
        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);
        void onSeekProcessed();
    }
}
