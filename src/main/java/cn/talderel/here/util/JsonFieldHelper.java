/*
 * Reads one field from a JSONObject, falling back to a given default instead of throwing
 * JSONException.
 */
package cn.talderel.here.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonFieldHelper {
    public static int optInt(JSONObject object, String key, int defaultValue) {
        try {
            // getInt also accepts numeric strings such as "42"; a missing key or text like "abc"
            // returns defaultValue.
            return object.getInt(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static String optString(JSONObject object, String key, String defaultValue) {
        try {
            String result = object.getString(key);
            if (result != null)
                return result;
            else
                return defaultValue;
        } catch (JSONException e) {
            return defaultValue;
        }
    }
}
