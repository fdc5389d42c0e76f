// Stand-in for the Qiniu SDK's ResponseInfo (com.qiniu.android.http), which is not available here.
// It tells how an upload ended: the HTTP status, or -1 when no answer came.
package com.qiniu.android.http;

public final class ResponseInfo {

    /** Status of an upload that got no HTTP answer (connection or I/O failure). */
    public static final int NETWORK_ERROR = -1;

    private final int statusCode;
    private final String error;

    /** error: the reply body of a failed upload, or the exception that stopped it; null when OK. */
    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status=" + statusCode + ", error=" + error + "}";
    }
}
