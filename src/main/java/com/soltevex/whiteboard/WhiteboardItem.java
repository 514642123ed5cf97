/*
 * Defines the contract for whiteboard items, covering type identifier, per-frame timeline,
 * position and rotation at a time, projection and JSON persistence, plus a Factory holding a
 * static registry of item prototypes. Items are registered as prototypes, handed out as copies,
 * and rebuilt from saved JSON by inflateItem, which picks a concrete view from the "type" string.
 * The registry is static and shared by every caller.
 */
package com.soltevex.whiteboard;

import android.content.Context;
import android.view.View;

import com.soltevex.whiteboard.ui.view.ImageItemView;
import com.soltevex.whiteboard.ui.view.LineDrawingItemView;
import com.soltevex.whiteboard.ui.view.PlayerItemView;
import com.soltevex.whiteboard.ui.view.WhiteboardItemView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public interface WhiteboardItem {

  String getTypeIdentifier();

  boolean canMove();

  boolean isMoving();

  void setIsMoving(boolean isMoving);

  boolean shouldAdjustLayoutOnDrop();

  AnimationFrame[] getTimeline();

  void setTimeline(AnimationFrame[] timeline);

  void locateInTime(int time, WhiteboardProjection projection);

  View getView();

  WhiteboardProjection getProjection();

  float getAngleRadians(int time);

  boolean canRotate();

  void setProjection(WhiteboardProjection projection);

  void setPosition(float centerX, float centerY, float theta, float extra, int time);

  void setAngleRadians(float angleRadians, int time);

  void onRotationWillStart();

  void onRotationDidFinish();

  JSONObject toJSON() throws JSONException;

  void fromJSON(JSONObject json, Context context, int frameCount, WhiteboardProjection projection) throws JSONException;

  class Factory {
    /**
     * These identifiers are checked before the image map, so an image item registered under
     * "_line" or "_player" is never inflated as an image.
     */
    private static final String sLineTypeIdentifier = "_line";
    private static final String sPlayerTypeIdentifier = "_player";

    /**
     * LinkedHashMap keeps registration order; registering the same identifier twice replaces the
     * map entry but adds a second entry to sRegisteredItems, so getImageItems returns one copy and
     * getItems two.
     */
    private static final LinkedHashMap<String, ImageItemView> sRegisteredImageItems = new LinkedHashMap<>();
    private static final List<WhiteboardItemView> sRegisteredItems = new ArrayList<>();

    public static LineDrawingItemView createLineItem(Context context) {
      return new LineDrawingItemView(context, sLineTypeIdentifier);
    }

    public static PlayerItemView createPlayerItem(Context context) {
      return new PlayerItemView(context, sPlayerTypeIdentifier);
    }

    /**
     * inflateItem does not use this configured prototype; it builds a new PlayerItemView and
     * leaves its state to fromJSON.
     */
    public static void registerPlayerItem(Context context, String text, boolean isAway, int colorA, int colorB) {
      PlayerItemView view = createPlayerItem(context);
      view.setText(text);
      view.setIsAway(isAway);
      view.setColors(colorA, colorB);
      sRegisteredItems.add(view);
    }

    public static void registerImageItem(ImageItemView item) {
      sRegisteredImageItems.put(item.getTypeIdentifier(), item);
      sRegisteredItems.add(item);
    }

    /**
     * A missing "type" throws JSONException to the caller; an unknown type returns null, which
     * WhiteboardFile.fromJSON skips.
     */
    public static WhiteboardItem inflateItem(Context c, JSONObject json, int frameCount, WhiteboardProjection projection) throws JSONException {
      String type = json.getString("type");
      WhiteboardItemView item = null;

      if (sLineTypeIdentifier.equals(type)) {
        item = createLineItem(c);
      } else if (sPlayerTypeIdentifier.equals(type)) {
        item = createPlayerItem(c);
      } else {
        ImageItemView imageItem = sRegisteredImageItems.get(type);
        if (imageItem != null) {
          // Copying keeps the registered prototype unchanged when fromJSON fills in the new item.
          item = imageItem.copy();
        }
      }

      //ignore invalid items
      if (item != null) {
        item.fromJSON(json, c, frameCount, projection);
      }

      return item;
    }

    public static WhiteboardItemView[] getImageItems() {
      List<ImageItemView> imageItems = new ArrayList<>(sRegisteredImageItems.size());
      // Every call returns fresh copies, so callers can place or change them without touching the
      // prototypes.
      for (ImageItemView imageItem : sRegisteredImageItems.values()) {
        imageItems.add((ImageItemView) imageItem.copy());
      }

      // The runtime array is ImageItemView[], so storing any other WhiteboardItemView into the
      // returned array throws ArrayStoreException.
      return imageItems.toArray(new ImageItemView[0]);
    }

    public static WhiteboardItemView[] getItems() {
      List<WhiteboardItemView> items = new ArrayList<>(sRegisteredItems.size());
      for (WhiteboardItemView item : sRegisteredItems) {
        items.add(item.copy());
      }

      return items.toArray(new WhiteboardItemView[0]);
    }

    /**
     * Afterwards line and player types still inflate, but every image type returns null until
     * registered again.
     */
    public static void clearRegisteredItems() {
      sRegisteredImageItems.clear();
      sRegisteredItems.clear();
    }
  }
}
