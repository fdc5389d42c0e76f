/*
 * Background job that posts the login token to the bookmark endpoint and reports back to
 * BookmarkActivity through its handler. If LoginPrefs accepts the status, the returned array is
 * stored on the activity and message 1 is sent. A rejected status, an HTTP error or any other
 * exception all end in message 2.
 */
package cn.talderel.here.activities;

import org.json.JSONObject;

import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.util.HttpStatusException;
import cn.talderel.here.util.HttpUtil;
import cn.talderel.here.util.JsonParser;
import cn.talderel.here.util.LogUtil;

class BookmarkFetchTask implements Runnable {
    BookmarkFetchTask(BookmarkActivity bookmarkActivity) {
        this.bookmarkActivity = bookmarkActivity;
    }

    public void run() {
        try {
            JSONObject jResult = JsonParser.parseObject(HttpUtil.post("https://app.example/get_bookmark.php", "token=" + LoginPrefs.getToken(), ""));
            if (LoginPrefs.handleLoginResult(jResult.getInt("status"))) {
                // Assigned before the message is sent, so BookmarkHandler reads this new array
                // when it handles message 1.
                bookmarkActivity.jsonBookmarks = jResult.getJSONArray("bookmarks");
                bookmarkActivity.handler.sendEmptyMessage(1);
                return;
            }
            LogUtil.writeInfoLog("BMActivity", "status=" + jResult.getInt("status"));
        } catch (HttpStatusException e) {
            LogUtil.writeErrorLog("BMActivity", "ICException code=" + e.statusCode, e);
        } catch (Exception exception) {
            LogUtil.writeErrorLog("BMActivity", "Exception " + exception.getMessage(), exception);
        }
        // Reached on every path except success.
        bookmarkActivity.handler.sendEmptyMessage(2);
    }

    final BookmarkActivity bookmarkActivity;
}
