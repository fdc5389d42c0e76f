/*
 * Background job that posts the reply text, the message uid, the target uid and the login token to
 * the reply endpoint. On success the response carries the updated reply list, so it is stored in
 * replyData and messages 1 and then 3 are sent. A rejected status or any exception sends 2
 * instead.
 */
package cn.talderel.here.activities;

import java.net.URLEncoder;

import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.util.HttpStatusException;
import cn.talderel.here.util.HttpUtil;
import cn.talderel.here.util.JsonParser;
import cn.talderel.here.util.LogUtil;

import org.json.JSONObject;

class PostReplyRunnable implements Runnable {
    final MessageActivity activity;

    PostReplyRunnable(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            JSONObject jsonResult = JsonParser.parseObject(HttpUtil.post(
                    "https://app.demo-host.example/new_message_reply.php",
                    "token=" + LoginPrefs.getToken() + "&messageUid="
                            + activity.messageItem.getMessageUid() + "&content="
                            + URLEncoder.encode(activity.replyText.getText().toString(), "UTF-8")
                            + "&toUid=" + activity.replyTo, ""));
            if (LoginPrefs.handleLoginResult(jsonResult.getInt("status"))) {
                activity.replyData = jsonResult.getJSONArray("replies");
                // reply sent, then show the updated replies
                activity.handler
                .sendEmptyMessage(1);
                activity.handler
                .sendEmptyMessage(3);
            } else {
                activity.handler
                .sendEmptyMessage(2);
            }
        } catch (HttpStatusException e) {
            LogUtil.writeErrorMessage("MessageActivity", "Internet exception code="
                    + e.statusCode);
            activity.handler.sendEmptyMessage(2);
        } catch (Exception e) {
            LogUtil.writeErrorLog("MessageActivity", "Exception", e);
            activity.handler.sendEmptyMessage(2);
        }
    }
}
