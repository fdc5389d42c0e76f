/*
 * Background request that asks the server to delete one notice, identified by its type and uid,
 * using the login token. It sends no handler message, so the caller's list is not changed here.
 * Failures are only logged and never retried.
 */
package cn.talderel.here.activities;

import org.json.JSONObject;

import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.util.HttpStatusException;
import cn.talderel.here.util.HttpUtil;
import cn.talderel.here.util.JsonParser;
import cn.talderel.here.util.LogUtil;

class DeleteNoticeTask implements Runnable {
    DeleteNoticeTask(UserNoticeActivity activity, Notice notice) {
        this.activity = activity;
        this.notice = notice;
    }

    public void run() {
        try {
            JSONObject jResult = JsonParser.parseObject(HttpUtil.post("https://app.example/delete_notice.php",
                    "token=" + LoginPrefs.getToken() + "&type=" + this.notice.type + "&uid=" + notice.uid, ""));
            // Any status that LoginPrefs rejects is logged with its value.
            if (!LoginPrefs.handleLoginResult(jResult.getInt("status"))) {
                LogUtil.writeInfoLog("UserNoticeActivity", "Error delete notice status=" + jResult.getInt("status"));
            }
        } catch (HttpStatusException e) {
            LogUtil.writeErrorMessage("UserNoticeActivity", "Internet exception code=" + e.statusCode);
        } catch (Exception exception) {
            LogUtil.writeErrorLog("UserNoticeActivity", "Exception", exception);
        }
    }

    final UserNoticeActivity activity;
    final Notice notice;
}
