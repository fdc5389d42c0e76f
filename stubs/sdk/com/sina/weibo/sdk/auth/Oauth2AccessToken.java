// Stand-in for the Weibo SDK's Oauth2AccessToken (com.sina.weibo.sdk.auth), which is not available
// here. It is read from the Bundle that SsoHandler hands to WeiboAuthListener.onComplete.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

    private String uid;
    private String token;
    /** When the token expires, in System.currentTimeMillis() time; 0 when the bundle gave no lifetime. */
    private long expiresTime;

    /**
     * Reads "uid", "access_token" and "expires_in" (seconds from now, as a string). Missing values
     * give an access token whose session is not valid.
     */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        if (values != null) {
            accessToken.uid = values.getString("uid");
            accessToken.token = values.getString("access_token");
            String expiresIn = values.getString("expires_in");
            if (!TextUtils.isEmpty(expiresIn)) {
                try {
                    accessToken.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
                } catch (NumberFormatException e) {
                }
            }
        }
        return accessToken;
    }

    /** A token is there and has not expired. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
