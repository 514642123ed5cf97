/*
 * USALacrosse whiteboard setup, chosen for the "usalacrosse" asset pack: a 720 by 960 reference
 * canvas, thirty-two image pieces instead of the player items the default setup registers, a gray
 * surface plus four field drawings, five line colors and a zoom of 0.8. Registration goes through
 * regImage. Each background helper returns a new instance per call, so the defaults and the
 * collections hold separate but matching objects.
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

public class USALacrosseWhiteboardConfiguration extends BaseWhiteboardConfiguration {

    /**
     * Protected; WhiteboardConfigurationFactory in the same package creates it.
     */
    protected USALacrosseWhiteboardConfiguration(ExternalActivityLauncher externalActivityLauncher) {
        super(externalActivityLauncher);
    }

    @Override
    public PointF getReferenceSize() {
        // Same 3:4 ratio as the default 1200 by 1600, at 0.6 of its size on each axis.
        return new PointF(720, 960);
    }

    @Override
    public void onRegisterWhiteboardItems(Context context) {
        // Four props come first, then x1 to x14 and o1 to o14, 32 images in all; each string pairs
        // with the drawable of the same suffix.
        regImage(context, R.drawable.wb_lax_ball, "ball");
        regImage(context, R.drawable.wb_lax_goal, "goal");
        regImage(context, R.drawable.wb_lax_coach, "coach");
        regImage(context, R.drawable.wb_lax_cone, "cone");
        regImage(context, R.drawable.wb_lax_x1, "x1");
        regImage(context, R.drawable.wb_lax_x2, "x2");
        regImage(context, R.drawable.wb_lax_x3, "x3");
        regImage(context, R.drawable.wb_lax_x4, "x4");
        regImage(context, R.drawable.wb_lax_x5, "x5");
        regImage(context, R.drawable.wb_lax_x6, "x6");
        regImage(context, R.drawable.wb_lax_x7, "x7");
        regImage(context, R.drawable.wb_lax_x8, "x8");
        regImage(context, R.drawable.wb_lax_x9, "x9");
        regImage(context, R.drawable.wb_lax_x10, "x10");
        regImage(context, R.drawable.wb_lax_x11, "x11");
        regImage(context, R.drawable.wb_lax_x12, "x12");
        regImage(context, R.drawable.wb_lax_x13, "x13");
        regImage(context, R.drawable.wb_lax_x14, "x14");

        regImage(context, R.drawable.wb_lax_o1, "o1");
        regImage(context, R.drawable.wb_lax_o2, "o2");
        regImage(context, R.drawable.wb_lax_o3, "o3");
        regImage(context, R.drawable.wb_lax_o4, "o4");
        regImage(context, R.drawable.wb_lax_o5, "o5");
        regImage(context, R.drawable.wb_lax_o6, "o6");
        regImage(context, R.drawable.wb_lax_o7, "o7");
        regImage(context, R.drawable.wb_lax_o8, "o8");
        regImage(context, R.drawable.wb_lax_o9, "o9");
        regImage(context, R.drawable.wb_lax_o10, "o10");
        regImage(context, R.drawable.wb_lax_o11, "o11");
        regImage(context, R.drawable.wb_lax_o12, "o12");
        regImage(context, R.drawable.wb_lax_o13, "o13");
        regImage(context, R.drawable.wb_lax_o14, "o14");

    }

    /**
     * Wraps the drawable and its prefix string in an ImageItemView and registers that view with
     * the library's item factory.
     */
    private void regImage(Context context, int drawable, String prefix) {
        WhiteboardItem.Factory.registerImageItem(new ImageItemView(context, drawable, prefix));
    }

    @Override
    public WhiteboardBackground.Collection[] getBackgroundCollections() {
        // The single gray surface forms Backgrounds, and the four field drawings form Fields,
        // men's before women's and full before half.
        return new WhiteboardBackground.Collection[]{
                new WhiteboardBackground.Collection("Backgrounds", new WhiteboardBackground[] {
                        graySurface(),
                }),
                new WhiteboardBackground.Collection("Fields", new WhiteboardBackground[] {
                        mensFull(),
                        mensHalf(),
                        womensFull(),
                        womensHalf()
                })
        };

    }

    /**
     * Its id and drawable are the gray surface, under the string "Light Gray".
     */
    private WhiteboardBackground graySurface() {
        return new WhiteboardBackground(
                "wb_lax_surface_gray",
                "Light Gray",
                R.drawable.wb_lax_surface_gray,
                true
        );
    }

    @Override
    public WhiteboardBackground[] getDefaultBackgrounds()
    {
        // Two layers in this order, the gray surface and then the men's full field; both are built
        // again here, separate from the collection entries.
        return new WhiteboardBackground[] { graySurface(), mensFull() };
    }

    private WhiteboardBackground mensFull()
    {
        // The wb_lax_background ids differ from the default setup's wb_default_background_lax
        // ones, so the two setups never share a background id.
        return new WhiteboardBackground(
                "wb_lax_background_mens_full",
                "Men's Field",
                R.drawable.wb_lax_background_mens_full,
                false
        );
    }

    private WhiteboardBackground mensHalf()
    {
        return new WhiteboardBackground(
                "wb_lax_background_mens_half",
                "Men's Half Field",
                R.drawable.wb_lax_background_mens_half,
                false
        );
    }

    private WhiteboardBackground womensFull()
    {
        return new WhiteboardBackground(
                "wb_lax_background_womens_full",
                "Women's Field",
                R.drawable.wb_lax_background_womens_full,
                false
        );
    }

    private WhiteboardBackground womensHalf()
    {
        return new WhiteboardBackground(
                "wb_lax_background_womens_half",
                "Women's Half Field",
                R.drawable.wb_lax_background_womens_half,
                false
        );
    }

    @Override
    public int[] getLineColors(Context context) {
        // Same five colors, in the same order, as the default setup.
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
        // Starts at 0.8, below the default setup's 1.
        return 0.8f;
    }

}
