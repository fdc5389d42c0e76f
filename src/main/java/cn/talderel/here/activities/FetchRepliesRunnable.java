/*
 * Background job that fetches the replies to the current message, keyed by the message uid and the
 * login token. It stores the raw JSON array in activity.replyData for MessageHandler to turn into
 * Reply objects.
 */
package cn.talderel.here.activities;

import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.util.HttpStatusException;
import cn.talderel.here.util.HttpUtil;
import cn.talderel.here.util.JsonParser;
import cn.talderel.here.util.LogUtil;

import org.json.JSONObject;

class FetchRepliesRunnable implements Runnable {
    final MessageActivity activity;

    FetchRepliesRunnable(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            JSONObject jsonResult = JsonParser.parseObject(HttpUtil.post(
                    "https://app.demo-host.example/get_message_reply.php",
                    "token=" + LoginPrefs.getToken() + "&messageUid="
                            + activity.messageItem.getMessageUid(), ""));
            // On a rejected status or an exception, replyData keeps its previous value, which may
            // be null.
            if (LoginPrefs.handleLoginResult(jsonResult.getInt("status"))) {
                activity.replyData =  jsonResult.getJSONArray("replies");
            }
        } catch (HttpStatusException e) {
            LogUtil.writeErrorMessage("MessageActivity", "Internet exception code="
                    + e.statusCode);
        } catch (Exception e) {
            LogUtil.writeErrorLog("MessageActivity", "Exception", e);
        }
        // replies fetched
        activity.handler.sendEmptyMessage(3);
    }
}
