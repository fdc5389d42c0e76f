/*
 * Main-thread handler for BMUserMessageActivity. Message 1 rebuilds the activity's message list
 * from its jsonMessages array and refreshes the adapter. Message 2 reports a load failure. Both
 * paths hide the loading indicator, so whoever sends 1 must have set jsonMessages first.
 */
package cn.talderel.here.activities;

import android.os.Handler;
import android.os.Message;

import cn.talderel.here.MyApplication;
import cn.talderel.here.R;
import cn.talderel.here.fragments.GoogleMessageItem;
import cn.talderel.here.util.LogUtil;

import org.json.JSONException;

class BMUserMessageHandler extends Handler {

    final BMUserMessageActivity activity;

    BMUserMessageHandler(BMUserMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1: // new data ready
            if (activity.jsonMessages != null) {
                activity.messages.clear();
                // A parse error stops the loop at the bad entry; items added before it stay in the
                // list and are still shown.
                try {
                    for (int i = 0; i < activity.jsonMessages.length(); i++) {
                        activity.messages.add(new GoogleMessageItem(
                                activity.jsonMessages.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    LogUtil.writeErrorLog("BMUserMsgActivity/Handler",
                            "JSONException " + e.getMessage(), e);
                }
                activity.adapter.notifyDataSetChanged();
            }
            // Runs even when jsonMessages is null, so a missing payload just leaves the previous
            // list on screen.
            activity.hideLoading();
            break;
        case 2: // network error
            activity.hideLoading();
            MyApplication.showError(activity
                    .getString(R.string.loading_fail));
            break;

        }
    }

}
