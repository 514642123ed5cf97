package com.soltevex.whiteboard;

/**
 * The editor's tool: move items, draw freehand or straight lines, record a path while the timeline
 * plays, or erase items.
 */
public enum DrawingMode {
  POINTER,
  PENCIL,
  LINE,
  RECORD,
  ERASE
}
