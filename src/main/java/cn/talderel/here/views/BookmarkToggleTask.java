/*
 * Background request that asks the server to toggle the bookmark for the helper's type and uid,
 * using the stored login token. If LoginPrefs.handleLoginResult accepts the response status, busy
 * is cleared and the star change stands. Any other status, an HTTP status error or any other
 * exception falls through to message 1, which the handler turns into a rollback.
 */
package cn.talderel.here.views;

import org.json.JSONObject;

import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.util.HttpStatusException;
import cn.talderel.here.util.HttpUtil;
import cn.talderel.here.util.JsonParser;
import cn.talderel.here.util.LogUtil;

class BookmarkToggleTask implements Runnable
{
    final BookmarkHelper owner;

    BookmarkToggleTask(BookmarkHelper helper)
    {
        owner = helper;
    }

    @Override
    public void run()
    {
        try
        {
            String response = HttpUtil.post("https://app.bookmarks.example/toggle_bookmark.php",
                    "token=" + LoginPrefs.getToken() + "&type=" + owner.type + "&uid=" + owner.uid,
                    "");
            JSONObject object = JsonParser.parseObject(response);
            if (LoginPrefs.handleLoginResult(object.getInt("status")))
            {
                owner.busy = false;
                return;
            }
            LogUtil.writeInfoLog("BMHelper", "status=" + object.getInt("status"));
        }
        catch (HttpStatusException e)
        {
            LogUtil.writeErrorLog("BMHelper", "ICException " + e.getMessage(), e);
        }
        catch (Exception e)
        {
            LogUtil.writeErrorLog("BMHelper", "Exception " + e.getMessage(), e);
        }
        // Reached on every path except an accepted status.
        owner.handler.sendEmptyMessage(1);
    }
}
