/*
 * Hosts an animated whiteboard editor. Items on a Stage carry per-frame timelines of 361 frames at
 * 24 frames per second, and a WhiteboardAnimator drives the current frame. The fragment receives
 * callbacks from the stage, the drag controller, the toolbar, the transport bar, dialogs and the
 * animator. It turns them into edits on the shared WhiteboardFile, an undo stack and the current
 * drawing mode. setTime is the common path that re-attaches every item view to the stage and
 * places it at a frame. Snapshots, flip books and video export capture the root layout frame by
 * frame through posted callbacks.
 */
package com.soltevex.whiteboard.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.soltevex.whiteboard.AnimationFrame;
import com.soltevex.whiteboard.DrawingMode;
import com.soltevex.whiteboard.LineDrawingConfiguration;
import com.soltevex.whiteboard.R;
import com.soltevex.whiteboard.WhiteboardAnimator;
import com.soltevex.whiteboard.WhiteboardBackground;
import com.soltevex.whiteboard.WhiteboardConfiguration;
import com.soltevex.whiteboard.WhiteboardEditingObject;
import com.soltevex.whiteboard.WhiteboardFile;
import com.soltevex.whiteboard.WhiteboardItem;
import com.soltevex.whiteboard.WhiteboardProjection;
import com.soltevex.whiteboard.WhiteboardTooltip;
import com.soltevex.whiteboard.dragdrop.DragController;
import com.soltevex.whiteboard.dragdrop.DragSource;
import com.soltevex.whiteboard.ui.view.LineDrawingItemView;
import com.soltevex.whiteboard.ui.view.RotationView;
import com.soltevex.whiteboard.ui.view.ScalePanView;
import com.soltevex.whiteboard.ui.view.Stage;
import com.soltevex.whiteboard.ui.view.StageBackgroundImageView;
import com.soltevex.whiteboard.ui.view.WhiteboardItemView;
import com.soltevex.whiteboard.ui.view.WhiteboardTrailsView;
import com.soltevex.whiteboard.util.BitmapUtils;
import com.soltevex.whiteboard.util.MovieMaker;
import com.soltevex.whiteboard.util.UIUtils;
import com.tooltip.Tooltip;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WhiteboardFragment extends Fragment implements Stage.Callbacks,
        RotationView.Callbacks,
        ScalePanView.Callbacks,
        LineDrawingItemView.Callbacks, ToolbarFragment.Callbacks, LineConfigurationFragment.Callbacks,
        WhiteboardMenuDialogFragment.Callbacks, TransportFragment.Callbacks, WhiteboardAnimator.Callbacks,
        TextInputDialogFragment.Callbacks {

    /**
     * Argument key for the file to open once the view exists; 0 or a missing value means start
     * with an empty board.
     */
    public static final String ARG_WHITEBOARD_FILE_ID = "whiteboard_file_id";
    public static final String ARG_PLAYBACK_ONLY = "playback_only";

    public static final int MAX_TIMELINE_SECS = 15;

    /**
     * 15 * 24 + 1 = 361 frames, indexed 0 to 360; the extra frame lets the last index land exactly
     * on the 15-second mark.
     */
    public static final int NUM_FRAMES = MAX_TIMELINE_SECS * 24 + 1;
    public static final int FRAMES_PER_SECOND = 24;
    /**
     * 1000 / 24 = 41.67, rounded to 42 milliseconds per frame.
     */
    public static final int FRAME_DURATION_MILLIS = Math.round(1000f / FRAMES_PER_SECOND);

    /**
     * Distinct request codes let onRequestPermissionsResult tell a snapshot request from a video
     * request.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE_SNAPSHOT = 5000;
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE_VIDEO = 6000;

    /**
     * Read here only by the drag-start handler, where it skips undo entries and recording.
     */
    private boolean playbackOnly;
    /**
     * Holds a file id requested before the stage existed; onViewStateRestored opens it and resets
     * it to 0 so it is opened once.
     */
    private long pendingFileId;

    private Stage stage;
    private StageBackgroundImageView stageBackground;
    private ViewGroup rootLayout;
    private WhiteboardTrailsView trailsView;
    private TransportFragment transport;
    private ToolbarFragment toolbar;
    private ImageButton btnFullscreen;
    private boolean isFullscreen;
    private View contextMenuContainer;
    private DragController dragController;
    private ScalePanView scalePanView;
    private ObjectPaletteFragment objectPalette;
    private LineConfigurationFragment lineConfig;

    private WhiteboardFile file;
    private LineDrawingConfiguration lineDrawingConfig;
    /**
     * Set by edits and cleared by saves or a new board; allowBackPressed uses it to decide whether
     * to warn.
     */
    private boolean isDirty;

    private RotationView rotationView;

    private WhiteboardAnimator animator;

    /**
     * The prepared, still empty line that receives the next pencil or line stroke; it is already
     * in file.items and on the stage.
     */
    private LineDrawingItemView activeLine;
    /**
     * The mode to return to after a stroke finishes, so a fresh line is prepared for the next
     * stroke.
     */
    private DrawingMode lastDrawingMode;
    private DrawingMode drawingMode;

    /**
     * Last-in, first-out list of edits; each entry holds the item and an action that
     * onUndoButtonPressed reverses.
     */
    private List<WhiteboardEditingObject> undoStack;

    private ProgressDialog progressDialog;
    /**
     * Frame at which a recorded drag began; the timeline rewinds here when the drag ends.
     */
    private int recordModeStartTime;

    public static WhiteboardFragment newInstance(long whiteboardFileId, boolean playbackOnly) {
        WhiteboardFragment fragment = new WhiteboardFragment();

        Bundle args = new Bundle();
        args.putLong(ARG_WHITEBOARD_FILE_ID, whiteboardFileId);
        args.putBoolean(ARG_PLAYBACK_ONLY, playbackOnly);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Builds a default empty file and drawing state before any view exists. The item registry is
     * cleared and then refilled by the configuration, so recreating the fragment does not register
     * items twice. The line starts with the first configured colour, width 4 and stroke type 0.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        drawingMode = DrawingMode.POINTER;

        file = new WhiteboardFile();

        file.backgrounds = WhiteboardConfiguration.getConfiguration().getDefaultBackgrounds();

        if (getArguments() != null) {
            playbackOnly = getArguments().getBoolean(ARG_PLAYBACK_ONLY);
            pendingFileId = getArguments().getLong(ARG_WHITEBOARD_FILE_ID, 0);
        }

        WhiteboardItem.Factory.clearRegisteredItems();
        WhiteboardConfiguration.getConfiguration().onRegisterWhiteboardItems(getActivity());

        lineDrawingConfig = new LineDrawingConfiguration();
        lineDrawingConfig.color = WhiteboardConfiguration.getConfiguration().getLineColors(getContext())[0];
        lineDrawingConfig.strokeWidth = 4f;
        lineDrawingConfig.strokeType = 0;

        animator = new WhiteboardAnimator(this);
        undoStack = new ArrayList<>();
    }

    /**
     * Inflates the layout and wires the drag controller. At the start of a drag a MOVE undo entry
     * is pushed. In RECORD mode playback also starts, so the animator ticks while the item is
     * dragged and each position is written at the frame being played. The end of the drag stops
     * playback and rewinds to the starting frame.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootLayout = (ViewGroup) inflater.inflate(R.layout.whiteboard, container, false);
        stage = rootLayout.findViewById(R.id.stage);
        trailsView = rootLayout.findViewById(R.id.trails);
        btnFullscreen = rootLayout.findViewById(R.id.btn_fullscreen);
        btnFullscreen.setOnClickListener(v -> toggleFullscreen());
        contextMenuContainer = rootLayout.findViewById(R.id.context_menu_container);
        dragController = new DragController(getActivity());
        dragController.setDragListener(new DragController.DragListener() {
            @Override
            public void onDragStart(DragSource source, Object info, int dragAction) {
                if (!playbackOnly) {
                    undoStack.add(new WhiteboardEditingObject(WhiteboardEditingObject.WhiteboardEditingAction.MOVE,
                            (WhiteboardItemView) info));
                    if (drawingMode == DrawingMode.RECORD) {
                        animator.startPlayback();
                        startRecordMode((WhiteboardItemView) info);
                    }
                }
            }

            @Override
            public void onDrag(View dragView, MotionEvent ev, float xOffset, float yOffset) {
                // Only views already on the stage are moved live; a view dragged in from the
                // palette is placed when it is dropped.
                if (dragView.getParent() instanceof Stage) {
                    onWhiteboardItemViewMovedOnStage((WhiteboardItemView) dragView, ev, xOffset, yOffset);
                }
            }

            @Override
            public void onDragEnd() {
                if (drawingMode == DrawingMode.RECORD) {
                    animator.stopPlayback();
                    finishRecordMode();
                }
                isDirty = true;
            }
        });
        stage.setCallbacks(this);
        stage.setDragController(dragController);
        dragController.addDropTarget(stage);
        stageBackground = rootLayout.findViewById(R.id.stage_background);
        scalePanView = rootLayout.findViewById(R.id.scale_pan);
        scalePanView.setCallbacks(this);
        return rootLayout;
    }

    /**
     * Hides the toolbar and context menu and swaps the button icon. The transport bar stays
     * visible in both states.
     */
    private void toggleFullscreen() {
        isFullscreen = !isFullscreen;
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (isFullscreen) {
            ft.hide(toolbar);
            contextMenuContainer.setVisibility(View.GONE);
            btnFullscreen.setImageResource(R.drawable.ic_fullscreen_exit);
        } else {
            ft.show(toolbar);
            contextMenuContainer.setVisibility(View.VISIBLE);
            btnFullscreen.setImageResource(R.drawable.ic_fullscreen);
        }
        ft.commit();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The toolbar and transport are used without null checks from here on, while the palette
        // and line configuration panes are optional and checked wherever they are used.
        toolbar = (ToolbarFragment) getChildFragmentManager().findFragmentById(R.id.toolbar);
        transport = (TransportFragment) getChildFragmentManager().findFragmentById(R.id.transport);

        objectPalette = (ObjectPaletteFragment) getChildFragmentManager().findFragmentById(R.id.object_palette);
        if (objectPalette != null) {
            objectPalette.setObjectPaletteDragController(dragController);
        }

        lineConfig = (LineConfigurationFragment) getChildFragmentManager().findFragmentById(R.id.line_config);
        if (lineConfig != null) {
            lineConfig.setLineDrawingConfiguration(lineDrawingConfig);
        }
        // The help tour runs once per install; the flag lives in the private preferences file
        // "wb".
        if (!didShowInitialTips()) {
            showHelpTooltips();
            setDidShowInitialTips(true);
        }
    }

    private void setDidShowInitialTips(boolean did) {
        getContext().getSharedPreferences("wb", Context.MODE_PRIVATE).edit()
                .putBoolean("did_show_initial_help", did)
                .apply();
    }

    private boolean didShowInitialTips() {
        return getContext().getSharedPreferences("wb", Context.MODE_PRIVATE)
                .getBoolean("did_show_initial_help", false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString("json", file.toJSON().toString());
        // The JSON holds neither the id nor the read-only state, so they are kept beside it.
        outState.putLong("fileId", file.fileId);
        outState.putBoolean("readonly", file.readonly);
        outState.putInt("time", animator.getCurrentTime());
        super.onSaveInstanceState(outState);
    }

    /**
     * With saved state, the restore is posted to the main-thread handler so it runs after the
     * current lifecycle pass. The file id and read-only flag are set first, then the JSON rebuilds
     * the items and each one is added to the stage. The frame is restored last. Backgrounds are
     * applied even when parsing fails. Without saved state, a pending file is opened or the
     * default backgrounds are shown. The drawing mode is re-entered to prepare a line.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            new Handler().post(() -> {
                try {
                    String json = savedInstanceState.getString("json");
                    file.fileId = savedInstanceState.getLong("fileId");
                    file.readonly = savedInstanceState.getBoolean("readonly");
                    if (json != null) {
                        file.fromJSON(getContext(), new JSONObject(json), scalePanView.getProjection());
                        for (WhiteboardItem item : file.items) {
                            if (item != null) {
                                ((WhiteboardItemView) item).addToStage(stage);
                            }
                        }
                    }
                    int currentTime = savedInstanceState.getInt("time");
                    setTime(currentTime);
                    animator.setCurrentTime(currentTime, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                applyBackgrounds();
            });
        } else {
            if (pendingFileId > 0) {
                openFile(pendingFileId);
                pendingFileId = 0;
            } else {
                applyBackgrounds();
            }
        }
        setDrawingMode(drawingMode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-places every item at the current frame, re-attaching any view that is not on the
        // stage.
        setTime(animator.getCurrentTime());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling the drag and stopping playback keeps nothing ticking or dragging while the
        // fragment is not in front.
        dragController.cancelDrag();
        animator.stopPlayback();
    }

    private void updateTrails() {
        trailsView.setEnableTrails(file.trailsOn);
        trailsView.updateTrailsForItems(file.items, animator.getCurrentTime(), scalePanView.getProjection());
    }

    /**
     * The animator asks this before each tick. RECORD mode always keeps ticking; otherwise
     * playback runs only while some item still has a keyframe at or after the given frame.
     */
    @Override
    public boolean timelineShouldTick(int time) {
        if (drawingMode == DrawingMode.RECORD) {
            return true;
        }

        return hasMovementAtOrAfterTime(time);
    }

    /**
     * Stops at the first item that has a next keyframe; with no items it returns false, so
     * playback halts at once.
     */
    private boolean hasMovementAtOrAfterTime(int time) {
        boolean keepRunning = false;
        for (WhiteboardItem item : file.items) {
            if (((WhiteboardItemView) item).nextKeyframeStartingAtTime(time) != null) {
                keepRunning = true;
                break;
            }
        }
        return keepRunning;
    }

    @Override
    public void timelineDidTick(int time, boolean jumped) {
        transport.updateTime(time);
    }

    @Override
    public void timelineDidTogglePlayback(boolean isPlaying) {
        transport.updateIsPlaying(isPlaying);
    }

    /**
     * If playback is started while already on the last frame (360), the transport is rewound to
     * frame 0 so play restarts from the beginning.
     */
    @Override
    public void onTransportPlaybackToggled(boolean didInitiate) {
        if (animator.isPlaying()) {
            animator.stopPlayback();
        } else {
            if (animator.getCurrentTime() == NUM_FRAMES - 1) {
                transport.updateTime(0);
            }
            animator.startPlayback();
        }
    }

    @Override
    public void onTransportTimeChanged(int progress) {
        setTime(progress);
    }

    /**
     * If called before onCreateView, the id is stored and opened later from onViewStateRestored.
     * Otherwise the provider loads the file asynchronously. Its callback clears the old board
     * before swapping in the loaded file, adds each item to the stage, goes to frame 0 and
     * re-enters the drawing mode so a new line is prepared in the new file.
     */
    public void openFile(long fileId) {
        if (stage == null) {
            pendingFileId = fileId;
            return;
        }

        WhiteboardConfiguration.getConfiguration().getFileProvider()
                .loadWhiteboardFile(getViewLifecycleOwner(),
                        getContext(),
                        fileId,
                        scalePanView.getProjection(),
                        file -> {
                            WhiteboardFragment.this.resetWhiteboard();
                            WhiteboardFragment.this.file = file;
                            applyBackgrounds();
                            for (WhiteboardItem item : file.items) {
                                if (item != null) {
                                    ((WhiteboardItemView) item).addToStage(stage);
                                }
                            }
                            setTime(0);
                            setDrawingMode(drawingMode);
                        });
    }

    /**
     * Re-entering the current mode rebuilds the prepared line with the new colour, stroke type and
     * width.
     */
    @Override
    public void onLineSelected(LineDrawingConfiguration config) {
        lineDrawingConfig = config;
        setDrawingMode(drawingMode);
    }

    @Override
    public void onToolbarModeChanged(DrawingMode targetMode) {
        setDrawingMode(targetMode);
    }

    /**
     * Pops the newest entry and reverses it; an empty stack does nothing. A MOVE on an item that
     * cannot move is undone by removing the item. Otherwise the item's saved JSON is read back
     * over 24 * 15 + 1 = 361 frames and the item is re-placed at the current frame. A DELETE puts
     * the item back in file.items, and setTime then re-attaches its view to the stage.
     */
    @Override
    public void onUndoButtonPressed() {
        if (undoStack.size() > 0) {
            WhiteboardEditingObject target = undoStack.remove(undoStack.size() - 1);
            switch (target.action) {
                case MOVE:
                    if (!target.item.canMove()) {
                        removeViewFromStage(target.item);
                        break;
                    }

                    JSONObject data = target.data;
                    try {
                        target.item.fromJSON(data, getContext(), FRAMES_PER_SECOND * MAX_TIMELINE_SECS + 1, scalePanView.getProjection());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    target.item.locateInTime(animator.getCurrentTime(), scalePanView.getProjection());
                    break;
                case DELETE:
                    file.items.add(target.item);
                    target.item.locateInTime(animator.getCurrentTime(), scalePanView.getProjection());
                    setTime(animator.getCurrentTime());
                    break;
            }
        }
    }

    /**
     * Clears everything; the mode is re-entered because the reset also dropped the prepared line.
     */
    @Override
    public void onUndoButtonLongPressed() {
        resetWhiteboard();
        setDrawingMode(drawingMode);
    }

    @Override
    public void onMenuButtonPressed() {
        WhiteboardMenuDialogFragment.newInstance(file.name, file.readonly, file.trailsOn).show(getChildFragmentManager(), "menu");
    }

    @Override
    public void onTakeSnapshot(WhiteboardMenuDialogFragment dialog) {
        dialog.dismiss();
        // Writing to the gallery needs storage permission; if it is missing, the snapshot
        // continues in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE_SNAPSHOT);
        } else {
            takeSnapshotAndSaveToGallery();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result arrays are empty when the request was interrupted
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }
        // Only the first permission in the result is checked, since each request asks for exactly
        // one.
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE_SNAPSHOT) {
            if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takeSnapshotAndSaveToGallery();
            }
        } else if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE_VIDEO) {
            if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                createVideo();
            }
        }
    }

    /**
     * Saves one image per frame, from the start, until no item moves any more,
     * and passes the image files to the callback.
     */
    public void createFlipBook(FlipBookCallback callback) {
        // Rewinds both the transport and the animator to frame 0 before the first capture.
        ArrayList<File> files = new ArrayList<>();
        transport.updateTime(0);
        animator.setCurrentTime(0, true);
        addToFlipBook(files, callback);
    }

    /**
     * Captures one frame per call and then calls itself from the snapshot callback, so frames are
     * taken one after another. Files are named by how many exist so far: whiteboard_image_0.jpeg,
     * whiteboard_image_1.jpeg and so on. The chain ends at frame 360 or when no item has a
     * keyframe after the stepped frame, giving at most 361 files.
     */
    private void addToFlipBook(List<File> files, FlipBookCallback callback) {
        takeSnapshot(bitmap -> {
            String filename = "whiteboard_image_" + files.size() + ".jpeg";
            File file = new File(WhiteboardConfiguration.getConfiguration().getMediaExportDirectory(this), filename);
            BitmapUtils.saveBitmapToJPGFile(bitmap, file);
            files.add(file);

            if (animator.getCurrentTime() >= NUM_FRAMES - 1) {
                callback.onFlipBookReady(files);
            } else {
                transport.stepForward();
                boolean keepRunning = hasMovementAtOrAfterTime(animator.getCurrentTime());
                if (keepRunning) {
                    addToFlipBook(files, callback);
                } else {
                    callback.onFlipBookReady(files);
                }
            }
        });
    }

    private void takeSnapshotAndSaveToGallery() {
        takeSnapshot(bitmap -> {
            // The image title is "whiteboard_" plus the local time as
            // year-month-day_hour-minute-second, so repeated snapshots get distinct titles.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, "whiteboard_" + timeStamp, null);
            Toast.makeText(getContext(), R.string.wb_snapshot_saved, Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Resets the projection so the board is captured at its default scale and position, and hides
     * the buttons, toolbar and transport. The capture is posted so these changes take effect
     * before the root layout's drawing cache is read. The image is scaled and centre-cropped to
     * the configured reference size, then the interface is shown again and the callback receives
     * the cropped bitmap.
     */
    private void takeSnapshot(SnapshotCallback callback) {
        scalePanView.resetProjection();
        btnFullscreen.setVisibility(View.GONE);
        contextMenuContainer.setVisibility(View.GONE);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(toolbar);
        ft.hide(transport);
        ft.commit();
        new Handler().post(() -> {
            rootLayout.setDrawingCacheEnabled(true);
            Bitmap snapshot = rootLayout.getDrawingCache();
            PointF outsize = WhiteboardConfiguration.getConfiguration().getReferenceSize();
            Bitmap cropped = ThumbnailUtils.extractThumbnail(snapshot, Math.round(outsize.x), Math.round(outsize.y));
            FragmentTransaction showTransaction = fm.beginTransaction();
            showTransaction.show(toolbar);
            showTransaction.show(transport);
            showTransaction.commit();
            btnFullscreen.setVisibility(View.VISIBLE);
            contextMenuContainer.setVisibility(View.VISIBLE);
            if (callback != null) callback.onSnapShotReady(cropped);
        });
    }

    @Override
    public void onExportVideo(WhiteboardMenuDialogFragment dialog) {
        dialog.dismiss();
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE_VIDEO);
        } else {
            createVideo();
        }
    }

    /**
     * Shows a progress dialog, rewinds to frame 0 and collects frames through addFrameToMovie. The
     * collected images are then encoded at 24 frames per second into whiteboard.mp4 in the export
     * directory. The dialog is dismissed and the configuration is told of the file once encoding
     * finishes. If the fragment has lost its context, nothing is encoded.
     */
    public void createVideo() {
        progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.wb_video_export_progress));
        MovieMaker maker = new MovieMaker();
        transport.updateTime(0);
        animator.setCurrentTime(0, true);
        addFrameToMovie(maker,
                movie -> {
                    if (getContext() != null) {
                        File dir = WhiteboardConfiguration.getConfiguration().getMediaExportDirectory(WhiteboardFragment.this);
                        movie.makeMovie(FRAMES_PER_SECOND, new File(dir, "whiteboard.mp4"),
                                file -> {
                                    if (progressDialog != null) progressDialog.dismiss();
                                    WhiteboardConfiguration.getConfiguration()
                                            .onVideoExported(WhiteboardFragment.this, file);
                                });
                    }
                });
    }

    /**
     * Adds the current frame, then looks at the next one. If any item has a keyframe at or after
     * it, the transport and animator are moved there and this method recurses; otherwise the
     * collected movie is handed to the callback. Without a context the chain stops without calling
     * back.
     */
    private void addFrameToMovie(MovieMaker maker, MovieReadyCallback callback) {
        takeSnapshot(bitmap -> {
            if (getContext() != null) {
                maker.addImage(getContext(), bitmap);
                int time = animator.getCurrentTime() + 1;
                boolean keepRunning = hasMovementAtOrAfterTime(time);

                if (keepRunning) {
                    transport.updateTime(time);
                    animator.setCurrentTime(time, true);
                    addFrameToMovie(maker, callback);
                } else {
                    callback.onMovieReady(maker);
                }
            }
        });
    }

    @Override
    public void onShowHelp(WhiteboardMenuDialogFragment dialog) {
        dialog.dismiss();
        showHelpTooltips();
    }

    /**
     * Collects the toolbar tips, the fullscreen button tip and the transport tips in that order
     * and shows them one at a time.
     */
    public void showHelpTooltips() {
        List<WhiteboardTooltip> tooltips = new ArrayList<>();
        tooltips.addAll(toolbar.getTooltips());
        tooltips.add(new WhiteboardTooltip(btnFullscreen, R.string.wb_help_fullscreen, Gravity.RIGHT));
        tooltips.addAll(transport.getTooltips());
        showNextTooltip(tooltips, tooltips.size());
    }

    /**
     * Shows the first remaining tip and removes it from the list; dismissing it shows the next
     * one. The counter is totalSize minus what is left, so with 6 tips the first shows 1 of 6. The
     * bubble uses the status bar colour, or 0 before Lollipop.
     */
    private void showNextTooltip(List<WhiteboardTooltip> tooltips, int totalSize) {
        if (!tooltips.isEmpty()) {
            WhiteboardTooltip target = tooltips.remove(0);
            int statusBarColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                    getActivity().getWindow().getStatusBarColor() : 0;
            Tooltip.Builder builder = new Tooltip.Builder(target.view);
            builder.setText(getString(R.string.wb_tip, getString(target.text),
                    totalSize - tooltips.size(), totalSize))
                    .setTextSize(18)
                    .setTextColor(Color.WHITE)
                    .setBackgroundColor(statusBarColor)
                    .setMaxWidth(Math.round(UIUtils.dipToPx(240, getResources())))
                    .setCancelable(true)
                    .setDismissOnClick(true)
                    .setOnDismissListener(() -> showNextTooltip(tooltips, totalSize))
                    .setArrowEnabled(true)
                    .setGravity(target.gravity)
                    .setPadding(Math.round(UIUtils.dipToPx(12, getResources())))
                    .setCornerRadius(UIUtils.dipToPx(6, getResources()))
                    .show();
        }
    }

    /**
     * The reset runs against the old file before it is replaced. The mode is re-entered afterwards
     * so the prepared line lands in the new file's items.
     */
    @Override
    public void onCreateWhiteboard(WhiteboardMenuDialogFragment dialog) {
        resetWhiteboard();
        file = new WhiteboardFile();
        file.backgrounds = WhiteboardConfiguration.getConfiguration().getDefaultBackgrounds();
        scalePanView.getProjection().reset();
        undoStack.clear();
        applyBackgrounds();
        setDrawingMode(drawingMode);
        dialog.dismiss();
        updateTrails();
        isDirty = false;
    }

    @Override
    public void onToggleTrails(WhiteboardMenuDialogFragment dialog) {
        file.trailsOn = !file.trailsOn;
        updateTrails();
    }

    @Override
    public void onSave(WhiteboardMenuDialogFragment dialog) {
        saveWhiteboard();
        dialog.dismiss();
    }

    /**
     * The provider's callback returns the saved file, which replaces the current one so later
     * saves use the id it carries.
     */
    private void saveWhiteboard() {
        WhiteboardConfiguration.getConfiguration().getFileProvider()
                .saveWhiteboardFile(getViewLifecycleOwner(), getContext(), file,
                        file -> {
                            WhiteboardFragment.this.file = file;
                            Toast.makeText(getContext(), R.string.wb_toast_whiteboard_saved, Toast.LENGTH_SHORT).show();
                            isDirty = false;
                        });
    }

    @Override
    public void onSaveAs(WhiteboardMenuDialogFragment dialog) {
        dialog.dismiss();
        saveAs();
    }

    /**
     * Prefills the dialog with the current name; an unnamed file falls back to the default hint
     * text. The result arrives in onTextUpdate.
     */
    private void saveAs() {
        TextInputDialogFragment.Config config = new TextInputDialogFragment.Config();
        config.saveButton = getString(R.string.wb_action_save);
        config.title = getString(R.string.wb_dialog_save_as_title);
        config.hint = file.name;
        if (TextUtils.isEmpty(config.hint)) {
            config.hint = getString(R.string.wb_dialog_save_as_hint);
        }
        config.textValue = file.name;
        TextInputDialogFragment.newInstance(config).show(getChildFragmentManager(), "save_as");
    }

    @Override
    public void onTextUpdate(String value) {
        // The name is compared before trimming. The same name saves a writable file in place under
        // the current fileId; a read-only file is never saved in place.
        if (value.equals(file.name) && !file.readonly) {
            saveWhiteboard();
        } else {
            // A blank name after trimming is ignored, and nothing is saved.
            value = value.trim();
            if (value.length() > 0) {
                List<WhiteboardFile> files = WhiteboardConfiguration.getConfiguration()
                        .getFileProvider().listWhiteboardFiles(getViewLifecycleOwner(),
                                getContext());
                boolean fileExistsWithName = false;
                for (WhiteboardFile f : files) {
                    if (f.name.equals(value)) {
                        fileExistsWithName = true;
                        showOverwriteWarning(f);
                        break;
                    }
                }

                // A new name clears the id, so the provider receives fileId 0 along with the new
                // name.
                if (!fileExistsWithName) {
                    file.fileId = 0;
                    file.name = value;
                    saveWhiteboard();
                }
            }
        }
    }

    private void showOverwriteWarning(WhiteboardFile target) {
        showConfirmDialog(R.string.wb_dialog_overwrite_warning_title,
                getString(R.string.wb_dialog_overwrite_warning_message, target.name),
                R.string.wb_action_overwrite, di -> overwriteFile(target));
    }

    /**
     * Takes the target's name with id 0, deletes the target and saves only after the delete
     * callback returns.
     */
    private void overwriteFile(WhiteboardFile target) {
        file.fileId = 0;
        file.name = target.name;

        WhiteboardConfiguration.getConfiguration().getFileProvider()
                .deleteWhiteboardFile(getViewLifecycleOwner(), getContext(), target,
                        file -> saveWhiteboard());
    }

    /**
     * The positive button runs the callback with the dialog; the cancel button has no listener and
     * only dismisses.
     */
    private void showConfirmDialog(int title, String message, int positiveActionResId,
                                   ConfirmDialogCallback callback) {
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveActionResId, (di, which) -> {
                    callback.onConfirm(di);
                })
                .setNegativeButton(R.string.wb_action_cancel, null)
                .show();
    }

    @Override
    public void onBackgroundsSelected(WhiteboardBackground[] backgrounds) {
        file.backgrounds = backgrounds;
        applyBackgrounds();
    }

    private void applyBackgrounds() {
        stageBackground.setBackgrounds(file.backgrounds);
    }

    /**
     * Returns false while the dialog is open, so the caller must not leave. "Save" is offered only
     * for a file that has an id and is writable. "Save as" opens the name dialog, and "Discard"
     * finishes the activity.
     */
    public boolean allowBackPressed() {
        // If this is not dirty or there is no save option, we can safely allow user to leave
        if (!isDirty || WhiteboardConfiguration.getConfiguration().getFileProvider() == null) {
            return true;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(R.string.wb_dialog_unsaved_changes_title)
                .setMessage(R.string.wb_dialog_unsaved_changes_msg);

        if (file.fileId > 0 && !file.readonly) {
            builder.setNeutralButton(R.string.wb_dialog_unsaved_changes_btn_save,
                            (dialog, which) -> saveWhiteboard());
        }
        builder.setPositiveButton(R.string.wb_dialog_unsaved_changes_btn_save_as,
                                (dialog, which) -> saveAs())
                        .setNegativeButton(R.string.wb_dialog_unsaved_changes_btn_discard,
                                (dialog, which) -> {
                                    if (getActivity() != null) {
                                        getActivity().finish(); // leave without saving
                                    }
                                });
        builder.show();

        return false;
    }

    /**
     * Hides both optional panes, then shows the palette for POINTER or the line settings for
     * PENCIL; other modes show neither. Any unused prepared line is removed through
     * removeViewFromStage. LINE and PENCIL then get a fresh full-size line view at (0,0) with the
     * current colour, stroke type and width, and LINE draws straight. Every mode is remembered as
     * lastDrawingMode.
     */
    public void setDrawingMode(DrawingMode mode) {
        final FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        if (objectPalette != null) ft.hide(objectPalette);
        if (lineConfig != null) ft.hide(lineConfig);
        drawingMode = mode;
        switch (drawingMode) {
            case POINTER:
                if (objectPalette != null) ft.show(objectPalette);
                break;
            case PENCIL:
                if (lineConfig != null) ft.show(lineConfig);
                break;
        }

        ft.commit();

        if (activeLine != null) {
            removeViewFromStage(activeLine);
            activeLine = null;
        }

        switch (mode) {
            case LINE:
            case PENCIL:
                lastDrawingMode = drawingMode;
                activeLine = WhiteboardItem.Factory.createLineItem(getActivity());
                activeLine.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                activeLine.setProjection(scalePanView.getProjection());
                activeLine.setCallbacks(this);
                activeLine.setColor(lineDrawingConfig.color);
                activeLine.setStrokeType(lineDrawingConfig.strokeType, scalePanView.getProjection());
                activeLine.setStrokeWidth(lineDrawingConfig.strokeWidth, scalePanView.getProjection());
                activeLine.setStraightLine(DrawingMode.LINE == drawingMode);
                addViewToStage(activeLine, 0, 0);
                break;
            case RECORD:
                lastDrawingMode = drawingMode;
                break;
            default:
                lastDrawingMode = drawingMode;
                break;
        }
    }

    /**
     * In RECORD mode the line is passed the current frame through removeFromStageAt and gets no
     * undo entry. activeLine is cleared before the mode is re-entered, so setDrawingMode keeps the
     * finished line instead of removing it as unused, and prepares a new one.
     */
    @Override
    public void onLineFinishedDrawing(LineDrawingItemView lineView) {
        if (drawingMode == DrawingMode.RECORD) {
            activeLine.removeFromStageAt(animator.getCurrentTime());
        } else {
            undoStack.add(new WhiteboardEditingObject(WhiteboardEditingObject.WhiteboardEditingAction.MOVE, lineView));
        }
        activeLine = null;
        setDrawingMode(lastDrawingMode);
        isDirty = true;
    }

    @Override
    public void onProjectionChanged(ScalePanView view, WhiteboardProjection projection) {
        // Items are re-placed because their screen positions depend on the new projection.
        stageBackground.setProjection(projection);
        setTime(animator.getCurrentTime());
    }

    /**
     * Detaches the view from any previous parent, such as a drag layer, and registers it in
     * file.items. It gets a blank 361-frame timeline and a position at the current frame with
     * angle 0. Views that need their layout adjusted are placed again on the next main-thread
     * pass, after layout.
     */
    public void addViewToStage(WhiteboardItemView view, float x, float y) {
        ViewParent existingParent = view.getParent();
        if (existingParent instanceof ViewGroup) {
            ((ViewGroup) existingParent).removeView(view);
        }
        file.items.add(view);
        view.addToStage(stage);
        view.setProjection(scalePanView.getProjection());
        view.setTimeline(AnimationFrame.createEmptyTimeline(NUM_FRAMES));
        view.setPosition(x, y, 0, 0, animator.getCurrentTime());

        if (view.shouldAdjustLayoutOnDrop()) {
            new Handler().post(() -> setTime(animator.getCurrentTime()));
        }
    }

    /**
     * Both the stage and file.items are updated by the view itself; the trails are refreshed and
     * the file is marked as changed.
     */
    public void removeViewFromStage(WhiteboardItemView view) {
        view.removeFromStage(stage, file.items);
        updateTrails();
        isDirty = true;
    }

    /**
     * Clears items, undo history and time, but keeps the file's name, id and backgrounds. The
     * prepared empty line goes with the items, so callers re-enter the drawing mode afterwards.
     */
    private void resetWhiteboard() {
        // Clearing the touch listener before removing each view stops it from routing touches to
        // the stage.
        for (WhiteboardItem item : file.items) {
            item.getView().setOnTouchListener(null);
            stage.removeView(item.getView());
        }
        file.items.clear();
        activeLine = null;
        setTime(0);
        transport.updateTime(0);
        undoStack.clear();
    }

    /**
     * Update all items on timeline by progress
     * @param time current progress index
     */
    private void setTime(int time) {
        animator.setCurrentTime(time, false);

        WhiteboardProjection projection = scalePanView.getProjection();

        // Any item whose view is not on the stage, such as one restored by undo or loaded from a
        // file, is detached from its old parent and added to the stage with the stage as touch
        // listener. Each item then gets the projection before it is placed, since placement uses
        // it.
        for (WhiteboardItem item : file.items) {
            View v = item.getView();
            ViewParent parent = v.getParent();
            if (parent != stage) {
                if (parent != null) {
                    ((ViewGroup) parent).removeView(v);
                }
                v.setOnTouchListener(stage);
                stage.addView(v);
            }
            item.setProjection(projection);
            item.locateInTime(time, projection);
        }

        updateTrails();
    }

    private void startRecordMode(WhiteboardItemView view) {
        recordModeStartTime = animator.getCurrentTime();
    }

    private void finishRecordMode() {
        setTime(recordModeStartTime);
        transport.updateTime(recordModeStartTime);
    }

    /**
     * In ERASE mode items are not dragged, so a tap reaches onWhiteboardItemSingleTapped and
     * deletes them.
     */
    @Override
    public boolean onWhiteboardItemShouldMove(WhiteboardItem item) {
        return item.canMove() && drawingMode != DrawingMode.ERASE;
    }

    /**
     * The touch point minus the grab offset gives the view's top-left corner, and half its size is
     * added to get the centre. For a 100 by 60 view grabbed at offset (10,10) with the touch at
     * (210,310), the centre is (250,330). That point goes through the projection, and the item
     * keeps its angle at the current frame.
     */
    private void onWhiteboardItemViewMovedOnStage(WhiteboardItemView view,
                                                  MotionEvent ev, float xOffset, float yOffset) {
        float x = ev.getX() - xOffset;
        float y = ev.getY() - yOffset;
        float centerDeltaX = view.getWidth() / 2f;
        float centerDeltaY = view.getHeight() / 2f;
        PointF target = scalePanView.getProjection().projectedPoint(x + centerDeltaX, y + centerDeltaY);
        view.setPosition(target.x,
                target.y,
                view.getAngleRadians(animator.getCurrentTime()),
                0,
                animator.getCurrentTime());

        updateTrails();
    }

    @Override
    public void onWhiteboardItemDroppedOnStage(WhiteboardItem item, int dropX, int dropY) {
        WhiteboardItemView view = (WhiteboardItemView) item;
        float centerDeltaX = view.getWidth() / 2f;
        float centerDeltaY = view.getHeight() / 2f;
        PointF target = scalePanView.getProjection().projectedPoint(dropX + centerDeltaX, dropY + centerDeltaY);
        if (view.getParent() == stage) {
            view.setPosition(target.x, target.y, view.getAngleRadians(animator.getCurrentTime()),
                    0, animator.getCurrentTime());
        } else {
            if (dropX < contextMenuContainer.getWidth()) {
                target = scalePanView.getProjection().projectedPoint(stage.getWidth() / 2f, stage.getHeight() / 2f);
            }
            addViewToStage(view, target.x, target.y);
        }

        updateTrails();
    }

    /**
     * Opens a full-screen rotation overlay centred on the item, in root-layout coordinates: stage
     * offset plus view offset plus half the view size. The start angle is the item's angle at the
     * current frame in whole degrees, so 1.5708 radians gives 90. onRotationWillStart is posted 10
     * milliseconds later, and the item view is kept as the overlay's tag for the rotation
     * callbacks.
     */
    @Override
    public void onWhiteboardItemDoubleTapped(WhiteboardItem item) {
        if (!item.canRotate()) {
            return;
        }

        new Handler().postDelayed(item::onRotationWillStart, 10);

        View view = item.getView();

        rotationView = new RotationView(getActivity());
        rotationView.setCallbacks(this);
        rotationView.setTag(view);

        int x = stage.getLeft() + view.getLeft() + Math.round(view.getWidth() / 2f);
        int y = stage.getTop() + view.getTop() + Math.round(view.getHeight() / 2f);
        int degrees = (int) Math.round(Math.toDegrees(item.getAngleRadians(animator.getCurrentTime())));

        rotationView.setTarget(x, y, degrees);
        rotationView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(rotationView);
    }

    @Override
    public void onWhiteboardItemSingleTapped(WhiteboardItem item) {
        // Deletion pushes a DELETE entry so undo can put the item back. A view not on the stage is
        // only detached from its parent.
        if (drawingMode == DrawingMode.ERASE) {
            WhiteboardItemView view = (WhiteboardItemView) item;
            undoStack.add(new WhiteboardEditingObject(WhiteboardEditingObject.WhiteboardEditingAction.DELETE, view));
            if (view.getParent() == stage) {
                removeViewFromStage(view);
            } else {
                ((ViewGroup)view.getParent()).removeView(view);
            }
        }
    }

    /**
     * Each rotation step is converted from degrees to radians and written at the current frame.
     */
    @Override
    public void onRotationViewDidRotate(RotationView rotationView, int degrees) {
        if (rotationView.getTag() instanceof WhiteboardItem) {
            float rads = (float) Math.toRadians(degrees);
            ((WhiteboardItem) rotationView.getTag()).setAngleRadians(rads, animator.getCurrentTime());
        }
    }

    /**
     * Tells the item that rotation finished, then removes the overlay and clears its callbacks.
     */
    @Override
    public void onRotationViewDismissed(RotationView rotationView, int degrees) {
        if (rotationView.getTag() instanceof WhiteboardItem) {
            ((WhiteboardItem) rotationView.getTag()).onRotationDidFinish();
        }
        rootLayout.removeView(WhiteboardFragment.this.rotationView);
        WhiteboardFragment.this.rotationView.setCallbacks(null);
        WhiteboardFragment.this.rotationView = null;
    }

    /**
     * Receives the cropped bitmap once takeSnapshot has captured the layout.
     */
    private interface SnapshotCallback {
        void onSnapShotReady(Bitmap bitmap);
    }

    /**
     * Receives the movie once addFrameToMovie has found no more movement.
     */
    private interface MovieReadyCallback {
        void onMovieReady(MovieMaker movie);
    }

    /**
     * Receives the saved frame files, in frame order.
     */
    private interface FlipBookCallback {
        void onFlipBookReady(List<File> files);
    }

    /**
     * Runs when the positive button of showConfirmDialog is pressed.
     */
    interface ConfirmDialogCallback {
        void onConfirm(DialogInterface dialog);
    }
}
