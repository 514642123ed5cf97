package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2.7 (a video renderer, whose old API is not served here): a type the listener names; the stand-in reports none.
 */
public class TrackSelectionArray {
}
