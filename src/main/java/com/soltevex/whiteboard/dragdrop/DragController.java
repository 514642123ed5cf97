package com.soltevex.whiteboard.dragdrop;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Drags a view across the window: a shadow follows the finger, and on release the drop goes to the
 * registered target under it. Whoever receives the gesture after startDrag (the drag layer, or the
 * view the drag began on) feeds it to onTouchEvent; positions are taken in screen coordinates, so
 * a drag may start outside the target.
 */
public class DragController {
    /** The view itself is moved; it is hidden while its shadow is dragged. */
    public static final int DRAG_ACTION_MOVE = 0;
    /** A new view is dropped; the one dragged from stays in place. */
    public static final int DRAG_ACTION_COPY = 1;

    public interface DragListener {
        void onDragStart(DragSource source, Object info, int dragAction);

        /**
         * ev is located in the coordinates of dragView's parent.
         */
        void onDrag(View dragView, MotionEvent ev, float xOffset, float yOffset);

        void onDragEnd();
    }

    private final Context context;
    private final List<DropTarget> dropTargets = new ArrayList<>();
    private DragListener listener;

    private boolean dragging;
    private View dragView;
    private DragSource source;
    private Object dragInfo;
    private int dragAction;
    private float xOffset;
    private float yOffset;
    private DragShadow shadow;

    public DragController(Context context) {
        this.context = context;
    }

    public void setDragListener(DragListener listener) {
        this.listener = listener;
    }

    public void addDropTarget(DropTarget target) {
        dropTargets.add(target);
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * ev is the event that starts the drag, in v's own coordinates; where it touches v is where v
     * stays under the finger.
     */
    public void startDrag(View v, MotionEvent ev, DragSource source, Object dragInfo, int dragAction) {
        dragView = v;
        this.source = source;
        this.dragInfo = dragInfo;
        this.dragAction = dragAction;
        xOffset = ev.getX();
        yOffset = ev.getY();
        shadow = new DragShadow(context, v);
        shadow.show((ViewGroup) v.getRootView(), ev.getRawX() - xOffset, ev.getRawY() - yOffset);
        if (dragAction == DRAG_ACTION_MOVE) {
            v.setVisibility(View.INVISIBLE);
        }
        dragging = true;
        if (listener != null) {
            listener.onDragStart(source, dragInfo, dragAction);
        }
    }

    public void onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                shadow.moveTo(ev.getRawX() - xOffset, ev.getRawY() - yOffset);
                if (listener != null && dragView.getParent() instanceof View) {
                    int[] location = new int[2];
                    ((View) dragView.getParent()).getLocationOnScreen(location);
                    MotionEvent local = MotionEvent.obtain(ev);
                    local.setLocation(ev.getRawX() - location[0], ev.getRawY() - location[1]);
                    listener.onDrag(dragView, local, xOffset, yOffset);
                    local.recycle();
                }
                break;
            case MotionEvent.ACTION_UP:
                drop(Math.round(ev.getRawX()), Math.round(ev.getRawY()));
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }
    }

    public void cancelDrag() {
        if (dragging) {
            endDrag();
        }
    }

    private void drop(int screenX, int screenY) {
        int[] location = new int[2];
        Rect bounds = new Rect();
        for (DropTarget target : dropTargets) {
            View view = (View) target;
            view.getLocationOnScreen(location);
            bounds.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
            if (view.isShown() && bounds.contains(screenX, screenY)) {
                target.onDrop(source, screenX - location[0], screenY - location[1], Math.round(xOffset),
                        Math.round(yOffset), shadow, dragInfo);
                return;
            }
        }
    }

    private void endDrag() {
        dragging = false;
        shadow.remove();
        if (dragAction == DRAG_ACTION_MOVE) {
            dragView.setVisibility(View.VISIBLE);
        }
        if (listener != null) {
            listener.onDragEnd();
        }
    }
}
