/*
 * Background job that fetches one message and its replies by uid and hands them to
 * MessageActivity. On status 1 it stores the parsed message in messageItem and the replies array
 * in replyData before posting what 4, so the handler can read both fields; every other outcome
 * posts what 5.
 */
package cn.talderel.here.activities;

import cn.talderel.here.fragments.GoogleMessageItem;
import cn.talderel.here.util.HttpStatusException;
import cn.talderel.here.util.HttpUtil;
import cn.talderel.here.util.JsonParser;
import cn.talderel.here.util.LogUtil;

import org.json.JSONObject;

class MessageFetchTask implements Runnable {

    final MessageActivity activity;
    final String uid;

    MessageFetchTask(MessageActivity activity, String uid) {
        this.activity = activity;
        this.uid = uid;
    }

    @Override
    public void run() {
        try {
            String result = HttpUtil.post("http://app.here.example/get_message_with_reply.php", "uid=" + uid, "");
            JSONObject resultJSON = JsonParser.parseObject(result);
            if (resultJSON.getInt("status") == 1) {
                activity.messageItem = new GoogleMessageItem(resultJSON.getJSONObject("message"));
                activity.replyData = resultJSON.getJSONArray("replies");
                activity.handler.sendEmptyMessage(4);
                // The return skips the shared failure message below; every path that misses it,
                // including a logged status and any exception, falls through to what 5.
                return;
            } else
                LogUtil.writeInfoLog("MessageActivity", "status=" + resultJSON.getInt("status"));
        } catch (HttpStatusException e) {
            LogUtil.writeErrorMessage("MessageActivity", "Internet exception code=" + e.statusCode);
        } catch (Exception e) {
            LogUtil.writeErrorLog("MessageActivity", "Exception", e);
        }
        activity.handler.sendEmptyMessage(5);
    }
}
