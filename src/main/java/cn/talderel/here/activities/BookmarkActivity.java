/*
 * Shows the bookmarked users in a list. onCreate binds a BookmarkAdapter to the bookmarks list and
 * attaches the row click listener. It then shows the loading indicator and starts
 * BookmarkFetchTask on a new thread.
 */
package cn.talderel.here.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import cn.talderel.here.R;
import cn.talderel.here.UserInfo;
import cn.talderel.here.list.BookmarkAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Lists the users the signed-in user has bookmarked. A row opens that user's page.
 */
public class BookmarkActivity extends BaseActivity implements View.OnClickListener {

    JSONArray jsonBookmarks;
    List<UserInfo> bookmarks = new ArrayList<UserInfo>();
    BookmarkAdapter adapter;
    Handler handler = new BookmarkHandler(this);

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
        setContentView(R.layout.activity_bookmark);
        findViewById(R.id.prev_btn).setOnClickListener(this);

        // The adapter and the click listener are attached before the fetch starts, so the list is
        // in place when bookmarks arrive.
        ListView listView = (ListView) findViewById(R.id.bookmark_list);
        adapter = new BookmarkAdapter(this, bookmarks);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new BookmarkItemClickListener(this));

        // The indicator is shown before the thread starts, so it is already up when any result
        // comes back.
        showLoading();
        // A plain thread is not tied to the activity's lifecycle, so it keeps running if the
        // activity finishes first.
        new Thread(new BookmarkFetchTask(this)).start();
    }
}
