/*
 * Typed reads of a named member of a Gson JsonObject. Each returns a default (false, null, 0 or
 * the epoch date) when the object is null, the member is absent or the member is JSON null. All of
 * them share the lookup in getAsPrimitive. An array or object member makes Gson's
 * getAsJsonPrimitive throw instead of returning a default.
 */
package org.fentaro.network.common;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * Helper class for handling JSON responses
 */
public class JsonUtils {

    public static boolean getAsBoolean(JsonObject o, String name) {
        JsonPrimitive p = getAsPrimitive(o, name);
        return p != null ? p.getAsBoolean() : false;
    }

    public static String getAsString(JsonObject o, String name) {
        JsonPrimitive p = getAsPrimitive(o, name);
        return p != null ? p.getAsString() : null;
    }

    public static long getAsLong(JsonObject o, String name) {
        JsonPrimitive p = getAsPrimitive(o, name);
        // Gson also converts numeric strings, e.g. "42" gives 42; a non-numeric string throws
        // NumberFormatException.
        return p != null ? p.getAsLong() : 0;
    }

    public static int getAsInt(JsonObject o, String name) {
        JsonPrimitive p = getAsPrimitive(o, name);
        return p != null ? p.getAsInt() : 0;
    }

    public static float getAsFloat(JsonObject o, String name) {
        JsonPrimitive p = getAsPrimitive(o, name);
        return p != null ? p.getAsFloat() : 0;
    }

    /**
     * A missing or unparsable value both give new Date(0), so callers cannot tell these apart;
     * only the parse failure is logged.
     */
    public static Date getAsDate(JsonObject o, String name, DateFormat df) {
        JsonPrimitive p = getAsPrimitive(o, name);
        if(p != null) {
            String s = p.getAsString();
            try {
                return df.parse(s);
            }
            catch (ParseException e) {
                Log.w("json", "error parsing date for " + name, e);
            }
        }
        return new Date(0);
    }


    private static JsonPrimitive getAsPrimitive(JsonObject o, String name) {
        JsonPrimitive p = null;
        if(o != null && o.has(name)) {
            JsonElement e = o.get(name);
            // An explicit JSON null is treated the same as an absent member.
            if(e instanceof JsonNull)
                p = null;
            else
                p = e.getAsJsonPrimitive();
        }
        return p;
    }
}
