package com.soltevex.whiteboard;

import android.view.View;

import androidx.annotation.StringRes;

/**
 * A help tip: the text shown beside view, on the side given by gravity.
 */
public class WhiteboardTooltip {
  public final View view;
  @StringRes
  public final int text;
  public final int gravity;

  public WhiteboardTooltip(View view, @StringRes int text, int gravity) {
    this.view = view;
    this.text = text;
    this.gravity = gravity;
  }
}
