package com.soltevex.whiteboard;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import java.util.List;

/**
 * Stores whiteboard files for the editor. The application supplies it through
 * WhiteboardConfiguration.getFileProvider; null there means the editor cannot save.
 */
public interface WhiteboardFileProvider {

  void loadWhiteboardFile(LifecycleOwner lifecycleOwner, Context context, long fileId, WhiteboardProjection projection, Callback callback);

  void saveWhiteboardFile(LifecycleOwner lifecycleOwner, Context context, WhiteboardFile file, Callback callback);

  void deleteWhiteboardFile(LifecycleOwner lifecycleOwner, Context context, WhiteboardFile file, Callback callback);

  /**
   * Lists the stored files with their names and ids only.
   */
  List<WhiteboardFile> listWhiteboardFiles(LifecycleOwner lifecycleOwner, Context context);

  interface Callback {
    void onCompletion(WhiteboardFile file);
  }
}
