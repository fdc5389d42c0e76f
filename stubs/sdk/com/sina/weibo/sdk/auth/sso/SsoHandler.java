// Stand-in for the Weibo SDK's SsoHandler (com.sina.weibo.sdk.auth.sso), the Weibo sign-in, which
// is not available here. It signs in the Weibo account that is on the device: Android's
// AccountManager account of type "com.sina.weibo", whose name is the Weibo uid and whose auth
// token of type "access_token" is the access token.
package com.sina.weibo.sdk.auth.sso;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    public static final String ACCOUNT_TYPE = "com.sina.weibo";
    public static final String AUTH_TOKEN_TYPE = "access_token";
    /** A token taken from the device is handed over as issued now, for this many seconds (30 days). */
    static final long TOKEN_LIFETIME_SECONDS = 30L * 24 * 60 * 60;

    private final Activity activity;
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    /**
     * Looks the account up on the main thread after the caller returns, then calls onComplete
     * with uid, access_token and expires_in, or onCancel when there is no Weibo account. An
     * account without an auth token gives a Bundle with the uid only.
     */
    public void authorize(final WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccountManager accountManager = AccountManager.get(activity);
                Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
                if (accounts.length == 0) {
                    listener.onCancel();
                    return;
                }
                Bundle values = new Bundle();
                values.putString("uid", accounts[0].name);
                String token = accountManager.peekAuthToken(accounts[0], AUTH_TOKEN_TYPE);
                if (token != null) {
                    values.putString("access_token", token);
                    values.putString("expires_in", String.valueOf(TOKEN_LIFETIME_SECONDS));
                }
                listener.onComplete(values);
            }
        });
    }

    /** The stand-in signs in without opening another activity, so no result comes back here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
