// Stand-in for the Qiniu SDK's UploadOptions (com.qiniu.android.storage), which is not available
// here. The stand-in UploadManager uses only the progress handler: the app passes no extra
// parameters, no MIME type, no checksum and no cancellation signal.
package com.qiniu.android.storage;

import java.util.Map;

public final class UploadOptions {

    final UpProgressHandler progressHandler;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        this.progressHandler = progressHandler;
    }
}
