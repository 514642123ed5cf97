package org.fentaro.util;

import android.graphics.Color;

import androidx.annotation.ColorInt;

public class ColorUtils {

	public static int getContrastColor(@ColorInt int color) {
		// R, G, and B are the Red, Green, and Blue color values in a range of 0 to 255.
		// R * 0.299 + G * 0.587 + B * 0.114
		double colorValue = 1 - ( 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;

		// Weights are the usual luma coefficients; pure red gives 1 - 0.299 = 0.701, so white
		// text.
		if (colorValue < 0.5) {
			return Color.BLACK; // bright colors - black font
		} else {
			return Color.WHITE; // dark colors - white font
		}
	}

}
