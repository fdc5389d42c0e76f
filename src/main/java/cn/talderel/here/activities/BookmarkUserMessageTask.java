/*
 * Background job that fetches the messages of bookmarked users with the login token and hands the
 * result to BMUserMessageActivity. On an accepted status it stores the messages array on the
 * activity and sends 1. A rejected status, an HTTP failure or any other exception is logged and
 * then sends 2.
 */
package cn.talderel.here.activities;

import org.json.JSONObject;

import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.util.HttpStatusException;
import cn.talderel.here.util.HttpUtil;
import cn.talderel.here.util.JsonParser;
import cn.talderel.here.util.LogUtil;

class BookmarkUserMessageTask implements Runnable {
	BookmarkUserMessageTask(BMUserMessageActivity activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			JSONObject jResult = JsonParser.parseObject(HttpUtil.post("https://app.example/get_bookmark_user_message.php", "token=" + LoginPrefs.getToken(), ""));
			if (LoginPrefs.handleLoginResult(jResult.getInt("status"))) {
				// Set before message 1 is sent so the handler sees this array.
				activity.jsonMessages = jResult.getJSONArray("messages");
				activity.handler.sendEmptyMessage(1);
				return;
			}
			LogUtil.writeInfoLog("BMUserMsgActivity/fetch", "status=" + jResult.getInt("status"));
		} catch (HttpStatusException e) {
			LogUtil.writeErrorLog("BMUserMsgActivity/fetch", "ICException code=" + e.statusCode, e);
		} catch (Exception exception) {
			LogUtil.writeErrorLog("BMUserMsgActivity/fetch", "Exception " + exception.getMessage(), exception);
		}
		activity.handler.sendEmptyMessage(2);
	}

	final BMUserMessageActivity activity;
}
