package com.google.android.exoplayer2.extractor;

/**
 * Stand-in for ExoPlayer 2.7 (a video renderer, whose old API is not served here): the default container format readers.
 */
public class DefaultExtractorsFactory implements ExtractorsFactory {
}
