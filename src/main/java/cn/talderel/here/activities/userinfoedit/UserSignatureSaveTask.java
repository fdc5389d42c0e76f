/*
 * Background job that sends a new signature to the edit endpoint under the field name
 * userDescription, and only on an accepted status stores it locally and closes the edit screen.
 * The token and the URL-encoded text form the request body. Every failure, whether a bad HTTP
 * status, unparsable JSON or any other exception, is logged and reported with the same failure
 * message. In every case the activity's loading state is then hidden on the UI thread.
 */
package cn.talderel.here.activities.userinfoedit;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.talderel.here.MyApplication;
import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.util.HttpStatusException;
import cn.talderel.here.util.HttpUtil;
import cn.talderel.here.util.JsonParser;
import cn.talderel.here.util.LogUtil;

import org.json.JSONObject;

import java.net.URLEncoder;

class UserSignatureSaveTask implements Runnable{
    private final UserSignatureEditActivity activity;
    private final String newDescription;

    UserSignatureSaveTask(UserSignatureEditActivity activity, String newDescription) {
        this.activity = activity;
        this.newDescription = newDescription;
    }
    @Override
    public void run() {
        try {
            // Encoding the value keeps characters such as "&" or "=" in a signature from being
            // read as form separators; the token is not encoded.
            String args = "token=" + LoginPrefs.getToken() + "&field=userDescription&value=" + URLEncoder.encode(newDescription, "UTF-8");
            String resp = HttpUtil.post("https://api.example/edit_info.php", args, "");
            JSONObject json = JsonParser.parseObject(resp);
            // Whether the status counts as success is left to LoginPrefs.handleLoginResult; a
            // missing "status" key throws into the generic catch below.
            boolean success = LoginPrefs.handleLoginResult(json.getInt("status"));
            if (success){
                final SharedPreferences preferences = PreferenceManager.
                        getDefaultSharedPreferences(MyApplication.getContext());
                SharedPreferences.Editor editor = preferences.edit();
                // Stored only after the server accepted it, so the local value never runs ahead of
                // the server's; the edit screen reads this key when next opened.
                editor.putString("PREFS_USER_DESCRIPTION", newDescription);
                editor.commit();
                MyApplication.showInfo("修改成功");
                activity.finish();
            } else {
                MyApplication.showError("修改失败");
            }
        } catch (HttpStatusException e) {
            // Logged under the UserNameEdit tag, the same tag the name task uses, so one log
            // filter covers both.
            LogUtil.writeErrorMessage("UserNameEdit", "Internet failed code=" + e.statusCode);
            MyApplication.showError("修改失败");
        } catch (Exception e) {
            LogUtil.writeErrorLog("UserNameEdit", "Exception", e);
            MyApplication.showError("修改失败");
        }
        // The loading shown by the save button goes on every outcome.
        activity.runOnUiThread(activity::hideLoading);
    }
}
