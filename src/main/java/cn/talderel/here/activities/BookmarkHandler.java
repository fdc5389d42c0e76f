/*
 * Main-thread handler for BookmarkActivity. Message 2 hides loading and shows an error. Message 1
 * rebuilds the bookmark list from the JSON array the fetch task stored. Other codes do nothing.
 */
package cn.talderel.here.activities;

import android.os.Handler;
import android.os.Message;

import cn.talderel.here.MyApplication;
import cn.talderel.here.R;
import cn.talderel.here.UserInfo;
import cn.talderel.here.util.LogUtil;

import org.json.JSONException;

class BookmarkHandler extends Handler {
    BookmarkHandler(BookmarkActivity bookmarkActivity) {
        this.bookmarkActivity = bookmarkActivity;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;
            case 2:
                bookmarkActivity.hideLoading();
                MyApplication.showError(bookmarkActivity.getString(R.string.loading_fail));
                break;
            case 1:
                bookmarkActivity.hideLoading();
                // A null array returns right after hiding the loading dialog, leaving the current
                // list and adapter untouched.
                if (bookmarkActivity.jsonBookmarks == null)
                return;
                // Cleared first so that a refetch replaces the list instead of appending to it.
                bookmarkActivity.bookmarks.clear();
                // If an entry fails to parse, the entries added before it stay and the adapter is
                // still notified. For example, with five entries and a bad third one, two users
                // are shown.
                try {
                    for (int i = 0; i < bookmarkActivity.jsonBookmarks.length(); i++) {
                        UserInfo userInfo = new UserInfo(bookmarkActivity.jsonBookmarks.getJSONObject(i));
                        bookmarkActivity.bookmarks.add(userInfo);
                    }

                } catch (JSONException e) {
                    MyApplication.showError(bookmarkActivity.getString(R.string.loading_fail));
                    LogUtil.writeErrorLog("BMActivity", "JSONException " + e.getMessage(), e);
                }
                bookmarkActivity.adapter.notifyDataSetChanged();
                break;
        }
    }

    final BookmarkActivity bookmarkActivity;
}
