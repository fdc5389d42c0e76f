// Stand-in for the Weibo SDK's WeiboAuthListener (com.sina.weibo.sdk.auth), which is not available
// here. SsoHandler.authorize answers it on the main thread.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

    /** values holds "uid", and "access_token" and "expires_in" (seconds) when the account has a token. */
    void onComplete(Bundle values);

    /** No Weibo account on the device. */
    void onCancel();

    void onWeiboException(WeiboException e);
}
