package cn.talderel.here.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import cn.talderel.here.MessageItem;
import cn.talderel.here.R;
import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.list.MessageListAdapter;
import cn.talderel.here.util.SystemBarTint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Handles the display of historical messages.
 */
public class HistoryMessageActivity extends BaseActivity implements View.OnClickListener {

    JSONArray jsonMessages;
    ListView listView;
    MessageListAdapter adapter;
    List items;
    int listHeight = 0;

    /**
     * Center and span of the area, read from the intent in onCreate. Each is 0.0 if its extra is
     * missing.
     */
    double longitude;
    double latitude;
    double deltaLng;
    double deltaLat;

    /**
     * Set by loadMore to block overlapping loads. Nothing in this class resets it, so whatever
     * ends a load must set it back to false. Otherwise loadMore does nothing from then on.
     */
    boolean loading = false;

    /**
     * Starts this activity for the given position and span.
     *
     * @param context context from which Activity is started
     */
    public static void start(Context context, double longitude, double latitude, double deltaLng, double deltaLat) {
        Intent intent = new Intent(context, HistoryMessageActivity.class);
        intent.putExtra("DATA_LONGITUDE", longitude);
        intent.putExtra("DATA_LATITUDE", latitude);
        intent.putExtra("DATA_DELTALNG", deltaLng);
        intent.putExtra("DATA_DELTALAT", deltaLat);

        context.startActivity(intent);
    }

    /**
     * A call while a load is running is ignored, so repeated scroll or layout callbacks start at
     * most one task at a time.
     */
    final void loadMore() {
        if (loading) {
            //already loading
        } else {
            loading = true;
            showLoading();

            HistoryMessageTask task = new HistoryMessageTask(this);
            task.execute();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.prev_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without a stored token, the activity closes before reading the extras or setting a
        // layout.
        if (!LoginPrefs.isLoggedIn()) {
            finish();
        } else {
            longitude = getIntent().getDoubleExtra("DATA_LONGITUDE", 0.0);
            latitude = getIntent().getDoubleExtra("DATA_LATITUDE", 0.0);
            deltaLng = getIntent().getDoubleExtra("DATA_DELTALNG", 0.0);
            deltaLat = getIntent().getDoubleExtra("DATA_DELTALAT", 0.0);
            setContentView(R.layout.activity_history_message);

            // On Lollipop and later, the translucent flags are cleared so the bar colors apply. On
            // KitKat, SystemBarTint tints the bars instead.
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

            listView = (ListView) findViewById(R.id.msg_list);
            items = new ArrayList<MessageItem>();
            adapter = new MessageListAdapter(this, items);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new HistoryItemClickListener(this));
            listView.getViewTreeObserver().addOnGlobalLayoutListener(new HistoryLayoutListener(this));
            listView.setOnScrollListener(new HistoryMessageScrollListener(this));

            // The first load is requested only after the adapter and all the listeners are
            // attached.
            loadMore();
        }
    }
}
