// Stand-in for the Qiniu SDK's FileRecorder (com.qiniu.android.storage.persistent), which is not
// available here. It names the directory that would keep the records of chunked uploads; the
// stand-in UploadManager sends each file in one post, so nothing is written there.
package com.qiniu.android.storage.persistent;

import java.io.File;
import java.io.IOException;

public final class FileRecorder {

    /** Makes the directory when missing; throws when it cannot be made or is not a directory. */
    public FileRecorder(String directory) throws IOException {
        File dir = new File(directory);
        dir.mkdirs();
        if (!dir.isDirectory()) {
            throw new IOException("not a directory: " + directory);
        }
    }
}
