/*
 * Default whiteboard setup, used for any asset pack without its own configuration: a 1200 by 1600
 * reference canvas, twenty-two player pieces, two background collections, green as the starting
 * surface, five line colors and a zoom of 1. Each background helper builds a new
 * WhiteboardBackground on every call from an id string equal to its drawable's resource name, a
 * display label and a flag. As a result, getBackgroundCollections and getDefaultBackgrounds hand
 * the library fresh, separate instances.
 */
package org.fentaro.whiteboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;

import com.soltevex.whiteboard.WhiteboardBackground;
import com.soltevex.whiteboard.WhiteboardItem;

import org.fentaro.R;
import org.fentaro.util.ExternalActivityLauncher;

public class DefaultWhiteboardConfiguration extends BaseWhiteboardConfiguration {


    /**
     * Protected, so only code in this package, such as WhiteboardConfigurationFactory, or a
     * subclass can create it.
     */
    protected DefaultWhiteboardConfiguration(ExternalActivityLauncher externalActivityLauncher) {
        super(externalActivityLauncher);
    }

    @Override
    public PointF getReferenceSize() {
        // Returns a new point on each call; the 3:4 ratio matches the 720 by 960 canvas of
        // USALacrosseWhiteboardConfiguration.
        return new PointF(1200, 1600);
    }

    @Override
    public void onRegisterWhiteboardItems(Context context) {
        // Two sets of eleven players, an unlabelled one plus 1 to 10: this set passes false with
        // WHITE then BLACK.
        WhiteboardItem.Factory.registerPlayerItem(context, "", false, Color.WHITE, Color.BLACK);
        WhiteboardItem.Factory.registerPlayerItem(context, "1", false, Color.WHITE, Color.BLACK);
        WhiteboardItem.Factory.registerPlayerItem(context, "2", false, Color.WHITE, Color.BLACK);
        WhiteboardItem.Factory.registerPlayerItem(context, "3", false, Color.WHITE, Color.BLACK);
        WhiteboardItem.Factory.registerPlayerItem(context, "4", false, Color.WHITE, Color.BLACK);
        WhiteboardItem.Factory.registerPlayerItem(context, "5", false, Color.WHITE, Color.BLACK);
        WhiteboardItem.Factory.registerPlayerItem(context, "6", false, Color.WHITE, Color.BLACK);
        WhiteboardItem.Factory.registerPlayerItem(context, "7", false, Color.WHITE, Color.BLACK);
        WhiteboardItem.Factory.registerPlayerItem(context, "8", false, Color.WHITE, Color.BLACK);
        WhiteboardItem.Factory.registerPlayerItem(context, "9", false, Color.WHITE, Color.BLACK);
        WhiteboardItem.Factory.registerPlayerItem(context, "10", false, Color.WHITE, Color.BLACK);

        // Mirror set: the same labels with true and the two colors swapped, giving BLACK then
        // WHITE.
        WhiteboardItem.Factory.registerPlayerItem(context, "", true, Color.BLACK, Color.WHITE);
        WhiteboardItem.Factory.registerPlayerItem(context, "1", true, Color.BLACK, Color.WHITE);
        WhiteboardItem.Factory.registerPlayerItem(context, "2", true, Color.BLACK, Color.WHITE);
        WhiteboardItem.Factory.registerPlayerItem(context, "3", true, Color.BLACK, Color.WHITE);
        WhiteboardItem.Factory.registerPlayerItem(context, "4", true, Color.BLACK, Color.WHITE);
        WhiteboardItem.Factory.registerPlayerItem(context, "5", true, Color.BLACK, Color.WHITE);
        WhiteboardItem.Factory.registerPlayerItem(context, "6", true, Color.BLACK, Color.WHITE);
        WhiteboardItem.Factory.registerPlayerItem(context, "7", true, Color.BLACK, Color.WHITE);
        WhiteboardItem.Factory.registerPlayerItem(context, "8", true, Color.BLACK, Color.WHITE);
        WhiteboardItem.Factory.registerPlayerItem(context, "9", true, Color.BLACK, Color.WHITE);
        WhiteboardItem.Factory.registerPlayerItem(context, "10", true, Color.BLACK, Color.WHITE);
    }

