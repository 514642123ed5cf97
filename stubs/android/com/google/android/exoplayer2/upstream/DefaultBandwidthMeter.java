package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2.7 (a video renderer, whose old API is not served here): measures bandwidth; the stand-in measures nothing.
 */
public class DefaultBandwidthMeter {
}
