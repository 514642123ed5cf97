/*
 * Builds the playback controls and turns frame numbers into the time label. Dragging the seek bar,
 * updateTime and the step button all go through onTimeChanged, which refreshes the label and then
 * calls the host. The play button only asks the host to toggle; the host sets the button's text
 * back through updateIsPlaying.
 */
package com.soltevex.whiteboard.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.soltevex.whiteboard.R;
import com.soltevex.whiteboard.WhiteboardTooltip;

import java.util.ArrayList;
import java.util.List;

/**
 * Play/pause, a scrubber over the frames 0 to NUM_FRAMES - 1, the time, and a step forward. The
 * editor's time moves only through onTransportTimeChanged, which every change of time here calls,
 * whether the user or updateTime made it.
 */
public class TransportFragment extends Fragment {

    public interface Callbacks {
        void onTransportPlaybackToggled(boolean didInitiate);

        void onTransportTimeChanged(int progress);
    }

    private Callbacks callbacks;
    private Button btnPlay;
    private SeekBar seekBar;
    private TextView timeLabel;
    private Button btnStep;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wb_transport, container, false);
        btnPlay = view.findViewById(R.id.transport_btn_play);
        seekBar = view.findViewById(R.id.transport_seek_bar);
        timeLabel = view.findViewById(R.id.transport_time);
        btnStep = view.findViewById(R.id.transport_btn_step);
        // setMax is inclusive, so frames run 0 through NUM_FRAMES - 1; with NUM_FRAMES 100 the
        // last frame is 99.
        seekBar.setMax(WhiteboardFragment.NUM_FRAMES - 1);
        btnPlay.setOnClickListener(v -> callbacks.onTransportPlaybackToggled(true));
        btnStep.setOnClickListener(v -> stepForward());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes made in code are reported by updateTime itself.
                if (fromUser) {
                    onTimeChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Only the label is set here; the host is not told of frame 0.
        showTime(0);
        return view;
    }

    /**
     * Moves to frame and reports it through onTransportTimeChanged before returning, even when the
     * frame is the current one.
     */
    public void updateTime(int frame) {
        // This change arrives at the listener with fromUser false, so the direct call below is its
        // only report.
        seekBar.setProgress(frame);
        onTimeChanged(frame);
    }

    /**
     * Only the button text changes; playback itself is run by the host.
     */
    public void updateIsPlaying(boolean isPlaying) {
        btnPlay.setText(isPlaying ? R.string.wb_transport_pause : R.string.wb_transport_play);
    }

    public void stepForward() {
        // Stops at the last frame rather than wrapping: with max 99 and progress 99, min(100, 99)
        // reports frame 99 again.
        updateTime(Math.min(seekBar.getProgress() + 1, seekBar.getMax()));
    }

    public List<WhiteboardTooltip> getTooltips() {
        List<WhiteboardTooltip> tooltips = new ArrayList<>();
        tooltips.add(new WhiteboardTooltip(btnPlay, R.string.wb_help_play, Gravity.TOP));
        tooltips.add(new WhiteboardTooltip(seekBar, R.string.wb_help_timeline, Gravity.TOP));
        tooltips.add(new WhiteboardTooltip(btnStep, R.string.wb_help_step, Gravity.TOP));
        return tooltips;
    }

    private void onTimeChanged(int frame) {
        showTime(frame);
        callbacks.onTransportTimeChanged(frame);
    }

    private void showTime(int frame) {
        // Dividing the frame by FRAMES_PER_SECOND gives seconds, and the float cast keeps the
        // fraction: frame 15 at 10 frames per second shows 1.5, not 1.
        timeLabel.setText(getString(R.string.wb_transport_time, frame / (float) WhiteboardFragment.FRAMES_PER_SECOND));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is checked before the parent fragment, so it wins if both implement
        // Callbacks.
        if (getActivity() instanceof Callbacks) {
            callbacks = (Callbacks) getActivity();
        } else if (getParentFragment() instanceof Callbacks) {
            callbacks = (Callbacks) getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        callbacks = null;
        super.onDetach();
    }
}
