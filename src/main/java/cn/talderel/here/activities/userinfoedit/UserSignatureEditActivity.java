/*
 * Screen for editing the user's signature, stored as the description: the text field is prefilled
 * from PREFS_USER_DESCRIPTION in the default shared preferences. Saving shows a loading state and
 * starts a UserSignatureSaveTask on a new thread with the field's text. That task stores the
 * value, reports the result and closes the screen; the back button simply finishes. The system
 * bars are tinted with the theme colour before the click listeners are set.
 */
package cn.talderel.here.activities.userinfoedit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import cn.talderel.here.MyApplication;
import cn.talderel.here.R;
import cn.talderel.here.activities.BaseActivity;
import cn.talderel.here.util.SystemBarTint;

public class UserSignatureEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Colour resource id, turned into a colour with getColor on Lollipop and later, or given to
     * SystemBarTint as a resource on KitKat.
     */
    private final int themeColor = R.color.theme_dark_blue;

    public static void launch(Context context) {
        Intent intent = new Intent(context, UserSignatureEditActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the two buttons falls through the switch and is ignored.
        switch (v.getId()) {
            case R.id.prev_btn:
                finish();
                break;
            case R.id.save:
                // Hidden again by the task through runOnUiThread, whether saving succeeds or
                // fails; repeated taps start repeated requests.
                showLoading();
                String newDescription = ((EditText)findViewById(R.id.text_field)).getText().toString();
                UserSignatureSaveTask saveTask = new UserSignatureSaveTask(this, newDescription);
                // The request runs on a plain thread so the UI stays responsive; the task holds
                // this activity to finish it on success.
                new Thread(saveTask).start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_signature_edit);
        // The translucent flags are cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added because
        // the bar colour setters only apply with that flag; the layout flags let content sit
        // behind the bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(themeColor));
            window.setNavigationBarColor(getResources().getColor(themeColor));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTint tint = new SystemBarTint(this);
            tint.setTintVisible(true);
            tint.setTintResource(themeColor);
        }
        findViewById(R.id.prev_btn).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);

        // An empty string is shown when no signature is stored; the save task writes this key once
        // the server accepts a change.
        final SharedPreferences preferences = PreferenceManager.
                getDefaultSharedPreferences(MyApplication.getContext());
        ((EditText) findViewById(R.id.text_field)).setText(preferences.getString("PREFS_USER_DESCRIPTION", ""));
    }
}
