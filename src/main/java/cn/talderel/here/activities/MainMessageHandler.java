/*
 * Applies background-task results on the handler's thread. Message 1 draws the fetched nearby
 * messages on the map and hides the progress view. Message 2 reveals the new-notice button with
 * the notice count.
 */
package cn.talderel.here.activities;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.talderel.here.MyApplication;
import cn.talderel.here.R;

class MainMessageHandler extends Handler {
    final MainActivity activity;

    MainMessageHandler(MainActivity a) {
        activity = a;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // With no map yet, the fetched messages stay in nearbyMessages undrawn and the
                // progress view stays visible.
                if (activity.mapFragment != null) {
                    // An empty array still goes to loadMessages, after a toast about the deserted
                    // area.
                    if (activity.nearbyMessages.length() == 0) {
                        MyApplication.showResToast(R.string.deserted_area);
                    }
                    activity.mapFragment.loadMessages(activity.nearbyMessages);
                    activity.progressView.setVisibility(View.GONE);
                }
                break;
            }
            case 2: {
                if (activity.notices != null && activity.notices.length() > 0) {
                    activity.findViewById(R.id.new_notice_btn).setVisibility(View.VISIBLE);
                    TextView newNoticeText = (TextView) activity.findViewById(R.id.new_notice_text);
                    // For example, 3 notices fill the pattern's placeholder with 3.
                    newNoticeText.setText(String.format(activity.getString(R.string.new_notice_pattern), activity.notices.length()));
                }
                break;
            }
        }
    }
}
