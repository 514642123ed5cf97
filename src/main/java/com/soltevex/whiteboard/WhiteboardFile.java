/*
 * Holds a whiteboard document (title, description, trails option, backgrounds and items) and
 * converts it to and from a JSON layout whose top-level "version" string names the key holding the
 * body. Loading resolves backgrounds by imageName against the static WhiteboardConfiguration and
 * rebuilds items through WhiteboardItem.Factory, so the configuration must be set and items
 * registered before fromJSON runs. Both methods catch JSONException and only print it, so a
 * malformed document leaves fields partly updated instead of failing.
 */
package com.soltevex.whiteboard;

import android.content.Context;
import android.text.TextUtils;

import com.soltevex.whiteboard.ui.WhiteboardFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhiteboardFile {
  public String name;
  public String details;
  public long fileId;
  public boolean readonly;
  public WhiteboardBackground[] backgrounds;

  public boolean trailsOn = true;
  public ArrayList<WhiteboardItem> items = new ArrayList<>();

  public WhiteboardFile() {
    backgrounds = new WhiteboardBackground[0];
  }

  public void fromJSON(Context c, JSONObject json, WhiteboardProjection projection) {
    try {
      String version = json.getString("version");
      // the body is stored under its version key
      JSONObject body = json.getJSONObject(version);

      if (body.has("title")) {
        name = body.getString("title");
      }
      // When a key is absent the old name or details value is kept, not cleared.
      if (body.has("description")) {
        details = body.getString("description");
      }

      // "options", "trails", "backgrounds" and "items" are required; a missing one jumps to the
      // catch with earlier fields already assigned.
      JSONObject options = body.getJSONObject("options");
      trailsOn = options.getBoolean("trails");

      // read backgrounds
      WhiteboardConfiguration configuration = WhiteboardConfiguration.getConfiguration();
      WhiteboardBackground.Collection[] collections = configuration.getBackgroundCollections();
      JSONArray backgroundsJsonArray = body.getJSONArray("backgrounds");

      List<WhiteboardBackground> backgroundList = new ArrayList<>();
      for (int i = 0; i < backgroundsJsonArray.length(); i++) {
        JSONObject backgroundItem = backgroundsJsonArray.getJSONObject(i);
        String imageName = backgroundItem.getString("imageName");
        // The first match across collections wins and unknown names are dropped, so JSON listing
        // "a", "b", "c" with only "a" and "c" registered yields two backgrounds.
        boolean foundAmongCollections = false;
        for (WhiteboardBackground.Collection collection : collections) {
          for (WhiteboardBackground background : collection.backgrounds) {
            if (background.imageName.equals(imageName)) {
              backgroundList.add(background);
              foundAmongCollections = true;
              break;
            }
          }
          if (foundAmongCollections) {
            break;
          }
        }
      }

      backgrounds = backgroundList.toArray(new WhiteboardBackground[0]);

      // read items
      JSONArray jsonArray = body.getJSONArray("items");
      // Items are cleared only after backgrounds were replaced; inflateItem returns null for
      // unregistered types, which are skipped.
      items.clear();
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject item = jsonArray.getJSONObject(i);

        WhiteboardItem whiteboardItem = WhiteboardItem.Factory.inflateItem(c, item, WhiteboardFragment.NUM_FRAMES, projection);
        if (whiteboardItem != null) {
          items.add(whiteboardItem);
        }
      }
    } catch (JSONException err) {
      err.printStackTrace();
    }
  }

  public JSONObject toJSON() {
    JSONObject json = new JSONObject();

    try {
      // Always writes version "1.0", with the body stored under that same key.
      json.put("version", "1.0");

      JSONObject body = new JSONObject();
      json.put("1.0", body);
      // Android's JSONObject.put removes the key when the value is null, so a null name is omitted
      // and fromJSON's has check leaves name untouched.
      body.put("title", name);
      if (!TextUtils.isEmpty(details)) {
        body.put("description", details);
      }

      JSONObject options = new JSONObject();
      options.put("trails", trailsOn);
      body.put("options", options);

      // backgrounds
      JSONArray backgroundJsonArray = new JSONArray();
      // Each background writes its own JSON, but loading reads only "imageName" from it.
      for (WhiteboardBackground background : backgrounds) {
        JSONObject backgroundItem = background.toJSON();
        backgroundJsonArray.put(backgroundItem);
      }
      body.put("backgrounds", backgroundJsonArray);

      // items
      JSONArray jsonArray = new JSONArray();
      for (WhiteboardItem item : items) {
        JSONObject obj = item.toJSON();
        jsonArray.put(obj);
      }
      body.put("items", jsonArray);
    } catch (JSONException err) {
      err.printStackTrace();
    }

    return json;
  }
}
