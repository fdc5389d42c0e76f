/*
 * Main-thread handler for NewMessageActivity that turns worker results into UI changes: success
 * closes the sending dialog and finishes the activity with RESULT_OK, failure only closes the
 * dialog, progress updates the dialog text, and a resolved address is stored and displayed.
 */
package cn.talderel.here.activities;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.talderel.here.MyApplication;
import cn.talderel.here.R;

class NewMessageHandler extends Handler {

    final NewMessageActivity activity;

    NewMessageHandler(NewMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: //发送成功
                MyApplication.showInfo("发送成功");
                if (activity.sendingDialog != null)
                    activity.sendingDialog.dismiss();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;

            case 2: //发送失败
                MyApplication.showWarning("发送失败");
                if (activity.sendingDialog != null)
                    activity.sendingDialog.dismiss();
                break;

            case 3: //上传图片进度更新
                // Only larger values are shown, so out-of-order progress callbacks never move the
                // percentage backwards; e.g. after 60, a late 45 is dropped.
                if (msg.arg1 > activity.uploadProgress) {
                    activity.sendingDialog.setMessage(activity.getString(R.string.sending) + " " + msg.arg1 + "%");
                    activity.uploadProgress = msg.arg1;
                }
                break;

            case 4: // address resolved
                String address = msg.getData().getString("address");
                // An empty address keeps the previous value; activity.address is also what
                // PostMessageTask sends.
                if (address.length() > 0) {
                    activity.address = address;
                    if (activity.addressText != null)
                        activity.addressText.setText(activity.address);
                }
                break;
        }
    }
}
