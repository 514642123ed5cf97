package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2.7 (a video renderer, whose old API is not served here): the playback states.
 */
public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
}
