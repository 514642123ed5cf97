package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2.7 (a video renderer, whose old API is not served here): the default track chooser.
 */
public class DefaultTrackSelector extends TrackSelector {

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
