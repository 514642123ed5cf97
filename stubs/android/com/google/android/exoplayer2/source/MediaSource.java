package com.google.android.exoplayer2.source;

/**
 * Stand-in for ExoPlayer 2.7 (a video renderer, whose old API is not served here): what a player plays.
 */
public interface MediaSource {
}
