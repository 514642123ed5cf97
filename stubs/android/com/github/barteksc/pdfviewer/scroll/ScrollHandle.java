package com.github.barteksc.pdfviewer.scroll;

/**
 * Stand-in for the PDF viewer's scroll handle type.
 */
public interface ScrollHandle {
}
