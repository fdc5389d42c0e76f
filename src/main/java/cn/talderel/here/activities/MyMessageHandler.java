/*
 * Main-thread handler for MyMessageActivity that applies results posted by MyMessagesLoader and
 * DeleteMessageTask. Code 1 appends the loaded JSON messages to the list and ends the loading
 * state, code 2 removes the deleted row, and code 3 shows a failure notice; each case refreshes
 * the view.
 */
package cn.talderel.here.activities;

import android.os.Handler;
import android.os.Message;

import cn.talderel.here.MyApplication;
import cn.talderel.here.R;
import cn.talderel.here.fragments.GoogleMessageItem;

import org.json.JSONException;

class MyMessageHandler extends Handler {

    final MyMessageActivity activity;

    MyMessageHandler(MyMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // messages loaded
                if (activity.messageArray != null) {
                    try {
                        // A malformed entry stops the loop, but entries parsed before it stay in
                        // the list.
                        for (int i = 0; i < activity.messageArray.length(); ++i)
                            activity.messages.add(new GoogleMessageItem(activity.messageArray.getJSONObject(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    activity.messageAdapter.notifyDataSetChanged();
                    // Cleared once added, so a later failed load adds nothing.
                    activity.messageArray = null;
                }
                activity.refreshView();
                // Reset on every code 1, since the loader posts it on success and failure alike.
                activity.loading = false;
                break;

            case 3: // delete failed
                activity.refreshView();
                MyApplication.showError(activity.getString(R.string.cancel_fail));
                break;

            case 2: // message deleted
                // Removes by the position the delete request was made for, so the list must not
                // have shifted while the request ran.
                int position = msg.getData().getInt("DATA_MSG_POSITION");
                activity.messages.remove(position);
                activity.messageAdapter.notifyDataSetChanged();
                activity.refreshView();
                break;
        }
    }
}
