/*
 * AsyncTask that exchanges the Weibo access token for an app login; doInBackground and
 * onPostExecute only delegate to performLogin and onLoginResult. The background step posts the
 * token and uid and saves the returned user data through LoginPrefs when the status allows it. It
 * returns nothing. The result step then judges success only from LoginPrefs.isLoggedIn, shows a
 * toast and finishes the activity, setting RESULT_OK only on success.
 */
package cn.talderel.here.activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.talderel.here.MyApplication;
import cn.talderel.here.R;
import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.util.HttpStatusException;
import cn.talderel.here.util.HttpUtil;
import cn.talderel.here.util.JsonParser;
import cn.talderel.here.util.LogUtil;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

class WeiboLoginTask extends AsyncTask {
    WeiboLoginTask(WeiboAuthCallback callback)
    {
        listener = callback;
    }

    protected Void performLogin(Void params[])
    {
        try
        {
            // Token and uid are URL-encoded as UTF-8, and deviceId is sent empty.
            String postParams = "loginType=weibo" + "&loginToken=" + URLEncoder.encode(listener.activity.accessToken.getToken(), "UTF-8") + "&uid=" + URLEncoder.encode(listener.activity.accessToken.getUid(), "UTF-8") + "&deviceId=" + "";
            JSONObject jResult = JsonParser.parseObject(HttpUtil.post("https://app.example/weibo_login.php", postParams, ""));
            if(jResult != null)
            {
                int status = jResult.getInt("status");
                // Status -10 shows a warning, other negative values are logged, and 1 or 2 save
                // the user. A status of 0 or above 2 does nothing, leaving the stored login state
                // as it was.
                if(status == -10)
                {
                    MyApplication.showWarning(listener.activity.getString(R.string.register_close));
                }
                else if(status < 0)
                {
                    LogUtil.writeErrorMessage("WeiboLogin", "status=" + jResult.getInt("status"));
                }
                else if(status == 1 || status == 2)
                {
                    JSONObject userData = jResult.getJSONObject("userDatas");
                    try
                    {
                        // The token taken from userDatas is saved together with the whole user
                        // object.
                        LoginPrefs.saveLoginUser(userData.getString("token"), userData);
                    }
                    catch(JSONException e)
                    {
                        // only the field names are logged, the data holds the login token
                        LogUtil.writeErrorMessage("WeiboLogin", "JSONException\n" + userData.names());
                    }
                }
            }
        }
        catch(HttpStatusException e)
        {
            LogUtil.writeErrorMessage("WeiboLogin", "Internet failed code=" + e.statusCode);
        }
        catch(Exception e)
        {
            LogUtil.writeErrorLog("WeiboLogin", "Exception", e);
        }
        // Always null; the outcome is carried by the stored login state, not by the return value.
        return null;
    }

    protected void onLoginResult(Void result)
    {
        // Success depends on saveLoginUser having run in the background step. The status itself is
        // not passed here.
        if(LoginPrefs.isLoggedIn())
        {
            Toast.makeText(listener.activity, R.string.login_success, Toast.LENGTH_SHORT).show();
            listener.activity.setResult(Activity.RESULT_OK);
            listener.activity.finish();
        } else
        {
            LogUtil.writeErrorMessage("WeiboLogin", "Failed");
            Toast.makeText(listener.activity, R.string.login_fail, Toast.LENGTH_SHORT).show();
            listener.activity.finish();
        }
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        // The raw AsyncTask passes an Object array. The cast to Void[] holds because execute is
        // called with a Void array.
        return performLogin((Void[])params);
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        onLoginResult((Void)obj);
    }

    final WeiboAuthCallback listener;
}
