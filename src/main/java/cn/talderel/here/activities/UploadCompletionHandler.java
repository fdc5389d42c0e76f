/*
 * Completion callback for the image upload started by PostMessageTask: a successful response posts
 * what 1 to NewMessageActivity's handler, which finishes the screen, and any other result is
 * logged and posts what 2.
 */
package cn.talderel.here.activities;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import cn.talderel.here.util.LogUtil;

import org.json.JSONObject;

class UploadCompletionHandler implements UpCompletionHandler {

    final PostMessageTask task;

    UploadCompletionHandler(PostMessageTask task) {
        this.task = task;
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        if (info.isOK())
            task.activity.handler.sendEmptyMessage(1);
        else {
            LogUtil.writeErrorMessage("NewMessage/upload", info.toString());
            task.activity.handler.sendEmptyMessage(2);
        }
    }
}
