/*
 * Builds the toolbar: one button for each DrawingMode, in MODES order, plus undo and menu, each
 * passing its press to the Callbacks found on attach. Picking a mode first updates how the buttons
 * look and then reports the mode. The view starts with POINTER shown. getTooltips pairs each
 * button with its help text and needs the view to have been created.
 */
package com.soltevex.whiteboard.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.soltevex.whiteboard.DrawingMode;
import com.soltevex.whiteboard.R;
import com.soltevex.whiteboard.WhiteboardTooltip;

import java.util.ArrayList;
import java.util.List;

/**
 * The tool buttons, with the chosen one shown, then undo (a long press clears the board) and the
 * menu.
 */
public class ToolbarFragment extends Fragment {

    public interface Callbacks {
        void onToolbarModeChanged(DrawingMode mode);

        void onUndoButtonPressed();

        void onUndoButtonLongPressed();

        void onMenuButtonPressed();
    }

    /**
     * MODES, MODE_BUTTONS and MODE_TIPS are parallel arrays: entry i of each belongs to the same
     * tool, so they must keep the same length and order.
     */
    private static final DrawingMode[] MODES = {DrawingMode.POINTER, DrawingMode.PENCIL, DrawingMode.LINE,
            DrawingMode.RECORD, DrawingMode.ERASE};
    private static final int[] MODE_BUTTONS = {R.id.toolbar_btn_pointer, R.id.toolbar_btn_pencil,
            R.id.toolbar_btn_line, R.id.toolbar_btn_record, R.id.toolbar_btn_erase};
    private static final int[] MODE_TIPS = {R.string.wb_help_pointer, R.string.wb_help_pencil,
            R.string.wb_help_line, R.string.wb_help_record, R.string.wb_help_erase};

    private Callbacks callbacks;
    private View[] modeButtons;
    private View btnUndo;
    private View btnMenu;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wb_toolbar, container, false);
        modeButtons = new View[MODES.length];
        for (int i = 0; i < MODES.length; i++) {
            // Copied for each pass of the loop so each click listener keeps its own mode.
            DrawingMode mode = MODES[i];
            modeButtons[i] = view.findViewById(MODE_BUTTONS[i]);
            modeButtons[i].setOnClickListener(v -> {
                showMode(mode);
                callbacks.onToolbarModeChanged(mode);
            });
        }
        btnUndo = view.findViewById(R.id.toolbar_btn_undo);
        btnUndo.setOnClickListener(v -> callbacks.onUndoButtonPressed());
        btnUndo.setOnLongClickListener(v -> {
            callbacks.onUndoButtonLongPressed();
            // Returning true consumes the long press, so releasing it does not also report a plain
            // click.
            return true;
        });
        btnMenu = view.findViewById(R.id.toolbar_btn_menu);
        btnMenu.setOnClickListener(v -> callbacks.onMenuButtonPressed());
        // Only the look is set here; no callback is made, so the host is not told of this starting
        // mode.
        showMode(DrawingMode.POINTER);
        return view;
    }

    private void showMode(DrawingMode mode) {
        for (int i = 0; i < MODES.length; i++) {
            // Selected state and alpha change together: the chosen tool at full strength, the rest
            // at half.
            modeButtons[i].setSelected(MODES[i] == mode);
            modeButtons[i].setAlpha(MODES[i] == mode ? 1f : 0.5f);
        }
    }

    public List<WhiteboardTooltip> getTooltips() {
        List<WhiteboardTooltip> tooltips = new ArrayList<>();
        for (int i = 0; i < MODES.length; i++) {
            tooltips.add(new WhiteboardTooltip(modeButtons[i], MODE_TIPS[i], Gravity.BOTTOM));
        }
        tooltips.add(new WhiteboardTooltip(btnUndo, R.string.wb_help_undo, Gravity.BOTTOM));
        tooltips.add(new WhiteboardTooltip(btnMenu, R.string.wb_help_menu, Gravity.BOTTOM));
        return tooltips;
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
