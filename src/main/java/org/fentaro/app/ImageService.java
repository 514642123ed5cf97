/*
 * Builds image URLs under the API's images path, sized in pixels through one query parameter
 * chosen by SizeConstraint. The dp and dimension-resource helpers convert to pixels and then call
 * imageUrlForPx, which returns null for an empty uuid.
 */
package org.fentaro.app;

import android.content.Context;
import android.text.TextUtils;

import org.fentaro.util.UIUtils;

public class ImageService {

    public enum SizeConstraint {
        HEIGHT("height"),
        WIDTH("width"),
        /**
         * LONGEST_SIDE is sent under the query name "size".
         */
        LONGEST_SIDE("size");

        private final String queryParam;

        SizeConstraint(final String queryParam) {
            this.queryParam = queryParam;
        }

        public String getQueryParam() {
            return queryParam;
        }

    }

    public static String imageUrlForPx(final String uuid, final SizeConstraint constraint, final int px) {
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }

        // For example, uuid abc with WIDTH and 120 px gives apiBase() + "images/abc?width=120".
        return CoachUrls.apiBase() + "images/" + uuid + "?" + constraint.getQueryParam() + "=" + px;
    }

    public static String imageUrlForDP(final Context context, final String uuid, final SizeConstraint constraint, final int dp) {
        return imageUrlForPx(uuid, constraint, UIUtils.dpToPx(context, dp));
    }

    public static String imageUrlFillingDimens(final Context context, final String uuid, int widthDimen, int heightDimen) {
        // Takes the larger of the two dimensions, e.g. 96 and 64 px give size=96 with
        // LONGEST_SIDE, so the image covers both sides.
        final int size =
                Math.max(
                        context.getResources().getDimensionPixelOffset(widthDimen),
                        context.getResources().getDimensionPixelOffset(heightDimen)
                );

        return imageUrlForPx(uuid, SizeConstraint.LONGEST_SIDE, size);
    }

    public static String imageUrlForDimen(final Context context, final String uuid, final SizeConstraint constraint, final int dimen) {
        return imageUrlForPx(uuid, constraint, context.getResources().getDimensionPixelOffset(dimen));
    }
}
