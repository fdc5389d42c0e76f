package cn.talderel.here;

import cn.talderel.here.util.JsonFieldHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a reply message.
 */
public class Reply {

    /**
     * Stored without copying; every getter reads this object on each call.
     */
    private JSONObject json;

    public Reply(JSONObject replyObject) {
        json = replyObject;
    }

    public int getId() {
        // Returns 0 when "id" is missing or not an int; the exception is only printed.
        int id = 0;
        try {
            id = json.getInt("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return id;
    }

    public String getContent() {
        // The text getters pass "" as the fallback for a missing field.
        return JsonFieldHelper.optString(json, "content", "");
    }

    public String getReplyFrom() {
        return JsonFieldHelper.optString(json, "replyFrom", "");
    }

    public String getReplyFromName() {
        return JsonFieldHelper.optString(json, "replyFromName", "");
    }

    public String getReplyToName() {
        return JsonFieldHelper.optString(json, "replyToName", "");
    }

    public String getReplyTo() {
        return JsonFieldHelper.optString(json, "replyTo", "");
    }
}
