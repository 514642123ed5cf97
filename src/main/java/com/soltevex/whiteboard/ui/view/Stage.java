/*
 * Hosts whiteboard items as a drag layer and serves as the touch listener each item registers in
 * addToStage. Each touch goes first to a GestureDetector, which reports taps and double taps on
 * the last touched item through Callbacks. A down event the detector leaves unhandled starts a
 * drag if the callback allows it. onDrop clears the item's moving flag and reports the
 * offset-adjusted drop point before the layer's own drop handling.
 */
package com.soltevex.whiteboard.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.soltevex.whiteboard.WhiteboardItem;
import com.soltevex.whiteboard.dragdrop.DragController;
import com.soltevex.whiteboard.dragdrop.DragLayer;
import com.soltevex.whiteboard.dragdrop.DragShadow;
import com.soltevex.whiteboard.dragdrop.DragSource;

public class Stage extends DragLayer implements View.OnTouchListener {

    private GestureDetector gestureDetector;

    private Callbacks callbacks;

    /**
     * The view from the latest onTouch call; the gesture listener reads it because its MotionEvent
     * does not say which item was touched.
     */
    private View touchedView;

    /**
     * Kept so startDrag can begin drags; it must be set before the first down event reaches
     * startDrag.
     */
    private DragController dragController;

    /**
     * onWhiteboardItemShouldMove decides whether a down on an item becomes a drag; the other
     * methods report taps and drops.
     */
    public static interface Callbacks {
        public boolean onWhiteboardItemShouldMove(WhiteboardItem item);
        public void onWhiteboardItemDroppedOnStage(WhiteboardItem item, int x, int y);
        public void onWhiteboardItemSingleTapped(WhiteboardItem item);
        public void onWhiteboardItemDoubleTapped(WhiteboardItem item);
    }

    public Stage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public Stage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public Stage(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        gestureDetector = new GestureDetector(getContext(), onGestureListener);
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void setDragController(DragController controller) {
        super.setDragController(controller);
        dragController = controller;
    }

    private GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (callbacks != null && touchedView instanceof WhiteboardItem) {
                callbacks.onWhiteboardItemSingleTapped((WhiteboardItem) touchedView);
            }

            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (callbacks != null && touchedView instanceof WhiteboardItem) {
                callbacks.onWhiteboardItemDoubleTapped((WhiteboardItem) touchedView);
            }

            return super.onDoubleTap(e);
        }
    };

    /**
     * Always returns true so the down event counts as consumed, which makes Android deliver the
     * rest of that gesture here even when no drag starts; the item is both the dragged view and
     * the drag info that onDrop casts back.
     */
    private boolean startDrag(View v, MotionEvent event) {
        if (v instanceof WhiteboardItem) {
            if (callbacks.onWhiteboardItemShouldMove((WhiteboardItem) v)) {
                dragController.startDrag(v, event, this, v, DragController.DRAG_ACTION_MOVE);
                ((WhiteboardItem) v).setIsMoving(true);
            }
        }

        return true;
    }

    @Override
    public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragShadow dragShadow,
            Object dragInfo) {
        View v = (View) dragInfo;

        // The touch point minus the offset passed in: x=200 with xOffset=30 gives dropX=170.
        int dropX = x - xOffset;
        int dropY = y - yOffset;

        if (callbacks != null && v instanceof WhiteboardItem) {
            WhiteboardItem item = ((WhiteboardItem) v);
            item.setIsMoving(false);
            callbacks.onWhiteboardItemDroppedOnStage(item, dropX, dropY);
        }

        super.onDrop(source, x, y, xOffset, yOffset, dragShadow, dragInfo);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Recorded before the detector runs because the tap callbacks fire inside onTouchEvent and
        // read it.
        touchedView = v;
        boolean eventHandled = gestureDetector.onTouchEvent(event);

        // Only an event the detector leaves unhandled can start a drag, and only on ACTION_DOWN;
        // other unhandled events return false.
        if (!eventHandled) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                eventHandled = startDrag(v, event);
            }
        }

        return eventHandled;
    }
}
