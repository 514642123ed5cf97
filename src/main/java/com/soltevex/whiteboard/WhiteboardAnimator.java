/*
 * Drives frame-by-frame playback by repeatedly posting a runnable on a Handler, one step per
 * WhiteboardFragment.FRAME_DURATION_MILLIS, up to frame 360. The Callbacks listener can veto each
 * tick, receives each new frame, and is told whenever playback starts or stops. The runnable
 * reports currentTime + 1 but never assigns currentTime itself, so the frame only advances when
 * the listener calls setCurrentTime.
 */
package com.soltevex.whiteboard;

import android.os.Handler;

import com.soltevex.whiteboard.ui.WhiteboardFragment;

public class WhiteboardAnimator {
    private int currentTime;
    private boolean isPlaying;

    private Handler playbackHandler;
    private Runnable playbackRunnable;

    private Callbacks callbacks;

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime, boolean animated) {
        this.currentTime = currentTime;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void startPlayback() {
        // Starting at frame 360 returns at once, leaving isPlaying unchanged and sending no
        // callback.
        if (currentTime == 360) {
            return;
        }
        isPlaying = true;

        // Removing the pending runnable first means a repeated start does not leave two tick
        // chains running.
        playbackHandler.removeCallbacks(playbackRunnable);

        playbackHandler.post(playbackRunnable);

        callbacks.timelineDidTogglePlayback(isPlaying);
    }

    public void stopPlayback() {
        isPlaying = false;

        playbackHandler.removeCallbacks(playbackRunnable);

        callbacks.timelineDidTogglePlayback(isPlaying);
    }

    public WhiteboardAnimator(Callbacks callbacks) {
        this.callbacks = callbacks;
        // new Handler() binds to the Looper of the constructing thread, so the animator must be
        // built on a thread that has one.
        this.playbackHandler = new Handler();
        playbackRunnable = () -> {
            // check state
            if (!isPlaying || playbackHandler == null) {
                return;
            }

            // For example, at 359 the next frame is 360 and is reported; once currentTime reaches
            // 360, or the listener vetoes, playback stops and the listener gets false.
            if (currentTime < 360) {
                int nextFrame = currentTime + 1;
                // check if we can move on
                if (callbacks.timelineShouldTick(nextFrame)) {
                    this.callbacks.timelineDidTick(currentTime + 1, false);
                    playbackHandler.postDelayed(playbackRunnable, WhiteboardFragment.FRAME_DURATION_MILLIS);
                    return;
                }
            }

            stopPlayback();
        };
    }

    public interface Callbacks {
        void timelineDidTick(int newFrame, boolean jumped);
        void timelineDidTogglePlayback(boolean isPlaying);
        boolean timelineShouldTick(int nextFrame);
    }
}
