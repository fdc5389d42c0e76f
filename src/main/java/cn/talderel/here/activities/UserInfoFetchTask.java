/*
 * Background fetch of one user's profile and messages, using the activity's userUid and the login
 * token. On an accepted status, both the user object and the messages array are stored on
 * UserActivity before message 1 is sent. Every other outcome sends 2, which closes the activity.
 */
package cn.talderel.here.activities;

import org.json.JSONObject;

import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.util.HttpStatusException;
import cn.talderel.here.util.HttpUtil;
import cn.talderel.here.util.JsonParser;
import cn.talderel.here.util.LogUtil;

class UserInfoFetchTask implements Runnable {
    UserInfoFetchTask(UserActivity userActivity) {
        this.userActivity = userActivity;
    }

    public void run() {
        try {
            JSONObject jsonData = JsonParser.parseObject(HttpUtil.post("https://app.example/get_user_info_with_message.php", "uid=" + userActivity.userUid
                    + "&token=" + LoginPrefs.getToken(), ""));
            // A rejected status is not logged here; it goes straight to message 2.
            if (LoginPrefs.handleLoginResult(jsonData.getInt("status"))) {
                // A missing user or messages key throws, is logged below, and ends in message 2.
                userActivity.userInfo = jsonData.getJSONObject("user");
                userActivity.messageArray = jsonData.getJSONArray("messages");
                userActivity.handler.sendEmptyMessage(1);
                return;
            }
        } catch (HttpStatusException e) {
            LogUtil.writeErrorLog("UserActivity", "ICException code=" + e.statusCode, e);
        } catch (Exception exception) {
            LogUtil.writeErrorLog("UserActivity", "Exception " + exception.getMessage(), exception);
        }
        userActivity.handler.sendEmptyMessage(2);
    }

    final UserActivity userActivity;
}
