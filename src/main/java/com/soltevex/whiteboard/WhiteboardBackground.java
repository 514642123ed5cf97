package com.soltevex.whiteboard;

import androidx.annotation.DrawableRes;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One background layer. A surface fills the whole stage; any other background is a drawing placed
 * over the reference area, so it follows zoom and pan like the items. Files store only imageName.
 */
public class WhiteboardBackground implements Serializable {
  public final String imageName;
  public final String title;
  @DrawableRes
  public final int imageRes;
  public final boolean surface;

  public WhiteboardBackground(String imageName, String title, @DrawableRes int imageRes, boolean surface) {
    this.imageName = imageName;
    this.title = title;
    this.imageRes = imageRes;
    this.surface = surface;
  }

  public JSONObject toJSON() throws JSONException {
    JSONObject json = new JSONObject();
    json.put("imageName", imageName);
    return json;
  }

  /**
   * A titled group of backgrounds; the user picks one background from each collection in turn.
   */
  public static class Collection implements Serializable {
    public final String title;
    public final WhiteboardBackground[] backgrounds;

    public Collection(String title, WhiteboardBackground[] backgrounds) {
      this.title = title;
      this.backgrounds = backgrounds;
    }
  }
}
