/*
 * Opens WeiboLoginActivity for a result with request code 1, which comes back to LoginActivity's
 * result callback.
 */
package cn.talderel.here.activities;

import android.content.Intent;
import android.view.View;

class LoginWeiboClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginWeiboClickListener(LoginActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, WeiboLoginActivity.class);
        activity.startActivityForResult(intent, 1);
    }
}
