/*
 * Base for requests that send and receive JSON. The constructor sets JSON content headers. getBody
 * passes an empty root to buildJsonBody, which subclasses override to fill it and return body
 * text. The default returns "", which NetworkManager treats as no body. onNetworkResponse parses
 * the whole response stream into a Gson tree and passes it to onJsonResponse. The typed getters
 * delegate to JsonUtils.
 */
package org.fentaro.network.common;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base class representing a JSON request.
 */
public abstract class JsonRequest extends NetworkRequest {

    public JsonRequest(String url) {
        super(url);

        putHeader("Content-Type", "application/json");
        putHeader("Accept", "application/json");
    }

    public String buildJsonBody(JSONObject root) throws JSONException {
        return "";
    }

    @Override
    public String getBody() {
        try {
            // A fresh empty root on every call; on JSONException the error is logged and "" is
            // returned, so the request goes out with no body.
            return buildJsonBody(new JSONObject());
        }
        catch( JSONException e) {
            Log.e("json", "error building JSON body", e);
        }

        return "";
    }

    @Override
    public void onNetworkResponse(InputStream stream) throws IOException {
        // Decodes the response as UTF-8 whatever charset the server declares; closing the reader
        // in finally also closes the stream, even if the handler throws.
        JsonReader r = new JsonReader(new InputStreamReader(stream, "UTF-8"));
        JsonParser jp = new JsonParser();
        try {
            // Gson parse errors are unchecked and propagate; NetworkManager wraps them in
            // NetworkException.
            onJsonResponse(jp.parse(r));
        }
        finally {
            r.close();
        }
    }

    public boolean getAsBoolean(JsonObject o, String name) {
        return JsonUtils.getAsBoolean(o, name);
    }

    public String getAsString(JsonObject o, String name) {
        return JsonUtils.getAsString(o, name);
    }

    public long getAsLong(JsonObject o, String name) {
        return JsonUtils.getAsLong(o, name);
    }

    public int getAsInt(JsonObject o, String name) {
        return JsonUtils.getAsInt(o, name);
    }

    /**
     * Gives the epoch date when the member is missing or does not parse.
     */
    public Date getAsDate(JsonObject o, String name, DateFormat df) {
        return JsonUtils.getAsDate(o, name, df);
    }

    /**
     * Gets the complete parsed response tree; called only for HTTP 200 responses.
     */
    public abstract void onJsonResponse(JsonElement root) throws IOException;
}
