/*
 * Background job that asks the server to delete the message at a given list position, sending the
 * login token and that message's uid, and reports back through the activity's handler. Success
 * posts what 2 with the position under DATA_MSG_POSITION so the handler removes that row; a
 * rejected status, an HTTP error or any other exception posts what 3.
 */
package cn.talderel.here.activities;

import android.os.Bundle;
import android.os.Message;

import cn.talderel.here.MessageItem;
import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.util.HttpStatusException;
import cn.talderel.here.util.HttpUtil;
import cn.talderel.here.util.JsonParser;
import cn.talderel.here.util.LogUtil;

import org.json.JSONObject;

class DeleteMessageTask implements Runnable {

    final MyMessageActivity activity;
    final int position;

    DeleteMessageTask(MyMessageActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        try {
            // The message is read from activity.messages on this worker thread, so the position
            // must still point at the same entry when the task runs.
            String data = "token=" + LoginPrefs.getToken() + "&messageUid=" + ((MessageItem) activity.messages.get(position)).getMessageUid();
            JSONObject resultJSON = JsonParser.parseObject(HttpUtil.post("https://app.here.example/delete_message.php", data, ""));
            if (LoginPrefs.handleLoginResult(resultJSON.getInt("status"))) {
                Message message = new Message();
                message.what = 2;
                Bundle bundle = new Bundle();
                bundle.putInt("DATA_MSG_POSITION", position);
                message.setData(bundle);
                activity.handler.sendMessage(message);
            } else
                activity.handler.sendEmptyMessage(3);
        } catch (HttpStatusException e) {
            LogUtil.writeErrorMessage("DeleteMessage", "Internet exception code=" + e.statusCode);
            activity.handler.sendEmptyMessage(3);
        } catch (Exception e) {
            LogUtil.writeErrorLog("DeleteMessage", "Exception", e);
            activity.handler.sendEmptyMessage(3);
        }
    }
}
