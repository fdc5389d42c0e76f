/*
 * Background job that posts the login token and a reply id to the delete endpoint and reports back
 * to MessageActivity's handler. Success sends message 6 with the id in a Bundle, so the handler
 * can drop that reply; any other outcome sends 7.
 */
package cn.talderel.here.activities;

import android.os.Bundle;
import android.os.Message;

import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.util.HttpStatusException;
import cn.talderel.here.util.HttpUtil;
import cn.talderel.here.util.JsonParser;
import cn.talderel.here.util.LogUtil;

import org.json.JSONObject;

class DeleteReplyRunnable implements Runnable {
    final MessageActivity activity;
    final int replyId;

    DeleteReplyRunnable(MessageActivity activity, int replyId) {
        this.activity = activity;
        this.replyId = replyId;
    }

    @Override
    public void run() {
        try {
            JSONObject jsonResult = JsonParser.parseObject(HttpUtil.post(
                    "https://app.demo-host.example/delete_message_reply.php",
                    "token=" + LoginPrefs.getToken() + "&id=" + replyId, ""));
            // handleLoginResult judges success from the status code; a false result falls through
            // to the failure message at the end.
            if (LoginPrefs.handleLoginResult(jsonResult.getInt("status"))) {
                // reply deleted
                Message msg = new Message();
                msg.what = 6;
                Bundle data = new Bundle();
                data.putInt("MSG_EXTRA_REPLY_ID", replyId);
                msg.setData(data);
                activity.handler.sendMessage(msg);
                // The return skips the failure message, so each run sends exactly one of 6 or 7.
                return;
            }
        } catch (HttpStatusException e) {
            LogUtil.writeErrorLog("MessageActivity/deleteReply",
                    "ICException code=" + e.statusCode, e);
        } catch (Exception e) {
            LogUtil.writeErrorLog("MessageActivity/deleteReply",
                    "Exception " + e.getMessage(), e);
        }
        // deleting the reply failed
        activity.handler.sendEmptyMessage(7);
    }

}
