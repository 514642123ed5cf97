package com.soltevex.whiteboard.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.soltevex.whiteboard.R;
import com.soltevex.whiteboard.WhiteboardItem;
import com.soltevex.whiteboard.dragdrop.DragController;
import com.soltevex.whiteboard.dragdrop.DragSource;
import com.soltevex.whiteboard.ui.view.WhiteboardItemView;
import com.soltevex.whiteboard.util.UIUtils;

/**
 * A scrolling column of the registered items. Pulling one sideways drags a new copy of it, which
 * the stage places where it is dropped; moving up or down scrolls the column.
 */
public class ObjectPaletteFragment extends Fragment implements DragSource {

    private DragController dragController;
    private int touchSlop;
    private float downX;
    private boolean dragging;

    public void setObjectPaletteDragController(DragController controller) {
        dragController = controller;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wb_object_palette, container, false);
        ViewGroup itemsView = view.findViewById(R.id.object_palette_items);
        int size = Math.round(UIUtils.dipToPx(48, getResources()));
        int margin = Math.round(UIUtils.dipToPx(4, getResources()));
        for (WhiteboardItemView item : WhiteboardItem.Factory.getItems()) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            item.setOnTouchListener(this::onItemTouch);
            itemsView.addView(item, params);
        }
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        return view;
    }

    private boolean onItemTouch(View v, MotionEvent ev) {
        if (dragging) {
            dragController.onTouchEvent(ev);
            int action = ev.getActionMasked();
            dragging = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dragController != null
                && Math.abs(ev.getX() - downX) > touchSlop) {
            // The column may no longer take the gesture to scroll.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            WhiteboardItemView item = ((WhiteboardItemView) v).copy();
            // The copy is not laid out yet; with the palette item's size, the stage centres it
            // under the shadow.
            item.layout(0, 0, v.getWidth(), v.getHeight());
            dragController.startDrag(v, ev, this, item, DragController.DRAG_ACTION_COPY);
            dragging = true;
        }
        return true;
    }
}
