package com.soltevex.whiteboard;

/**
 * One frame of an item's timeline: its centre and angle in reference coordinates, a free extra
 * value, and whether the frame is a keyframe and whether the item is on stage at it.
 */
public class AnimationFrame {
  public float centerX;
  public float centerY;
  public float angle;
  public float extra;
  public boolean keyframe;
  public boolean onStage;

  /**
   * Returns frameCount frames, none of them a keyframe or on stage.
   */
  public static AnimationFrame[] createEmptyTimeline(int frameCount) {
    AnimationFrame[] frames = new AnimationFrame[frameCount];
    for (int i = 0; i < frameCount; i++) {
      frames[i] = new AnimationFrame();
    }
    return frames;
  }
}
