package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ExoPlayer 2.7 (a video renderer, whose old API is not served here): prepare opens the source's stream on a background thread and reports BUFFERING, then
 * READY once the first bytes arrive, or the error; release returns to IDLE. It decodes nothing.
 */
public class SimpleExoPlayer implements ExoPlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private boolean released;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        report(STATE_BUFFERING);
        ExtractorMediaSource source = (ExtractorMediaSource) mediaSource;
        new Thread(() -> {
            try (InputStream in = source.open()) {
                in.read();
                main.post(() -> report(STATE_READY));
            } catch (IOException | RuntimeException e) {
                main.post(() -> {
                    for (EventListener listener : new ArrayList<>(listeners)) {
                        listener.onPlayerError(new ExoPlaybackException(e));
                    }
                    report(STATE_IDLE);
                });
            }
        }).start();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void release() {
        report(STATE_IDLE);
        released = true;
        listeners.clear();
    }

    private void report(int state) {
        if (released) {
            return;
        }
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
