/*
 * Main-thread dispatcher for MessageActivity's background work. The runnables store results on the
 * activity, such as replyData, then post a what code, and this handler applies them to the views.
 * Code 1 clears the input after a send; 2 and 7 report failures. Code 3 rebuilds the replies from
 * replyData and re-renders them, and 4 re-binds the whole page. Code 5 closes the activity, and 6
 * removes one deleted reply by id.
 */
package cn.talderel.here.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.talderel.here.MyApplication;
import cn.talderel.here.R;
import cn.talderel.here.Reply;
import cn.talderel.here.util.LogUtil;

import org.json.JSONException;

class MessageHandler extends Handler {
    final MessageActivity activity ;
    MessageHandler(MessageActivity activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1: // reply sent
            // Case 1 does not hide the loading indicator; PostReplyRunnable follows it with 3,
            // which does.
            activity.replyText.setText("");
            activity.replyText.setHint(R.string.reply_content);
            break;
        case 2: // sending the reply failed
            activity.hideLoading();
            MyApplication.showError(activity.getString(R.string.send_failed));
            break;
        case 3: // replies fetched
            activity.hideLoading();
            // A null replyData, as left by a failed fetch, keeps the current replies and list
            // visibility unchanged.
            if (activity.replyData != null) {
                activity.replies.clear();
                for (int i = 0; i < activity.replyData.length(); i++) {
                    try {
                        activity.replies
                                .add(new Reply(activity.replyData.getJSONObject(i)));
                    } catch (JSONException e) {
                        LogUtil.writeInfoLog("MessageActivity/fetchReply",
                                "JSONException " + e.getMessage());
                    }
                }
                if (activity.replies.size() > 0) {
                    activity.replyList.setVisibility(View.VISIBLE);
                }else {
                    activity.replyList.setVisibility(View.GONE);
                }
                activity.renderReplies();
            }
            break;
        case 4: // reload page
            activity.initViews();
            activity.bindMessage();
            // Reuses case 3, so the list is rebuilt from whatever replyData already holds, without
            // a new request.
            sendEmptyMessage(3);
            break;
        case 5: // loading failed
            activity.hideLoading();
            MyApplication.showError(activity.getString(R.string.loading_fail));
            activity.finish();
            break;
        case 6: // reply deleted
            Bundle extra = msg.getData();
            int replyId = extra.getInt("MSG_EXTRA_REPLY_ID");
            if (activity.replyList != null) {
                // Linear search by reply id; only the first match is removed.
                for (int i = 0; i < activity.replies.size(); i++) {
                    if (activity.replies.get(i).getId() == replyId) {
                        activity.replies.remove(i);
                        activity.renderReplies(); // re-tags the views that follow with their new indexes
                        break;
                    }
                }
                // Checks the rendered child views rather than the replies list, so it relies on
                // renderReplies having already updated the view.
                if (activity.replyList.getChildCount() == 0) {
                    activity.replyList.setVisibility(View.GONE);
                }
            }
            activity.hideLoading();
            break;
        case 7: // deleting the reply failed
            activity.hideLoading();
            MyApplication.showError(activity.getString(R.string.cancel_fail));
            break;
        }
    }
}
