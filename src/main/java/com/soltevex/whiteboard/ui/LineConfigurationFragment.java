/*
 * Builds the pen-settings panel and keeps one LineDrawingConfiguration as the current choice.
 * onCreateView adds a swatch for each configured colour and a button for each width and stroke
 * type. Each click passes its own value, plus the other two current values, to select, which makes
 * a fresh configuration, shows it and reports it. setLineDrawingConfiguration must be called after
 * the view exists and before any click, since the click handlers and showSelection read config and
 * the child views.
 */
package com.soltevex.whiteboard.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.soltevex.whiteboard.LineDrawingConfiguration;
import com.soltevex.whiteboard.R;
import com.soltevex.whiteboard.WhiteboardConfiguration;
import com.soltevex.whiteboard.util.UIUtils;

/**
 * Pen settings: the configured line colours, three widths and solid or dashed. Each pick hands a
 * new configuration to onLineSelected; the chosen settings are shown at full strength.
 */
public class LineConfigurationFragment extends Fragment {

    public interface Callbacks {
        void onLineSelected(LineDrawingConfiguration config);
    }

    /**
     * Widths in dp, matched to WIDTH_LABELS by index; showSelection compares config.strokeWidth
     * with these exactly, so a width not listed here leaves every width button dimmed.
     */
    private static final float[] WIDTHS = {2f, 4f, 8f};
    private static final int[] WIDTH_LABELS = {R.string.wb_line_thin, R.string.wb_line_medium, R.string.wb_line_thick};
    /**
     * The index is the strokeType value, so the button order must stay solid then dashed.
     */
    private static final int[] TYPE_LABELS = {R.string.wb_line_solid, R.string.wb_line_dashed};

    private Callbacks callbacks;
    private LineDrawingConfiguration config;
    private int[] colors;
    private ViewGroup colorsView;
    private ViewGroup widthsView;
    private ViewGroup typesView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wb_line_configuration, container, false);
        colorsView = view.findViewById(R.id.line_config_colors);
        widthsView = view.findViewById(R.id.line_config_widths);
        typesView = view.findViewById(R.id.line_config_types);
        int size = Math.round(UIUtils.dipToPx(32, getResources()));
        int margin = Math.round(UIUtils.dipToPx(4, getResources()));
        colors = WhiteboardConfiguration.getConfiguration().getLineColors(getContext());
        for (int color : colors) {
            View swatch = new View(getContext());
            swatch.setBackgroundColor(color);
            // config is read when the swatch is clicked, so the pick keeps whatever width and type
            // are current then.
            swatch.setOnClickListener(v -> select(color, config.strokeWidth, config.strokeType));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            colorsView.addView(swatch, params);
        }
        for (int i = 0; i < WIDTHS.length; i++) {
            float width = WIDTHS[i];
            widthsView.addView(button(WIDTH_LABELS[i], v -> select(config.color, width, config.strokeType)));
        }
        for (int i = 0; i < TYPE_LABELS.length; i++) {
            // Copied into a local so each button's lambda keeps its own index.
            int type = i;
            typesView.addView(button(TYPE_LABELS[i], v -> select(config.color, config.strokeWidth, type)));
        }
        return view;
    }

    private Button button(int label, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setOnClickListener(listener);
        return button;
    }

    public void setLineDrawingConfiguration(LineDrawingConfiguration config) {
        this.config = config;
        showSelection();
    }

    /**
     * A new object is built instead of changing config, so a configuration already passed to
     * onLineSelected is not altered by later picks.
     */
    private void select(int color, float strokeWidth, int strokeType) {
        LineDrawingConfiguration selected = new LineDrawingConfiguration();
        selected.color = color;
        selected.strokeWidth = strokeWidth;
        selected.strokeType = strokeType;
        setLineDrawingConfiguration(selected);
        // Relies on onAttach having found Callbacks in the activity or the parent fragment.
        callbacks.onLineSelected(selected);
    }

    private void showSelection() {
        for (int i = 0; i < colors.length; i++) {
            // Child i is colors[i] because onCreateView added one swatch per colour in order; the
            // match is exact, so equal colours light up together.
            colorsView.getChildAt(i).setAlpha(colors[i] == config.color ? 1f : 0.3f);
        }
        for (int i = 0; i < WIDTHS.length; i++) {
            widthsView.getChildAt(i).setAlpha(WIDTHS[i] == config.strokeWidth ? 1f : 0.5f);
        }
        for (int i = 0; i < TYPE_LABELS.length; i++) {
            typesView.getChildAt(i).setAlpha(i == config.strokeType ? 1f : 0.5f);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is checked first, so it wins when both it and the parent fragment implement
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
