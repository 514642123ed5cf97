package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2.7 (a video renderer, whose old API is not served here): chooses the tracks a player renders.
 */
public abstract class TrackSelector {
}
