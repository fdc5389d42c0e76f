// Stand-in for the Qiniu SDK's UpCompletionHandler (com.qiniu.android.storage), which is not
// available here. UploadManager calls it on the main thread once an upload has ended.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {

    /** response: the upload host's JSON reply, or null when the reply was not a JSON object. */
    void complete(String key, ResponseInfo info, JSONObject response);
}
