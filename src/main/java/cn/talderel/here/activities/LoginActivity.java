/*
 * Acts as the entry screen and hands off to the main screen once the Weibo flow reports success.
 * It then closes itself, so back from the main screen does not return here.
 */
package cn.talderel.here.activities;

import android.content.Intent;
import android.os.Bundle;

import cn.talderel.here.R;

/**
 * Sign-in screen. Its Weibo button opens WeiboLoginActivity with request code 1; a successful
 * sign-in opens the main screen.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled result, leaves the user on this screen to try
        // again.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.weibo_login_btn).setOnClickListener(new LoginWeiboClickListener(this));
    }
}
