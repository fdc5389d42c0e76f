// Stand-in for the Qiniu SDK's KeyGenerator (com.qiniu.android.storage), which is not available
// here. It names the record of a chunked upload; the stand-in UploadManager sends each file in one
// post and does not call it.
package com.qiniu.android.storage;

import java.io.File;

public interface KeyGenerator {

    String gen(String key, File file);
}
