package com.google.android.exoplayer2.extractor;

/**
 * Stand-in for ExoPlayer 2.7 (a video renderer, whose old API is not served here): container format readers.
 */
public interface ExtractorsFactory {
}
