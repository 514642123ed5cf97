/*
 * Shows an alert dialog for editing a playlist's title and detail, with the dialog title, field
 * hints and confirm button text taken from a Config. newInstance stores both objects in the
 * arguments Bundle; onCreate unwraps them, onCreateDialog builds the dialog around the inflated
 * layout, and the confirm button writes the trimmed text back into the same PlaylistMetadata and
 * hands it to the Callbacks found in onAttach. The confirm button is disabled while the title is
 * empty, checked on resume and on each title edit.
 */
package org.fentaro.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.fentaro.R;
import org.parceler.Parcel;
import org.parceler.Parcels;

public class PlaylistMetadataEditDialogFragment extends DialogFragment{

    public static final String ARG_CONFIG = "config";
    public static final String ARG_METADATA = "metadata";

    /**
     * Display labels for the dialog: its title, the hints of the two fields and the confirm button
     * text.
     */
    @Parcel
    public static class Config {
        String dialogTitle;
        String titleHint;
        String detailHint;
        String action;
    }

    /**
     * The values being edited; saving changes this instance in place rather than making a new one.
     */
    @Parcel
    public static class PlaylistMetadata {
        String title;
        String detail;
    }

    /**
     * Implemented by the host activity or parent fragment to receive the saved values.
     */
    public interface Callbacks{
        void onPlaylistMetadataUpdate(PlaylistMetadata metadata);
    }

    /**
     * Both objects are wrapped into the arguments so they are restored when the system recreates
     * the fragment.
     */
    public static PlaylistMetadataEditDialogFragment newInstance(PlaylistMetadata metadata,Config config){
        PlaylistMetadataEditDialogFragment playlistMetadataEditDialogFragment = new PlaylistMetadataEditDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_METADATA, Parcels.wrap(metadata));
        args.putParcelable(ARG_CONFIG,Parcels.wrap(config));
        playlistMetadataEditDialogFragment.setArguments(args);
        return playlistMetadataEditDialogFragment;
    }

    private Callbacks callbacks;
    private Config config;
    private PlaylistMetadata metadata;
    private EditText editTitle;
    private EditText editDetail;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args!=null){
            // onCreateDialog and inflateLayout read config and metadata without null checks, so
            // the fragment is meant to be created through newInstance.
            this.config = Parcels.unwrap(getArguments().getParcelable(ARG_CONFIG));
            this.metadata = Parcels.unwrap(getArguments().getParcelable(ARG_METADATA));
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(getContext())
                .setView(inflateLayout())
                .setTitle(config.dialogTitle)
                .setPositiveButton(config.action, (dialog, which) -> {
                    onSavePressed();
                })
                .setNegativeButton(R.string.action_cancel,null)
                .create();
    }

    private void onSavePressed(){
        // Text is trimmed, so a typed title of "  Rock " is saved as "Rock".
        metadata.title = editTitle.getText().toString().trim();
        metadata.detail = editDetail.getText().toString().trim();
        // With no host implementing Callbacks the values are still written into metadata, but no
        // one is told.
        if(callbacks!=null){
            callbacks.onPlaylistMetadataUpdate(metadata);
        }
    }

    private View inflateLayout(){
        Context context = getActivity();
        final LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams")
        final View view = inflater.inflate(R.layout.dialog_playlist_metadata_edit,null,false);

        this.editTitle = view.findViewById(R.id.dialog_playlist_metadata_edit_title);
        editTitle.setHint(config.titleHint);
        // setText runs before the watcher is added, so filling in the old title does not try to
        // reach the dialog's button before the dialog exists.
        editTitle.setText(metadata.title);
        editTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means a title of only spaces keeps the confirm button disabled.
                String enteredTitle = editTitle.getText().toString().trim();
                boolean hasTitle = enteredTitle.length() > 0;
                setSaveButtonEnabled(hasTitle);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        this.editDetail = view.findViewById(R.id.dialog_playlist_metadata_edit_detail);
        editDetail.setHint(config.detailHint);
        editDetail.setText(metadata.detail);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // By onResume the dialog is shown, so getButton can find the button; this first check
        // tests the stored title untrimmed, while typing uses the trimmed text.
        setSaveButtonEnabled(!TextUtils.isEmpty(metadata.title));
    }

    private void setSaveButtonEnabled(boolean enabled){
        ((AlertDialog)getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(enabled);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When both the activity and the parent fragment implement Callbacks, the activity is
        // chosen.
        if(getActivity() instanceof Callbacks){
            this.callbacks = (Callbacks) getActivity();
        }else if(getParentFragment() instanceof Callbacks){
            this.callbacks = (Callbacks) getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment keeps no reference to its former host.
        this.callbacks = null;
    }
}
