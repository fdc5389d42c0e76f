package cn.talderel.here.activities;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import cn.talderel.here.MessageItem;
import cn.talderel.here.R;
import cn.talderel.here.list.MessageListAdapter;
import cn.talderel.here.util.SystemBarTint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Shows a refreshable list of a user's messages.
 */
public class BMUserMessageActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private final int themeColor = R.color.theme_dark_blue;

    JSONArray jsonMessages;
    List messages;
    MessageListAdapter adapter;

    Handler handler = new BMUserMessageHandler(this);

    /**
     * Each call starts a new thread. Nothing here stops a second refresh from starting while one
     * is still running.
     */
    private void refresh() {
        showLoading();
        Thread thread = new Thread(new BookmarkUserMessageTask(this));
        thread.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.prev_btn:
                finish();
                break;
            case R.id.fresh_btn:
                refresh();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmuser_message);

        // On Lollipop and later, the translucent flags are cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added so that the bar colors set below take effect.
        // The layout flags let content extend behind the bars. On KitKat, SystemBarTint applies
        // the color instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.theme_dark_blue));
            window.setNavigationBarColor(getResources().getColor(R.color.theme_dark_blue));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTint systemBarTint = new SystemBarTint(this);
            systemBarTint.setTintVisible(true);
            systemBarTint.setTintResource(R.color.theme_dark_blue);
        }

        findViewById(R.id.prev_btn).setOnClickListener(this);
        findViewById(R.id.fresh_btn).setOnClickListener(this);

        listView = (ListView) findViewById(R.id.list);
        // The list and adapter are created before refresh() runs at the end of onCreate. This way
        // the task started there finds them in place.
        messages = new ArrayList<MessageItem>();
        adapter = new MessageListAdapter(this, messages);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new BMUserMessageItemClickListener(this));

        refresh();
    }
}
