/*
 * Lists the signed-in user's own messages in a ListView and lets them be opened, deleted by long
 * press and loaded in further pages on scroll. loadMessages and deleteMessage both show the
 * loading indicator and start a background Runnable built with this activity, and refreshView is
 * the call that hides it again. The loading flag stops a second load from starting while one is
 * marked active. messages is the list the adapter was built over, and the listeners and the
 * handler all receive this activity to reach these package-visible fields.
 */
package cn.talderel.here.activities;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import cn.talderel.here.R;
import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.list.MessageListAdapter;
import cn.talderel.here.util.SystemBarTint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MyMessageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The same list instance passed to MessageListAdapter in onCreate, which is where loaded items
     * are meant to land.
     */
    List messages;
    ListView messageList;
    JSONArray messageArray;
    MessageListAdapter messageAdapter;

    int listHeight = 0;
    /**
     * Set by loadMessages and never cleared in this class; until something resets it to false,
     * further loadMessages calls do nothing.
     */
    boolean loading = false;

    Handler handler = new MyMessageHandler(this);


    /**
     * Not guarded by loading, so a delete can run alongside a load; the list position goes to
     * DeleteMessageTask unchanged.
     */
    final void deleteMessage(int position) {
        showLoading();
        new Thread(new DeleteMessageTask(this, position)).start();
    }

    /**
     * Ends the loading that loadMessages and deleteMessage showed.
     */
    final void refreshView() {
        hideLoading();
    }

    final void loadMessages() {
        // Only the first call while loading is false starts a thread; repeated scroll triggers are
        // ignored until the flag is reset.
        if (!loading) {
            loading = true;
            showLoading();
            new Thread(new MyMessagesLoader(this)).start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prev_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A logged-out user leaves before any layout is set, so no list or load is created.
        if (!LoginPrefs.isLoggedIn()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_my_message);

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
            t.setTintResource(R.color.theme_dark_blue);
        }

        findViewById(R.id.prev_btn).setOnClickListener(this);

        messageList = (ListView) findViewById(R.id.msg_list);

        messages = new ArrayList();
        messageAdapter = new MessageListAdapter(this, messages);
        messageList.setAdapter(messageAdapter);

        messageList.setOnItemClickListener(new MessageItemClickListener(this));

        messageList.setOnItemLongClickListener(new MessageItemLongClickListener(this));

        messageList.getViewTreeObserver().addOnGlobalLayoutListener(new ListHeightLayoutListener(this));

        messageList.setOnScrollListener(new LoadMoreScrollListener(this));

        // The first page is requested as soon as the list and its listeners exist.
        loadMessages();
    }
}
