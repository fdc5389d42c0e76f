// Stand-in for the Qiniu SDK's Zone (com.qiniu.android.common), which is not available here. A zone
// names the host that UploadManager posts files to.
package com.qiniu.android.common;

public final class Zone {

    /** The app's zone; its upload host is reached through the app's HTTP path (the backend stand-in). */
    public static final Zone zone0 = new Zone("http://upload.qiniu.example/");

    private final String upHost;

    private Zone(String upHost) {
        this.upHost = upHost;
    }

    /** The URL that uploads are posted to. */
    public String upHost() {
        return upHost;
    }
}
