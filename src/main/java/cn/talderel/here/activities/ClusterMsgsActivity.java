package cn.talderel.here.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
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

/**
 * Shows a list of the messages passed in as a cluster.
 */
public class ClusterMsgsActivity extends BaseActivity implements View.OnClickListener {

    private MessageListAdapter adapter;
    private ListView listView;
    private List items;
    private final int themeColor = R.color.theme_dark_blue;

    /**
     * Set from the intent in onCreate and read once to build the list.
     */
    Parcelable[] msgs;

    /**
     * @param context context from which this is called
     * @param msgs parcelables of messages in the cluster
     */
    public static void start(Context context, Parcelable[] msgs) {
        Intent intent = new Intent(context, ClusterMsgsActivity.class);
        intent.putExtra("EXTRA_MSG_LIST", msgs);

        context.startActivity(intent);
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

        // A missing extra closes the activity before any layout is set, so no view is touched.
        msgs = getIntent().getParcelableArrayExtra("EXTRA_MSG_LIST");
        if (msgs == null) {
            finish();
        } else {
            setContentView(R.layout.activity_cluster_msgs);

            // On Lollipop and later, the translucent flags are cleared so that setStatusBarColor
            // and setNavigationBarColor take effect. On KitKat, SystemBarTint tints the bars
            // instead.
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

            // Items are copied in array order, so the list shows messages in the order given to
            // start. An empty array gives an empty list.
            for (int i = 0; i < msgs.length; i++) {
                // An element that is not a MessageItem throws ClassCastException here.
                MessageItem item = (MessageItem) msgs[i];
                items.add(item);
            }

            // The adapter is created only after every item has been added.
            adapter = new MessageListAdapter(this, items);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new ClusterMsgItemClickListener(this));
        }
    }
}
