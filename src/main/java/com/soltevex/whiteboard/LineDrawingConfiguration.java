package com.soltevex.whiteboard;

/**
 * Pen settings for new lines. strokeWidth is in dp at the zoom the line is drawn at; strokeType 0
 * is a solid line and 1 a dashed one.
 */
public class LineDrawingConfiguration {
  public int color;
  public float strokeWidth;
  public int strokeType;

  public LineDrawingConfiguration() {
  }
}
