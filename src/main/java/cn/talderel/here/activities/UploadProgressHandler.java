/*
 * Forwards upload progress to NewMessageActivity's handler as what 3, turning the fraction into a
 * whole percent; 0.457 becomes 45 because the cast truncates.
 */
package cn.talderel.here.activities;

import android.os.Message;

import com.qiniu.android.storage.UpProgressHandler;

class UploadProgressHandler implements UpProgressHandler {

    final PostMessageTask task;

    UploadProgressHandler(PostMessageTask task) {
        this.task = task;
    }

    @Override
    public void progress(String key, double percent) {
        Message message = new Message();
        message.what = 3;
        message.arg1 = (int) (percent * 100);
        task.activity.handler.sendMessage(message);
    }
}
