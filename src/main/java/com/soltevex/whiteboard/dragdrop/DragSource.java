package com.soltevex.whiteboard.dragdrop;

/**
 * Where a drag starts: the stage for items already on it, the object palette for new ones.
 */
public interface DragSource {
}
