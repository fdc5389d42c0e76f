/*
 * Shows a list of notices passed in as a JSON array string. start serialises the array into the
 * intent, and onCreate parses it back into Notice objects and binds them to a ListView through
 * NoticeAdapter. handleNotice runs a DeleteNoticeTask on its own thread for a chosen notice. The
 * item click listener receives this activity as its owner.
 */
package cn.talderel.here.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import cn.talderel.here.R;
import cn.talderel.here.util.SystemBarTint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class UserNoticeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Colour resource for the status and navigation bars on both the Lollipop and the KitKat
     * paths.
     */
    private final int   themeColor = R.color.theme_dark_blue;
    List                notices;
    NoticeAdapter       adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONArray noticeData = null;
        try {
            // If parsing throws, noticeData stays null and the activity finishes before any layout
            // is set.
            noticeData = new JSONArray(getIntent().getStringExtra(
                    "EXTRA_NOTICE_ARR_STRING"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (noticeData == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_user_notice);

        // On Lollipop and later, the bars are drawn opaque in the theme colour; on KitKat
        // SystemBarTint is used instead, and older versions keep the default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(themeColor));
            window.setNavigationBarColor(getResources().getColor(themeColor));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTint tint = new SystemBarTint(this);
            tint.setTintVisible(true);
            tint.setTintResource(themeColor);
        }

        findViewById(R.id.prev_btn).setOnClickListener(this);

        notices = new ArrayList();

        // A bad entry stops parsing at that point; the notices parsed before it are still shown.
        try {
            for (int i = 0; i < noticeData.length(); i++) {
                notices.add(new Notice(noticeData.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter = new NoticeAdapter(this, this, notices);
        ListView noticeList = (ListView) findViewById(R.id.notice_list);
        noticeList.setAdapter(adapter);
        noticeList.setOnItemClickListener(new NoticeItemClickListener(this));

    }

    final void handleNotice(Notice notice) {

        // Each call starts a fresh thread, so the deletion request stays off the main thread.
        Thread thread = new Thread(new DeleteNoticeTask(this, notice));
        thread.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.prev_btn:
            finish();
            break;
        }
    }

    /**
     * noticeData must not be null; its toString form is what onCreate parses back.
     */
    public static void start(Activity from, JSONArray noticeData) {
        Intent intent = new Intent(from, UserNoticeActivity.class);
        intent.putExtra("EXTRA_NOTICE_ARR_STRING", noticeData.toString());
        from.startActivity(intent);
    }

}
