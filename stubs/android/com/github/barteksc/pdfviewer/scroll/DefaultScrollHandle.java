package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

/**
 * Stand-in for the PDF viewer's default scroll handle; the stand-in viewer draws no handle.
 */
public class DefaultScrollHandle implements ScrollHandle {

    public DefaultScrollHandle(Context context) {
    }
}
