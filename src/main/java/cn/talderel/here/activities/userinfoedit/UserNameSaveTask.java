/*
 * Background job that sends a new user name to the edit endpoint, and only when the response
 * status is accepted stores it in the default shared preferences and closes the edit screen. The
 * form body carries the login token, the field name userName and the URL-encoded value. HTTP
 * errors, parse failures and any other exception are logged and shown as a failure message.
 * Whatever the outcome, the activity's loading state is hidden on the UI thread at the end.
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

class UserNameSaveTask implements Runnable{
    private final UserNameEditActivity activity;
    private final String newName;

    UserNameSaveTask(UserNameEditActivity activity, String newName) {
        this.activity = activity;
        this.newName = newName;
    }
    @Override
    public void run() {
        try {
            // Only the value is URL-encoded, so a name such as "a&b" is sent as "a%26b" and cannot
            // split the form body; the token is appended as it is.
            String args = "token=" + LoginPrefs.getToken() + "&field=userName&value=" + URLEncoder.encode(newName, "UTF-8");
            String resp = HttpUtil.post("https://api.example/edit_info.php", args, "");
            JSONObject json = JsonParser.parseObject(resp);
            // LoginPrefs.handleLoginResult decides what the status code means; a response without
            // a "status" key throws and lands in the generic catch.
            boolean success = LoginPrefs.handleLoginResult(json.getInt("status"));
            if (success){
                final SharedPreferences preferences = PreferenceManager.
                        getDefaultSharedPreferences(MyApplication.getContext());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("PREFS_USER_NAME", newName);
                // commit writes synchronously, which is tolerable on this worker thread; the edit
                // screen reads the key on its next creation.
                editor.commit();
                MyApplication.showInfo("修改成功");
                // finish is called here, before hideLoading is posted to the UI thread below.
                activity.finish();
            } else {
                MyApplication.showError("修改失败");
            }
        } catch (HttpStatusException e) {
            // A non-success HTTP status logs only its code, without a stack trace.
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
