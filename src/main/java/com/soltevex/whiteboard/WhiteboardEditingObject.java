package com.soltevex.whiteboard;

import com.soltevex.whiteboard.ui.view.WhiteboardItemView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An undo entry. data is the item's JSON taken when the entry is made, so undoing a move restores
 * the timeline from before it.
 */
public class WhiteboardEditingObject {

  public enum WhiteboardEditingAction {
    MOVE,
    DELETE
  }

  public final WhiteboardEditingAction action;
  public final WhiteboardItemView item;
  public JSONObject data;

  public WhiteboardEditingObject(WhiteboardEditingAction action, WhiteboardItemView item) {
    this.action = action;
    this.item = item;
    try {
      data = item.toJSON();
    } catch (JSONException err) {
      err.printStackTrace();
    }
  }
}
