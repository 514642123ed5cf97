package com.soltevex.whiteboard.dragdrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame whose children can be dragged and dropped. Once a drag has started on a child, the rest
 * of the gesture is fed to the drag controller as well as to the child, so the child still sees
 * its taps.
 */
public class DragLayer extends FrameLayout implements DragSource, DropTarget {

    private DragController dragController;

    public DragLayer(Context context) {
        super(context);
    }

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDragController(DragController controller) {
        dragController = controller;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dragController != null && dragController.isDragging()) {
            dragController.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A child of this layer is left where it was let go.
     */
    @Override
    public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragShadow dragShadow,
            Object dragInfo) {
        View view = (View) dragInfo;
        if (view.getParent() == this) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = x - xOffset;
            params.topMargin = y - yOffset;
            view.setLayoutParams(params);
        }
    }
}
