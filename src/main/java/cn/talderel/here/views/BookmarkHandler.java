/*
 * Handler that rolls back a bookmark toggle when the background request fails. On message 1 it
 * shows an error, flips the helper's flag back, redraws the star and clears busy so the star can
 * be clicked again.
 */
package cn.talderel.here.views;

import android.os.Handler;
import android.os.Message;

import cn.talderel.here.MyApplication;
import cn.talderel.here.R;

class BookmarkHandler extends Handler
{
    final BookmarkHelper owner;

    BookmarkHandler(BookmarkHelper helper)
    {
        super();
        owner = helper;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1:
                MyApplication.showError(owner.context.getString(R.string.modify_fail));
                owner.bookmarked = !owner.bookmarked;
                owner.setBookmarked(owner.bookmarked);
                owner.busy = false;
                break;
        }
    }
}