    @Override
    public WhiteboardBackground.Collection[] getBackgroundCollections() {
        // Five surfaces come first, then eighteen sport layouts starting with the blank one; every
        // call builds the arrays and entries anew.
        return new WhiteboardBackground.Collection[]{
                new WhiteboardBackground.Collection("Surfaces", new WhiteboardBackground[]{
                        whiteSurface(),
                        lightGraySurface(),
                        tanSurface(),
                        greenSurface(),
                        tealSurface()
                }),
                new WhiteboardBackground.Collection("Backgrounds", new WhiteboardBackground[] {
                        blank(),
                        soccerFull(),
                        soccerHalf(),
                        baseballField(),
                        baseballInfield(),
                        footballFull(),
                        footballHalf(),
                        basketballFull(),
                        basketballHalf(),
                        iceHockeyFull(),
                        iceHockeyHalf(),
                        laxMensFull(),
                        laxMensHalf(),
                        laxWomensFull(),
                        laxWomensHalf(),
                        fieldHockeyFull(),
                        fieldHockeyHalf(),
                        volleyballFull()
                })
        };

    }

    @Override
    public WhiteboardBackground[] getDefaultBackgrounds()
    {
        // Green is the only starting layer; it is built again here, so it is a separate instance
        // from the green entry in the Surfaces collection, though its id string is the same.
        return new WhiteboardBackground[] { greenSurface() };
    }

    /**
     * First entry of Backgrounds; like the surfaces it passes true as its last argument, while
     * every sport layout below passes false.
     */
    private WhiteboardBackground blank() {
        return new WhiteboardBackground(
                "wb_default_background_blank",
                "Blank",
                R.drawable.wb_default_background_blank,
                true
        );
    }

    /**
     * The helpers below are declared by sport name, but the order users see is set by the array in
     * getBackgroundCollections, where this field is fourth.
     */
    private WhiteboardBackground baseballField()
    {
        return new WhiteboardBackground(
                "wb_default_background_baseball_field",
                "Baseball - Field",
                R.drawable.wb_default_background_baseball_field,
                false
        );
    }

    private WhiteboardBackground baseballInfield()
    {
        return new WhiteboardBackground(
                "wb_default_background_baseball_infield",
                "Baseball - Infield",
                R.drawable.wb_default_background_baseball_infield,
                false
        );
    }

    /**
     * Eighth in Backgrounds; the full and half court versions differ only in id, label and
     * drawable.
     */
    private WhiteboardBackground basketballFull()
    {
        return new WhiteboardBackground(
                "wb_default_background_basketball_full",
                "Basketball - Full Court",
                R.drawable.wb_default_background_basketball_full,
                false
        );
    }

    /**
     * Ninth in Backgrounds; the half court has its own drawable resource.
     */
    private WhiteboardBackground basketballHalf()
    {
        return new WhiteboardBackground(
                "wb_default_background_basketball_half",
                "Basketball - Half Court",
                R.drawable.wb_default_background_basketball_half,
                false
        );
    }


    /**
     * Sixteenth in Backgrounds, near the end even though it is declared early.
     */
    private WhiteboardBackground fieldHockeyFull()
    {
        return new WhiteboardBackground(
                "wb_default_background_field_hockey_full",
                "Field Hockey - Full",
                R.drawable.wb_default_background_field_hockey_full,
                false
        );
    }

    private WhiteboardBackground fieldHockeyHalf()
    {
        return new WhiteboardBackground(
                "wb_default_background_field_hockey_half",
                "Field Hockey - Half",
                R.drawable.wb_default_background_field_hockey_half,
                false
        );
    }

    /**
     * Sixth in Backgrounds, ahead of its half-field version at seventh.
     */
    private WhiteboardBackground footballFull()
    {
        return new WhiteboardBackground(
                "wb_default_background_football_full",
                "Football - Full",
                R.drawable.wb_default_background_football_full,
                false
        );
    }

    private WhiteboardBackground footballHalf()
    {
        return new WhiteboardBackground(
                "wb_default_background_football_half",
                "Football - Half",
                R.drawable.wb_default_background_football_half,
                false
        );
    }

    /**
     * Tenth in Backgrounds, with the half rink eleventh.
     */
    private WhiteboardBackground iceHockeyFull()
    {
        return new WhiteboardBackground(
                "wb_default_background_ice_hockey_full",
                "Ice Hockey - Full Rink",
                R.drawable.wb_default_background_ice_hockey_full,
                false
        );
    }

