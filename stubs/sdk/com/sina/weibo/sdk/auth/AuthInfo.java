// Stand-in for the Weibo SDK's AuthInfo (com.sina.weibo.sdk.auth), which is not available here.
// It holds what the app tells Weibo about itself; the stand-in's SsoHandler signs in the device's
// Weibo account whatever these say.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    final Context context;
    final String appKey;
    final String redirectUrl;
    final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.context = context;
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
