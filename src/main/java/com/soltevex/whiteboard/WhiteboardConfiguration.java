package com.soltevex.whiteboard;

import android.content.Context;
import android.graphics.PointF;

import com.soltevex.whiteboard.ui.WhiteboardFragment;

import java.io.File;

/**
 * Holds one application-wide configuration. getConfiguration returns null until setConfiguration
 * is called, and WhiteboardFile.fromJSON uses it unchecked, so it must be set before any file is
 * read.
 */
public abstract class WhiteboardConfiguration {

  private static WhiteboardConfiguration sConfiguration;

  /**
   * Use this method to set an application defined configuration object.
   */
  public static void setConfiguration(WhiteboardConfiguration configuration) {
    sConfiguration = configuration;
  }

  /**
   * Gets the registered whiteboard configuration.
   */
  public static WhiteboardConfiguration getConfiguration() {
    return sConfiguration;
  }

  public abstract WhiteboardBackground.Collection[] getBackgroundCollections();
  public abstract WhiteboardFileProvider getFileProvider();
  public abstract float getDefaultZoom();
  public abstract int[] getLineColors(Context c);
  public abstract void onRegisterWhiteboardItems(Context c);
  public abstract File getMediaExportDirectory(WhiteboardFragment fragment);
  public abstract void onVideoExported(WhiteboardFragment fragment, File exportedFile);

  /**
   * The reference size (not actual) of the whiteboard images
   */
  public abstract PointF getReferenceSize();

  public abstract WhiteboardBackground[] getDefaultBackgrounds();
}