    private WhiteboardBackground iceHockeyHalf()
    {
        return new WhiteboardBackground(
                "wb_default_background_ice_hockey_half",
                "Ice Hockey - Half Rink",
                R.drawable.wb_default_background_ice_hockey_half,
                false
        );
    }

    /**
     * The men's and women's layouts fill positions twelve to fifteen;
     * USALacrosseWhiteboardConfiguration uses its own, separately named field drawings.
     */
    private WhiteboardBackground laxMensFull()
    {
        return new WhiteboardBackground(
                "wb_default_background_lax_mens_full",
                "Lacrosse - Men's Full",
                R.drawable.wb_default_background_lax_mens_full,
                false
        );
    }
    private WhiteboardBackground laxMensHalf()
    {
        return new WhiteboardBackground(
                "wb_default_background_lax_mens_half",
                "Lacrosse - Men's Half",
                R.drawable.wb_default_background_lax_mens_half,
                false
        );
    }
    private WhiteboardBackground laxWomensFull()
    {
        return new WhiteboardBackground(
                "wb_default_background_lax_womens_full",
                "Lacrosse - Women's Full",
                R.drawable.wb_default_background_lax_womens_full,
                false
        );
    }
    private WhiteboardBackground laxWomensHalf()
    {
        return new WhiteboardBackground(
                "wb_default_background_lax_womens_half",
                "Lacrosse - Women's Half",
                R.drawable.wb_default_background_lax_womens_half,
                false
        );
    }

    /**
     * Second in Backgrounds, right after blank, so it is the first sport layout listed.
     */
    private WhiteboardBackground soccerFull()
    {
        return new WhiteboardBackground(
                "wb_default_background_soccer_full",
                "Soccer - Full",
                R.drawable.wb_default_background_soccer_full,
                false
        );
    }

    /**
     * Third in Backgrounds.
     */
    private WhiteboardBackground soccerHalf()
    {
        return new WhiteboardBackground(
                "wb_default_background_soccer_half",
                "Soccer - Half",
                R.drawable.wb_default_background_soccer_half,
                false
        );
    }

    /**
     * This sport has only a full entry, which closes the Backgrounds list at position eighteen.
     */
    private WhiteboardBackground volleyballFull()
    {
        return new WhiteboardBackground(
                "wb_default_background_volleyball_full",
                "Volleyball - Full",
                R.drawable.wb_default_background_volleyball_full,
                false
        );
    }

    /**
     * Surfaces use the wb_default_surface prefix rather than wb_default_background, and all five
     * pass true as their last argument.
     */
    private WhiteboardBackground whiteSurface() {
        return new WhiteboardBackground(
                "wb_default_surface_white",
                "White",
                R.drawable.wb_default_surface_white,
                true
        );
    }

    /**
     * Second in Surfaces, between white and tan.
     */
    private WhiteboardBackground lightGraySurface() {
        return new WhiteboardBackground(
                "wb_default_surface_light_gray",
                "Light Gray",
                R.drawable.wb_default_surface_light_gray,
                true
        );
    }

    /**
     * Third in Surfaces.
     */
    private WhiteboardBackground tanSurface() {
        return new WhiteboardBackground(
                "wb_default_surface_tan",
                "Tan",
                R.drawable.wb_default_surface_tan,
                true
        );
    }

    /**
     * Fourth in Surfaces, and the only entry returned by getDefaultBackgrounds.
     */
    private WhiteboardBackground greenSurface() {
        return new WhiteboardBackground(
                "wb_default_surface_green",
                "Green",
                R.drawable.wb_default_surface_green,
                true
        );
    }

    /**
     * Last of the five Surfaces, after green.
     */
    private WhiteboardBackground tealSurface() {
        return new WhiteboardBackground(
                "wb_default_surface_teal",
                "Teal",
                R.drawable.wb_default_surface_teal,
                true
        );
    }


    @Override
    public int[] getLineColors(Context context) {
        // Five fixed platform colors in this order; the other two setups return the same list.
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
        // A zoom of 1, against 0.8 in USALacrosseWhiteboardConfiguration and
        // USAWPWhiteboardConfiguration.
        return 1;
    }


}
