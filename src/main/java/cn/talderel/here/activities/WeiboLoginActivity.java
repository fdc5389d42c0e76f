/*
 * Starts Sina Weibo single sign-on as soon as the screen is created. onCreate builds an AuthInfo
 * with the app key and the redirect address, wraps it in an SsoHandler and calls authorize with a
 * WeiboAuthCallback bound to this activity. When the sign-on screen returns, onActivityResult
 * forwards the result to the same SsoHandler, so the SDK can finish authorisation and invoke that
 * callback.
 */
package cn.talderel.here.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.talderel.here.R;
import cn.talderel.here.util.SystemBarTint;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class WeiboLoginActivity extends BaseActivity {

    private AuthInfo         authInfo;
    private SsoHandler       ssoHandler;

    /**
     * Starts false and is never changed within this class.
     */
    public boolean           authorized    = false;

    Oauth2AccessToken        accessToken;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ssoHandler is set only in onCreate, so a result that arrives before it exists is
        // ignored.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_login);
        // On Lollipop and later, the status bar is drawn white over a layout that extends under
        // it; on KitKat SystemBarTint is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.white));

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTint tint = new SystemBarTint(this);
            tint.setTintVisible(true);
            tint.setTintResource(R.color.white);
        }

        authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html", "");

        ssoHandler = new SsoHandler(this, authInfo);
        // Authorisation begins right away, so the screen shows only while the SSO flow is in
        // progress.
        ssoHandler.authorize(new WeiboAuthCallback(this));
    }

}
