/*
 * Supplies the whiteboard configuration that the tests install through
 * WhiteboardConfiguration.setConfiguration. It offers one green surface as both the only
 * background collection and the default background, a 1200x1600 reference board at zoom 1, and two
 * line colours. It registers one player item and one ball image item, sends media exports to the
 * cache directory, and ignores exported videos.
 */
package com.soltevex.whiteboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;

import com.soltevex.whiteboard.ui.WhiteboardFragment;
import com.soltevex.whiteboard.ui.view.ImageItemView;

import java.io.File;

/** A configuration of one player, one image item and one background, with no file provider. */
public class TestWhiteboardConfiguration extends WhiteboardConfiguration {

    /**
     * A single shared instance, so the collection and the default list return the same object.
     */
    static final WhiteboardBackground SURFACE = new WhiteboardBackground("wb_default_surface_green", "Green",
            R.drawable.wb_default_surface_green, true);

    @Override
    public WhiteboardBackground.Collection[] getBackgroundCollections() {
        return new WhiteboardBackground.Collection[]{
                new WhiteboardBackground.Collection("Surfaces", new WhiteboardBackground[]{SURFACE})};
    }

    @Override
    public WhiteboardFileProvider getFileProvider() {
        return null;
    }

    @Override
    public float getDefaultZoom() {
        return 1;
    }

    @Override
    public int[] getLineColors(Context c) {
        return new int[]{Color.RED, Color.BLUE};
    }

    @Override
    public void onRegisterWhiteboardItems(Context c) {
        WhiteboardItem.Factory.registerPlayerItem(c, "1", false, Color.WHITE, Color.BLACK);
        // WhiteboardItemTest takes this image item from getImageItems()[0], so it must remain the
        // first image item registered.
        WhiteboardItem.Factory.registerImageItem(new ImageItemView(c, R.drawable.wb_usawp_ball, "ball"));
    }

    @Override
    public File getMediaExportDirectory(WhiteboardFragment fragment) {
        // The cache directory needs no storage permission under Robolectric.
        return fragment.getContext().getCacheDir();
    }

    @Override
    public void onVideoExported(WhiteboardFragment fragment, File exportedFile) {
    }

    @Override
    public PointF getReferenceSize() {
        // WhiteboardItemTest's projection shows this 1200x1600 board in a 600x800 frame, which is
        // scale 0.5.
        return new PointF(1200, 1600);
    }

    @Override
    public WhiteboardBackground[] getDefaultBackgrounds() {
        return new WhiteboardBackground[]{SURFACE};
    }
}
