/*
 * Background toggle of the user's sex. run picks the opposite of the stored value, and editSex
 * posts it to the edit-info endpoint. On an accepted status the new value is written to default
 * shared preferences and a success message is shown. A rejected status or any failure shows the
 * failure message.
 */
package cn.talderel.here.activities;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONObject;

import cn.talderel.here.MyApplication;
import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.util.HttpStatusException;
import cn.talderel.here.util.HttpUtil;
import cn.talderel.here.util.JsonParser;
import cn.talderel.here.util.LogUtil;

class UpdateSexTask implements Runnable {
	UpdateSexTask(SexChoiceListener sexChoiceListener) {
		this.sexChoiceListener = sexChoiceListener;
	}
	
	void editSex(int newSex) {
		try {
			JSONObject jResult = JsonParser.parseObject(HttpUtil.post("https://app.example/edit_info.php", "token=" + LoginPrefs.getToken() + "&field=userSex&value=" + newSex, ""));
			if (LoginPrefs.handleLoginResult(jResult.getInt("status"))) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getContext());
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("PREFS_USER_SEX", newSex);
				// commit writes synchronously, which blocks only this background thread.
				editor.commit();
				MyApplication.showInfo("修改成功");
			} else {
				MyApplication.showError("修改失败");
			}
		} catch(HttpStatusException e) {
			LogUtil.writeErrorMessage("UserNameEdit", "Internet failed code=" + e.statusCode);
			MyApplication.showError("修改失败");
		} catch(Exception exception) {
			LogUtil.writeErrorLog("UserNameEdit", "Exception", exception);
			MyApplication.showError("修改失败");
		}
	}

	public void run() {
		int newSex;
		// A stored 1 becomes 2; any other value, including 2 or 0, becomes 1.
		if (LoginPrefs.getUserData().sex == 1)
			newSex = 2;
		else
			newSex = 1;
		editSex(newSex);
	}
	
	final SexChoiceListener sexChoiceListener;
}
