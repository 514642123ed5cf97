package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.net.URL;
import java.net.URLConnection;

/**
 * Stand-in for ExoPlayer 2.7 (a video renderer, whose old API is not served here): reads http(s) URIs with the given user agent and any other URI through the content
 * resolver.
 */
public class DefaultDataSourceFactory implements DataSource.Factory {
    private final Context context;
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return uri -> {
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                URLConnection connection = new URL(uri.toString()).openConnection();
                connection.setRequestProperty("User-Agent", userAgent);
                return connection.getInputStream();
            }
            return context.getContentResolver().openInputStream(uri);
        };
    }
}
