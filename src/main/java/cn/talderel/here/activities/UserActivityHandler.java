/*
 * Main-thread handler for UserActivity. Message 1 hides loading and fills the screen from the
 * fetched data. Message 2 hides loading, shows an error and closes the activity. Other codes are
 * ignored.
 */
package cn.talderel.here.activities;

import android.os.Handler;
import android.os.Message;

import cn.talderel.here.MyApplication;
import cn.talderel.here.R;

class UserActivityHandler extends Handler {
    UserActivityHandler(UserActivity userActivity) {
        this.userActivity = userActivity;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                userActivity.hideLoading();
                userActivity.populate();
                break;
            case 2:
                userActivity.hideLoading();
                MyApplication.showError(userActivity.getString(R.string.loading_fail));
                userActivity.finish();
                break;

        }
    }

    final UserActivity userActivity;
}
