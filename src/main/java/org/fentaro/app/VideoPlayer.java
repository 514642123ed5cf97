/*
 * Picks a player for a video URL and records a Play Video analytics event. playVideo unwraps the
 * URL and checks whether it is YouTube or Vimeo. The Config flags then decide between the
 * dedicated player and ExoVideoPlayerActivity, which also plays every other URL. The YouTube path
 * needs an API key and shows a dialog when no app can open the standalone player intent.
 */
package org.fentaro.app;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.HashMap;
import java.util.Map;

import org.fentaro.R;
import org.fentaro.analytics.Analytics;
import org.fentaro.ui.ExoVideoPlayerActivity;
import org.fentaro.ui.VimeoPlayerActivity;
import org.fentaro.util.VideoUtils;

public class VideoPlayer
{
    private final Config config;
    private final Analytics analytics;

    public VideoPlayer(Config config, Analytics analytics)
    {
        this.config = config;
        this.analytics = analytics;
    }

    public void playVideo(final FragmentActivity fragmentActivity, String currentTitle, String videoUrl)
    {
        if(! TextUtils.isEmpty(videoUrl))
        {
            // Matching uses the unwrapped URL, while the ExoVideoPlayerActivity fallbacks pass the
            // original videoUrl.
            final String unwrappedVideoUrl = VideoUtils.unwrapVideoUrl(videoUrl);

            if(VideoUtils.isYouTubeUrl(unwrappedVideoUrl))
            {
                // With wrapYouTube set, the unwrapped URL is rewrapped by VideoUtils.wrapVideoUrl
                // and played in ExoVideoPlayerActivity instead of the YouTube player.
                if(config.wrapYouTube)
                {
                    fragmentActivity.startActivity(ExoVideoPlayerActivity.launchIntent(fragmentActivity, VideoUtils.wrapVideoUrl(unwrappedVideoUrl)));
                }
                else
                {
                    String videoId = VideoUtils.parseYouTubeId(unwrappedVideoUrl);
                    // If no id can be parsed, playback falls back to ExoVideoPlayerActivity with
                    // the original URL.
                    if(! TextUtils.isEmpty(videoId))
                    {
                        playYouTubeVideo(fragmentActivity, videoId);
                    }
                    else
                    {
                        fragmentActivity.startActivity(ExoVideoPlayerActivity.launchIntent(fragmentActivity, videoUrl));
                    }
                }
            }
            else if(VideoUtils.isVimeoUrl(unwrappedVideoUrl))
            {
                if(config.wrapVimeo)
                {
                    fragmentActivity.startActivity(ExoVideoPlayerActivity.launchIntent(fragmentActivity, VideoUtils.wrapVideoUrl(unwrappedVideoUrl)));
                }
                else
                {
                    String videoId = VideoUtils.parseVimeoId(unwrappedVideoUrl);
                    if(! TextUtils.isEmpty(videoId))
                    {
                        // The parsed id only decides this branch; VimeoPlayerActivity receives the
                        // original videoUrl as its intent data.
                        playVimeoVideo(fragmentActivity, videoUrl);
                    }
                    else
                    {
                        fragmentActivity.startActivity(ExoVideoPlayerActivity.launchIntent(fragmentActivity, videoUrl));
                    }
                }
            }
            else
            {
                fragmentActivity.startActivity(ExoVideoPlayerActivity.launchIntent(fragmentActivity, videoUrl));
            }

            // Tracked once for each non-empty URL, whichever branch launched the video; a blank
            // title is reported as "Untitled".
            Map<String, String> baggage = new HashMap<>();
            baggage.put("Video", TextUtils.isEmpty(currentTitle) ? "Untitled" : currentTitle);
            analytics.trackEvent(null, "Play Video", baggage);
        }
    }

    private void playVimeoVideo(FragmentActivity fragmentActivity, String videoUrl)
    {
        Intent vimeoIntent = new Intent(fragmentActivity, VimeoPlayerActivity.class);
        vimeoIntent.setData(Uri.parse(videoUrl));
        fragmentActivity.startActivity(vimeoIntent);
    }

    private void playYouTubeVideo(final FragmentActivity fragmentActivity, String videoId)
    {
        // Without a configured API key, no intent is built and nothing starts.
        if(! TextUtils.isEmpty(config.googleApiKey))
        {
            // The arguments after the id mean: start at 0 ms, autoplay on, lightbox mode off.
            Intent intent = YouTubeStandalonePlayer.createVideoIntent(fragmentActivity, config.googleApiKey, videoId, 0, true, false);
            try
            {
                fragmentActivity.startActivity(intent);
            }
            catch (ActivityNotFoundException e)
            {
                // Reached when no installed app handles the intent. The dialog offers a Play Store
                // link to the YouTube app, or dismisses.
                new AlertDialog.Builder(fragmentActivity)
                        .setTitle(R.string.youtube_error_title)
                        .setMessage(R.string.youtube_error_msg)
                        .setPositiveButton(R.string.youtube_error_btn_market, (di, i) ->
                        {
                            fragmentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.youtube")));
                        })
                        .setNegativeButton(R.string.youtube_error_btn_later, (di, i) ->
                        {
                            di.dismiss();
                        })
                        .show();
            }
        }
    }

    /**
     * Plain settings read on every playVideo call. An empty or null googleApiKey turns off the
     * standalone YouTube player.
     */
    public static class Config
    {
        public String googleApiKey;
        public boolean wrapYouTube;
        public boolean wrapVimeo;
    }
}
