package org.fentaro.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import org.fentaro.util.VideoUtils;

public class VimeoPlayerActivity extends BaseActivity {

    /**
     * The player page navigates to these addresses to send signals; they are intercepted and never
     * actually loaded.
     */
    private static final String CALLBACK_READY = "vimeo-player://ready";
    private static final String CALLBACK_ENDED = "vimeo-player://ended";

    private RelativeLayout loader;
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout container = new FrameLayout(this);
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Lets the page start the video without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The match is exact, so any other URL, including one with extra query text, falls
                // through to normal loading.
                if (url.equals(CALLBACK_READY)) {
                    loader.setVisibility(View.GONE);
                    return true;
                } else if (url.equals(CALLBACK_ENDED)) {
                    finish();
                    return true;
                }
                // Returning false lets the WebView load every other URL itself.
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                Bitmap defaultBitmap = super.getDefaultVideoPoster();
                if (defaultBitmap == null) {
                    // When the default poster is null, a 1x1 RGB_565 bitmap is returned in its
                    // place.
                    defaultBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
                }
                return defaultBitmap;
            }
        });

        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        container.addView(webView);

        loader = new RelativeLayout(this);
        loader.setBackgroundColor(Color.BLACK);
        loader.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setIndeterminate(true);
        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(progressBarParams);
        loader.addView(progressBar);
        // The loader is added after the WebView, so it draws on top until "ready" hides it.
        container.addView(loader);

        setContentView(container);

        String input = getIntent().getDataString();
        // The request URL is the config value followed by "?id=" and whatever parseVimeoId
        // returns, added without encoding.
        webView.loadUrl(getApp().getAppConfig("vimeoPlayerUrl") + "?id=" + VideoUtils.parseVimeoId(input));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WebView is resumed after super.onResume, matching the pause in onPause.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        // Playback stops while the player is away and goes on when it comes back.
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, once the activity no longer shows it.
        webView.destroy();
        super.onDestroy();
    }
}
