/*
 * Settings screen that routes four buttons: back, account, map type and about. The account button
 * opens user info when logged in and the login screen otherwise. The map button opens a list
 * dialog whose choice goes to MapTypeClickListener. Its items are ordered automatic, Baidu,
 * Google, matching the 0, 1 and other values that MessageCaptureActivity reads from
 * PREFS_MAP_TYPE.
 */
package cn.talderel.here.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.talderel.here.R;
import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.util.SystemBarTint;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Colour resource id, passed to SystemBarTint on KitKat.
     */
    private final int themeColor = R.color.theme_dark_blue;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prev_btn:
                finish();
                break;
            case R.id.account_btn:
                // Login state is read at click time, so a login made elsewhere is reflected the
                // next time the button is pressed.
                if (LoginPrefs.isLoggedIn()) {
                    startActivity(new Intent(this, UserinfoActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.map_btn:
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this).setTitle(R.string.map);

                // The item order decides the index MapTypeClickListener receives: 0 is automatic,
                // 1 is Baidu map and 2 is Google map. Cancel uses DismissClickListener, and the
                // title is set again with the same string.
                dialogBuilder.setItems(new String[]{getString(R.string.automatic), getString(R.string.baidu_map), getString(R.string.google_map)}, new MapTypeClickListener(this)).setNegativeButton(R.string.cancel, new DismissClickListener(this)).setTitle(R.string.map);

                dialogBuilder.show();
                break;
            case R.id.about_btn:
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // The same bar colouring as the other screens: direct colours on Lollipop and above,
        // SystemBarTint on KitKat, and nothing below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(getResources().getColor(R.color.theme_dark_blue));
            window.setNavigationBarColor(getResources().getColor(R.color.theme_dark_blue));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTint t = new SystemBarTint(this);
            t.setTintVisible(true);
            t.setTintResource(themeColor);
        }

        // Each button shares this activity as its listener, and onClick tells them apart by view
        // id.
        findViewById(R.id.prev_btn).setOnClickListener(this);
        findViewById(R.id.account_btn).setOnClickListener(this);
        findViewById(R.id.map_btn).setOnClickListener(this);
        findViewById(R.id.about_btn).setOnClickListener(this);
    }
}
