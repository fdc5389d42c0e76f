package cn.talderel.here.activities;

import org.json.JSONObject;

import cn.talderel.here.util.JsonFieldHelper;

public class Notice {
    public Notice(JSONObject jsondata) {
        type = JsonFieldHelper.optInt(jsondata, "type", 1);
        uid = JsonFieldHelper.optString(jsondata, "uid", "");
    }

    int type;
    String uid;
}
