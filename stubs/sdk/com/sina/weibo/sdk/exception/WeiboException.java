// Stand-in for the Weibo SDK's WeiboException (com.sina.weibo.sdk.exception), which is not
// available here. The app only receives it in WeiboAuthListener.onWeiboException.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
