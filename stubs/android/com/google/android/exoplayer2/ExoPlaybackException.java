package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2.7 (a video renderer, whose old API is not served here): a playback failure.
 */
public class ExoPlaybackException extends Exception {

    ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
