package org.fentaro.network.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.TreeMap;

/**
 * Base of every HTTP request NetworkManager executes: its URL, method, headers and body, and the
 * callback that reads a 200 response.
 */
public abstract class NetworkRequest {

    private String url;
    private String method = "GET";
    private final TreeMap<String, String> headers = new TreeMap<>();

    public NetworkRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * A null value removes the header, so a guest's missing token is not sent.
     */
    public void putHeader(String name, String value) {
        if (value == null) {
            headers.remove(name);
        } else {
            headers.put(name, value);
        }
    }

    public TreeMap<String, String> getHeaders() {
        return headers;
    }

    /**
     * Null means no body is sent.
     */
    public String getBody() {
        return null;
    }

    public abstract void onNetworkResponse(InputStream stream) throws IOException;
}
