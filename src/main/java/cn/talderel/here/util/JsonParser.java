/*
 * Parses JSON text into a JSONObject; when the text is not a valid object, it logs the input at
 * debug level and returns null.
 */
package cn.talderel.here.util;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    public static JSONObject parseObject(String json) {
        try {
            JSONObject result = new JSONObject(json);
            return result;

        } catch (JSONException e) {
            Log.d("JsonUtil", "Error parse json String:" + json);
            return null;
        }
    }
}
