/*
 * Fetches the user's notices in the background, stores the array on the activity and sends message
 * 2 so the handler shows the new-notice button. Failures are only logged.
 */
package cn.talderel.here.activities;

import org.json.JSONObject;

import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.util.HttpStatusException;
import cn.talderel.here.util.HttpUtil;
import cn.talderel.here.util.JsonParser;
import cn.talderel.here.util.LogUtil;

class MainNoticeTask implements Runnable {
    final MainActivity activity;

    MainNoticeTask(MainActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        try {
            JSONObject result = JsonParser.parseObject(HttpUtil.post("https://app.example/get_user_notice.php", "token=" + LoginPrefs.getToken(), ""));
            // When handleLoginResult returns false, notices is left unchanged and no message is
            // sent.
            if (LoginPrefs.handleLoginResult(result.getInt("status"))) {
                activity.notices = result.getJSONArray("notices");
                // The array is stored before the message is sent, so the handler reads the new
                // notices.
                activity.handler.sendEmptyMessage(2);
            } else {
                LogUtil.writeInfoLog("MainActivity", "URL get_user_notice.php status=" + result.getInt("status"));
            }
        } catch (HttpStatusException e) {
            LogUtil.writeErrorMessage("MainActivity", "Internet failed code=" + e.statusCode);
        } catch (Exception e) {
            LogUtil.writeErrorLog("MainActivity", "Exception", e);
        }
    }
}
