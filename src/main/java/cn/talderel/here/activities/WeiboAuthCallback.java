package cn.talderel.here.activities;

import android.os.Bundle;
import android.widget.Toast;

import cn.talderel.here.R;
import cn.talderel.here.util.LogUtil;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Weibo SDK authorisation listener for WeiboLoginActivity. A cancel or an SDK exception just
 * closes the activity. On completion, the token parsed from the bundle is stored on the activity,
 * and if its session is valid, WeiboLoginTask exchanges it with the server. An invalid token logs
 * the returned code, shows a failure toast and closes the activity.
 */
class WeiboAuthCallback implements WeiboAuthListener {
    WeiboAuthCallback(WeiboLoginActivity activity) {
        this.activity = activity;
    }

    public void onCancel() {
        activity.finish();
    }

    public void onComplete(Bundle bundle) {
        activity.accessToken = Oauth2AccessToken.parseAccessToken(bundle);
        // When the session is valid, the task is run with three null parameters. performLogin
        // ignores them and reads the token from the activity instead.
        if (activity.accessToken.isSessionValid()) {
            (new WeiboLoginTask(this)).execute(new Void[] {
                    null, null, null
            });
        } else {
            LogUtil.writeErrorMessage("WeiboLogin", "Failed code=" + bundle.getString("code"));
            Toast.makeText(activity, R.string.login_fail, Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    public void onWeiboException(WeiboException e) {
        LogUtil.writeErrorLog("WeiboLogin", "Exception", e);
        activity.finish();
    }

    final WeiboLoginActivity activity;
}
