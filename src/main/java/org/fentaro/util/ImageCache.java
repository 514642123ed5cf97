/*
 * Loads an image URL into an ImageView through Glide and does nothing for null or empty URLs.
 */
package org.fentaro.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageCache {
	public static void fetchImage(String imageUrl, ImageView view)  {
		if (!TextUtils.isEmpty(imageUrl)) {
			Glide.with(view).load(imageUrl).into(view);
		}
	}
}
