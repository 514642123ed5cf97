package com.soltevex.whiteboard.dragdrop;

/**
 * A view that takes drops. x and y are the release point in the target's coordinates, xOffset and
 * yOffset where the dragged view was grabbed, so (x - xOffset, y - yOffset) is its top-left corner.
 */
public interface DropTarget {
    void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragShadow dragShadow,
            Object dragInfo);
}
