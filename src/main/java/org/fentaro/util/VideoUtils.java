/*
 * Converts video links between direct YouTube or Vimeo addresses and a player URL on the wrapper
 * service, and builds YouTube thumbnail URLs. Providers are detected by substring checks, with
 * YouTube tested before Vimeo. IDs come from the last path segment or the v query parameter.
 * Wrapped URLs carry the ID in v and the provider in source, which is how unwrapVideoUrl
 * recognises them again.
 */
package org.fentaro.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class VideoUtils {

    /**
     * The video wrapping service; the coach.videoUrlBase setting points it at another server.
     */
    private static String wrapperBase() {
        return System.getProperty("coach.videoUrlBase", "https://video.stream.example");
    }

    public static String unwrapVideoUrl(String videoUrl) {
        if (!TextUtils.isEmpty(videoUrl)) {
            if (isYouTubeUrl(videoUrl))
                return String.format("https://youtube.com/?v=%s", parseYouTubeId(videoUrl));
            else if (isVimeoUrl(videoUrl))
                return String.format("https://vimeo.com/%s", parseVimeoId(videoUrl));
        }
        return videoUrl;
    }

    /**
     * If no ID can be parsed, the input is returned unchanged and is not wrapped.
     */
    public static String wrapVideoUrl(String videoUrl) {
        if (!TextUtils.isEmpty(videoUrl)) {
            if (isYouTubeUrl(videoUrl)) {
                String youTubeId = parseYouTubeId(videoUrl);
                if (!TextUtils.isEmpty(youTubeId))
                    return String.format("%s/video/PlayVideo?v=%s&source=youtube", wrapperBase(), youTubeId);
            } else if (isVimeoUrl(videoUrl)) {
                String vimeoId = parseVimeoId(videoUrl);
                if (!TextUtils.isEmpty(vimeoId))
                    return String.format("%s/video/PlayVideo?v=%s&source=vimeo", wrapperBase(), vimeoId);
            }
        }
        return videoUrl;
    }

    /**
     * Any wrapper-service URL without "vimeo" counts as YouTube, which lets wrapped YouTube links
     * round-trip.
     */
    public static boolean isYouTubeUrl(String videoUrl) {
        return !TextUtils.isEmpty(videoUrl) && (videoUrl.contains("youtube") ||
                videoUrl.contains("youtu.be") || (videoUrl.startsWith(wrapperBase()) && !videoUrl.contains("vimeo")));
    }

    public static String parseYouTubeId(String youTubeUrl) {
        Uri uri = Uri.parse(youTubeUrl);
        String youTubeId = null;
        try {
            youTubeId = ((youTubeUrl.startsWith("http://youtu.be/") || youTubeUrl.startsWith("https://youtu.be/")) ? uri.getLastPathSegment() : uri.getQueryParameter("v"));
        } catch (UnsupportedOperationException e) {
            Log.e("Video Utils", "Error parsing YouTubeId: " + e.getLocalizedMessage());
        }
        return youTubeId;
    }

    public static boolean isVimeoUrl(String videoUrl) {
        return !TextUtils.isEmpty(videoUrl) && (videoUrl.startsWith("https://vimeo.com/") || videoUrl.contains("vimeo"));
    }

    public static String parseVimeoId(String vimeoUrl) {
        Uri uri = Uri.parse(vimeoUrl);
        String vimeoId = null;
        try {
            vimeoId = (vimeoUrl.startsWith("https://vimeo.com/") ? uri.getLastPathSegment() : uri.getQueryParameter("v"));
        } catch (UnsupportedOperationException e) {
            Log.e("Video Utils", "Error parsing VimeoId: " + e.getLocalizedMessage());
        }
        return vimeoId;
    }

    public static String generateYouTubeThumbnailUrl(String youTubeVideoUrlOrId) {
        if (!TextUtils.isEmpty(youTubeVideoUrlOrId)) {
            return generateYouTubeThumbnailUrlFromMediaId(parseYouTubeId(youTubeVideoUrlOrId));
        }
        return null;
    }

    public static String generateYouTubeThumbnailUrlFromMediaId(String youTubeVideoId) {
        if (!TextUtils.isEmpty(youTubeVideoId)) {
            // Locale.US keeps the formatting the same whatever the device locale is.
            return String.format(Locale.US, "https://i.ytimg.com/vi/%s/mqdefault.jpg", youTubeVideoId);
        }
        return null;
    }
}
