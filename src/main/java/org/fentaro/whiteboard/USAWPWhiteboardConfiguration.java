/*
 * USAWP whiteboard setup, chosen for the "usawp" asset pack: a 640 by 960 reference canvas, two
 * image pieces plus fourteen player pieces, a "Water" surface with three court drawings, five line
 * colors and a zoom of 0.8. As in the other setups, each background helper makes a new instance
 * per call.
 */
package org.fentaro.whiteboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;

import com.soltevex.whiteboard.WhiteboardBackground;
import com.soltevex.whiteboard.WhiteboardItem;
import com.soltevex.whiteboard.ui.view.ImageItemView;

import org.fentaro.R;
import org.fentaro.util.ExternalActivityLauncher;

public class USAWPWhiteboardConfiguration extends BaseWhiteboardConfiguration {


    /**
     * Only this package and subclasses can call it; the factory does.
     */
    protected USAWPWhiteboardConfiguration(ExternalActivityLauncher externalActivityLauncher) {
        super(externalActivityLauncher);
    }

    @Override
    public PointF getReferenceSize() {
        // A 2:3 ratio, taller and narrower than the 3:4 canvas of the other two setups.
        return new PointF(640, 960);
    }

    @Override
    public void onRegisterWhiteboardItems(Context context) {
        // The ball and goalie images are registered before the players; they go through
        // ImageItemView directly rather than through a helper.
        WhiteboardItem.Factory.registerImageItem(new ImageItemView(context, R.drawable.wb_usawp_ball, "ball"));
        WhiteboardItem.Factory.registerImageItem(new ImageItemView(context, R.drawable.wb_usawp_goalie, "goalie"));
        // Seven players with false, WHITE then BLACK: an unlabelled one and 1 to 6, four fewer
        // numbers than the default setup.
        WhiteboardItem.Factory.registerPlayerItem(context, "", false, Color.WHITE, Color.BLACK);
        WhiteboardItem.Factory.registerPlayerItem(context, "1", false, Color.WHITE, Color.BLACK);
        WhiteboardItem.Factory.registerPlayerItem(context, "2", false, Color.WHITE, Color.BLACK);
        WhiteboardItem.Factory.registerPlayerItem(context, "3", false, Color.WHITE, Color.BLACK);
        WhiteboardItem.Factory.registerPlayerItem(context, "4", false, Color.WHITE, Color.BLACK);
        WhiteboardItem.Factory.registerPlayerItem(context, "5", false, Color.WHITE, Color.BLACK);
        WhiteboardItem.Factory.registerPlayerItem(context, "6", false, Color.WHITE, Color.BLACK);

        // Mirror set of seven with true and the two colors swapped.
        WhiteboardItem.Factory.registerPlayerItem(context, "", true, Color.BLACK, Color.WHITE);
        WhiteboardItem.Factory.registerPlayerItem(context, "1", true, Color.BLACK, Color.WHITE);
        WhiteboardItem.Factory.registerPlayerItem(context, "2", true, Color.BLACK, Color.WHITE);
        WhiteboardItem.Factory.registerPlayerItem(context, "3", true, Color.BLACK, Color.WHITE);
        WhiteboardItem.Factory.registerPlayerItem(context, "4", true, Color.BLACK, Color.WHITE);
        WhiteboardItem.Factory.registerPlayerItem(context, "5", true, Color.BLACK, Color.WHITE);
        WhiteboardItem.Factory.registerPlayerItem(context, "6", true, Color.BLACK, Color.WHITE);
    }

    @Override
    public WhiteboardBackground.Collection[] getBackgroundCollections() {
        // Backgrounds holds only the water surface; Courts lists the full court and then the two
        // half courts.
        return new WhiteboardBackground.Collection[]{
                new WhiteboardBackground.Collection("Backgrounds", new WhiteboardBackground[] {
                        blankBackground(),
                }),
                new WhiteboardBackground.Collection("Courts", new WhiteboardBackground[] {
                        fullCourt(),
                        halfCourt1(),
                        halfCourt2()
                })
        };

    }


    @Override
    public WhiteboardBackground[] getDefaultBackgrounds()
    {
        // Two layers, water first and then the full court, each a new instance separate from the
        // collection entries.
        return new WhiteboardBackground[] { blankBackground(), fullCourt() };
    }

    private WhiteboardBackground blankBackground() {
        // The only entry in this setup passing true; its label is "Water" although its id and
        // drawable say blank.
        return new WhiteboardBackground(
                "wb_usawp_background_blank",
                "Water",
                R.drawable.wb_usawp_background_blank,
                true
        );
    }

    private WhiteboardBackground fullCourt()
    {
        return new WhiteboardBackground(
                "wb_usawp_background_full",
                "Full Court",
                R.drawable.wb_usawp_background_full,
                false
        );
    }

    private WhiteboardBackground halfCourt1()
    {
        // Half courts 1 and 2 have separate drawables and are listed after the full court in
        // Courts.
        return new WhiteboardBackground(
                "wb_usawp_background_half_1",
                "Half Court 1",
                R.drawable.wb_usawp_background_half_1,
                false
        );
    }

    private WhiteboardBackground halfCourt2()
    {
        return new WhiteboardBackground(
                "wb_usawp_background_half_2",
                "Half Court 2",
                R.drawable.wb_usawp_background_half_2,
                false
        );
    }

    @Override
    public int[] getLineColors(Context context) {
        return new int[] {
                Color.RED,
                Color.BLUE,
                Color.GREEN,
                Color.MAGENTA,
                Color.YELLOW
        };
    }

    @Override
    public float getDefaultZoom() {
        // Same starting zoom as USALacrosseWhiteboardConfiguration, below the default 1.
        return 0.8f;
    }


}
