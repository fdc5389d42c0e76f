package cn.talderel.here.activities;

import org.json.JSONObject;

import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.util.HttpStatusException;
import cn.talderel.here.util.HttpUtil;
import cn.talderel.here.util.JsonParser;
import cn.talderel.here.util.LogUtil;

class BookmarkUserMessageTask implements Runnable {
	BookmarkUserMessageTask(BMUserMessageActivity bmusermessageactivity) {
		this.bmusermessageactivity = bmusermessageactivity;
	}

	public void run() {
		try {
			JSONObject jResult = JsonParser.parseObject(HttpUtil.post("https://app.example/get_bookmark_user_message.php", "token=" + LoginPrefs.getToken(), ""));
			if (LoginPrefs.handleLoginResult(jResult.getInt("status"))) {
				bmusermessageactivity.jsonMessages = jResult.getJSONArray("messages");
				bmusermessageactivity.handler.sendEmptyMessage(1);
				return;
			}
			LogUtil.writeInfoLog("BMUserMsgActivity/fetch", "status=" + jResult.getInt("status"));
		} catch (HttpStatusException statusexception) {
			LogUtil.writeErrorLog("BMUserMsgActivity/fetch", "ICException code=" + statusexception.statusCode, statusexception);
		} catch (Exception exception) {
			LogUtil.writeErrorLog("BMUserMsgActivity/fetch", "Exception " + exception.getMessage(), exception);
		}
		bmusermessageactivity.handler.sendEmptyMessage(2);
	}

	final BMUserMessageActivity bmusermessageactivity;
}
