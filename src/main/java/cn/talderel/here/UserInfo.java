package cn.talderel.here;

import cn.talderel.here.util.JsonFieldHelper;

import org.json.JSONObject;

/**
 * Represents a user's information - name, uid, head photo, description and sex.
 */
public class UserInfo {

    private String name;
    private String uid;
    private String head;
    private String description;
    private int sex;

    /**
     * The last argument of each call is the fallback: "" for text fields, 1 for sex.
     */
    public UserInfo(JSONObject info) {
        name = JsonFieldHelper.optString(info, "userName", "");
        uid = JsonFieldHelper.optString(info, "userUid", "");
        head = JsonFieldHelper.optString(info, "userHead", "");
        description = JsonFieldHelper.optString(info, "userDescription", "");
        // Sex falls back to 1, the same default LoginPrefs uses for a missing or cleared value.
        sex = JsonFieldHelper.optInt(info, "userSex", 1);
    }

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    public String getHead() {
        return head;
    }

    public String getDescription() {
        return description;
    }
}
