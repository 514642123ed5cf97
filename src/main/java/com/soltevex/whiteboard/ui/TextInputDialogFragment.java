/*
 * Shows an AlertDialog holding a single text field, and takes its title, hint, starting text and
 * positive-button label from a Config carried in the fragment arguments. newInstance wraps the
 * Config with Parcels, onCreate unwraps it, and onCreateDialog builds the dialog, with
 * inflateLayout filling in the EditText and keeping a reference to it. Pressing the positive
 * button sends the current text to the Callbacks found in onAttach, which is the hosting activity
 * first and otherwise the parent fragment. onDetach clears the Callbacks.
 */
package com.soltevex.whiteboard.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.soltevex.whiteboard.R;
import org.parceler.Parcel;
import org.parceler.Parcels;

public class TextInputDialogFragment extends DialogFragment {

    public static final String ARG_CONFIG = "config";

    private Callbacks callbacks;
    /**
     * Stays null when there are no arguments, yet onCreateDialog and inflateLayout read it
     * directly, so the fragment has to come from newInstance.
     */
    private Config config;
    /**
     * Assigned in inflateLayout and read later by the positive-button listener.
     */
    private EditText editText;

    public TextInputDialogFragment() {
    }

    public static TextInputDialogFragment newInstance(Config config) {
        TextInputDialogFragment fragment = new TextInputDialogFragment();

        Bundle args = new Bundle();
        args.putParcelable(ARG_CONFIG, Parcels.wrap(config));
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            config = Parcels.unwrap(args.getParcelable(ARG_CONFIG));
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // setView(inflateLayout()) runs while the dialog is being built, so editText is set well
        // before any button can be pressed.
        return new AlertDialog.Builder(getContext())
                .setView(inflateLayout())
                .setTitle(config.title)
                .setPositiveButton(config.saveButton, (dialog, which) -> {
                    // When no host implements Callbacks, the typed text is dropped and the dialog
                    // simply closes.
                    if (callbacks != null) {
                        callbacks.onTextUpdate(editText.getText().toString());
                    }
                })
                .setNegativeButton(R.string.action_cancel, null)
                .create();
    }

    private View inflateLayout() {
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_text_input, null, false);

        editText = layout.findViewById(R.id.dialog_text_input_edit_text);
        editText.setHint(config.hint);
        editText.setText(config.textValue);

        return layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The activity is checked first, so if both the activity and the parent fragment implement
        // Callbacks, the activity receives the text.
        if (getActivity() instanceof Callbacks) {
            callbacks = (Callbacks)getActivity();
        } else if (getParentFragment() instanceof Callbacks) {
            callbacks = (Callbacks)getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        callbacks = null;
    }

    public interface Callbacks {
        void onTextUpdate(String text);
    }

    @Parcel
    public static class Config {
        /**
         * The fields are package-private, so the Parcelable wrapper in the same package can read
         * and write them directly.
         */
        String textValue;
        String hint;
        String title;
        String saveButton;

        /**
         * The no-argument constructor is what read uses before filling the fields one by one.
         */
        public Config() {}
    }

}
