/*
 * Profile page for one user, identified by the uid passed in EXTRA_USER_UID. onCreate checks the
 * uid, colours the system bars, shows loading and starts UserInfoFetchTask on a background thread.
 * populate then builds the page from the messageArray and userInfo fields, which must both be set
 * before it runs. It converts each JSON entry to a GoogleMessageItem and inflates a header with
 * name, description, head photo and bookmark control. For other users the bookmark starts marked
 * only when hasBookmarked is 1, with a missing field counting as 0. Finally it attaches the header
 * and adapter to the list.
 */
package cn.talderel.here.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.talderel.here.R;
import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.list.MessageListAdapter;
import cn.talderel.here.fragments.GoogleMessageItem;
import cn.talderel.here.util.ImageCache;
import cn.talderel.here.util.ImageLoader;
import cn.talderel.here.util.ImageRequest;
import cn.talderel.here.util.JsonFieldHelper;
import cn.talderel.here.util.LogUtil;
import cn.talderel.here.util.SystemBarTint;
import cn.talderel.here.views.BookmarkHelper;
import cn.talderel.here.views.FourThreeRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserActivity extends BaseActivity implements View.OnClickListener {
    private final int themeColor = R.color.theme_dark_blue;

    private ListView listView;
    private MessageListAdapter adapter;

    /**
     * Set from the intent in onCreate; populate compares it with the signed-in user's uid to
     * decide whether to show the bookmark.
     */
    String userUid;
    FourThreeRelativeLayout headerView;
    ImageView headImage;
    List messages;
    JSONArray messageArray;
    JSONObject userInfo;
    Handler handler = new UserActivityHandler(this);

    public static void start(Context context, String userUid) {
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra("EXTRA_USER_UID", userUid);
        context.startActivity(intent);
    }

    /**
     * It touches views, so it must run on the main thread. It should run once per activity,
     * because each call adds another header view to the list.
     */
    final void populate() {
        messages = new ArrayList();
        try {
            // A JSONException ends the loop: entries parsed before the bad one stay, and later
            // ones are dropped. For example, a bad entry at index 2 of 5 leaves 2 items.
            for (int i = 0; i < messageArray.length(); i++) {
                messages.add(new GoogleMessageItem(messageArray.getJSONObject(i)));
            }
        } catch (JSONException jsonException) {
            LogUtil.writeErrorLog("UserActivity", "JSONException " + jsonException.getMessage() + " at " + messageArray.toString(), jsonException);
        }

        adapter = new MessageListAdapter(this, messages);

        // Inflated without a parent, because the list attaches it as a header below.
        headerView = (FourThreeRelativeLayout) getLayoutInflater().inflate(R.layout.user_activity_header, null);
        headerView.findViewById(R.id.prev_btn).setOnClickListener(this);

        headImage = (ImageView) headerView.findViewById(R.id.head_photo);
        ((TextView) headerView.findViewById(R.id.user_name)).setText(JsonFieldHelper.optString(userInfo, "userName", ""));
        ((TextView) headerView.findViewById(R.id.user_description)).setText(JsonFieldHelper.optString(userInfo, "userDescription", ""));

        // A missing userHead field gives an empty name, which is still used to look up the cache.
        String imageName = JsonFieldHelper.optString(userInfo, "userHead", "");
        File localCopy = ImageCache.getCachedFile(imageName);

        // Only an uncached photo is downloaded; the request is keyed by the image name, and
        // ProfileImageCallback is told which name it was for.
        if (!localCopy.exists()) {
            ImageLoader.submit(imageName,
                    new ImageRequest("http://app.here.example/profile_image/" + imageName, new ProfileImageCallback(this, imageName)));
        }
        // The URI is set even when the file is not there yet, pointing at where the download will
        // be stored.
        headImage.setImageURI(Uri.fromFile(localCopy));

        // No bookmark button on the signed-in user's own page
        if (userUid.equals(LoginPrefs.getUserData().uid)) headerView.findViewById(R.id.bookmark).setVisibility(View.GONE);
        else
            new BookmarkHelper(this, (ImageView) headerView.findViewById(R.id.bookmark), 1, userUid).setBookmarked(JsonFieldHelper.optInt(userInfo, "hasBookmarked", 0) == 1);

        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new UserMessageClickListener(this));
    }

    /**
     * Shows loading first; UserInfoFetchTask gets this activity to fill userInfo and messageArray.
     */
    private void loadMessages() {
        showLoading();
        new Thread(new UserInfoFetchTask(this)).start();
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

        userUid = getIntent().getStringExtra("EXTRA_USER_UID");
        // A null or empty uid finishes before setContentView, so listView is never assigned and no
        // fetch starts.
        if (userUid == null || userUid.length() == 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_user);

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

        // listView must be found before the fetch starts, because populate adds the header and
        // adapter to it.
        listView = (ListView) findViewById(R.id.list);

        loadMessages();
    }
}
