package org.fentaro.ui;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Does what a user does on the stub server's web pages, which Robolectric's WebView cannot show:
 * reads a page, or sends its form and gets the URL the page then leads to.
 */
final class WebPages {

    private WebPages() {
    }

    /**
     * Opens the page, sending its form (name=value&...) if one is given, and returns the URL the
     * page leads to.
     */
    static String next(String url, String form) {
        HttpURLConnection c = open(url);
        try {
            if (form != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (c.getResponseCode() != 302) {
                throw new AssertionError(url + " answered " + c.getResponseCode());
            }
            return c.getHeaderField("Location");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The page's text, as a member sees it. */
    static String read(String url) {
        HttpURLConnection c = open(url);
        try {
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static HttpURLConnection open(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setInstanceFollowRedirects(false);
            return c;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
