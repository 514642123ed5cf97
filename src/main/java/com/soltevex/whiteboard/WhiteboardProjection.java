/*
 * Maps between reference content coordinates and on-screen frame coordinates using one uniform
 * scale and an offset. referenceCenter and frameCenter are half-sizes, so sizes are twice these
 * values. The four-argument constructor leaves scale at 0 and offset null, so reset, or
 * updateScale and updateOffset, must run before projecting.
 */
package com.soltevex.whiteboard;

import android.graphics.PointF;

public class WhiteboardProjection {

  private final PointF referenceCenter;
  private PointF frameCenter;
  private final float pixelDensity;
  private final float defaultZoom;

  private float scale;

  private PointF offset;

  public WhiteboardProjection(PointF referenceCenter, PointF frameCenter, float pixelDensity, float defaultZoom) {
    this.referenceCenter = referenceCenter;
    this.frameCenter = frameCenter;
    this.pixelDensity = pixelDensity;
    this.defaultZoom = defaultZoom;
  }

  public WhiteboardProjection() {
    scale = 1.0f;
    pixelDensity = 1.0f;
    referenceCenter = new PointF(0, 0);
    frameCenter = new PointF(0, 0);
    offset = new PointF(0, 0);
    defaultZoom = 1.0f;
  }

  public void reset() {
    float frameWidth = frameCenter.x * 2;
    float frameHeight = frameCenter.y * 2;

    float contentWidth = referenceCenter.x * 2;
    float contentHeight = referenceCenter.y * 2;

    // Example: frame 1000x600 and content 800x800 with zoom 1 give min(1.25, 0.75) = 0.75, then
    // offset ((1000 - 600) / 2, (600 - 600) / 2) = (200, 0), centering the content.
    scale = Math.min(
      frameWidth / contentWidth,
      frameHeight / contentHeight
    ) * defaultZoom;

    offset = new PointF(
      (frameWidth - contentWidth * scale) / 2,
      (frameHeight - contentHeight * scale  ) / 2
    );
  }

  public float getScale() {
    return scale;
  }

  public void updateScale(float scale) {
    this.scale = scale;
  }

  /**
   * With scale 0.75 and pixelDensity 2 this returns 0.375.
   */
  public float getImageScale() {
    return scale / pixelDensity;
  }

  public PointF getOffset() {
    return offset;
  }

  /**
   * The given PointF is stored as is, so later changes to it by the caller move the projection.
   */
  public void updateOffset(PointF offset) {
    this.offset = offset;
  }

  //Unproject point, bring point back to zoom level 1 and adjust offset
  public PointF projectedPoint(float x, float y) {
    // Inverse of unProjectedPoint: with scale 0.75 and offset (200, 0), screen point (500, 300)
    // maps to (400, 400).
    return new PointF((x - offset.x) / scale, (y - offset.y) / scale);
  }

  //Project point, deadjust offset and apply scale to point
  public PointF unProjectedPoint(float x, float y) {
    return new PointF(x * scale + offset.x, y * scale + offset.y);
  }

  /**
   * referenceCenter and frameCenter PointF objects are shared with the copy while offset is
   * cloned, so mutating a shared center affects both.
   */
  public WhiteboardProjection copy() {
    WhiteboardProjection instance = new WhiteboardProjection(
      referenceCenter,
      frameCenter,
      pixelDensity,
      defaultZoom);

    instance.scale = scale;
    instance.offset = new PointF(offset.x, offset.y);

    return instance;
  }

  /**
   * Scale and offset keep their old values until reset is called.
   */
  public void updateFrameCenter(PointF frameCenter) {
    this.frameCenter = frameCenter;
  }

  public PointF getContentSize() {
    return new PointF(referenceCenter.x * 2, referenceCenter.y * 2);
  }
}
