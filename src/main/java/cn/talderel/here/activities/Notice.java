/*
 * A notice parsed from JSON. Its type defaults to 1 when the field is absent, and its uid is kept
 * as a string.
 */
package cn.talderel.here.activities;

import org.json.JSONObject;

import cn.talderel.here.util.JsonFieldHelper;

public class Notice {
    public Notice(JSONObject json) {
        type = JsonFieldHelper.optInt(json, "type", 1);
        uid = JsonFieldHelper.optString(json, "uid", "");
    }

    int type;
    String uid;
}
