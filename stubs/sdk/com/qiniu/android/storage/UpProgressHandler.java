// Stand-in for the Qiniu SDK's UpProgressHandler (com.qiniu.android.storage), which is not
// available here. UploadManager calls it from its upload thread while the file is sent.
package com.qiniu.android.storage;

public interface UpProgressHandler {

    /** percent: the part of the file sent so far, from 0 to 1. */
    void progress(String key, double percent);
}
