/*
 * Turns an ImageView into a bookmark star for one item, identified by type and uid. A click while
 * logged out opens the login screen. Otherwise the star flips at once, busy blocks further clicks,
 * and BookmarkToggleTask sends the change on a new thread. That task either clears busy itself or
 * posts message 1 to BookmarkHandler, which reverts the star.
 */
package cn.talderel.here.views;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import cn.talderel.here.MyApplication;
import cn.talderel.here.R;
import cn.talderel.here.account.LoginPrefs;
import cn.talderel.here.activities.LoginActivity;

public class BookmarkHelper implements View.OnClickListener
{
    Context context;
    private ImageView imageView;
    int type;
    String uid;
    boolean busy = false;
    boolean bookmarked = false;
    /**
     * Built during construction, so messages are handled on the looper of the thread that
     * constructed the helper.
     */
    Handler handler = new BookmarkHandler(this);
    public BookmarkHelper(Context context, ImageView imageView, int type, String uid)
    {
        this.context = context;
        this.imageView = imageView;
        this.type = type;
        this.uid = uid;
        imageView.setOnClickListener(this);
    }

    /**
     * Only updates the icon and the flag and sends nothing to the server, so callers can use it to
     * show a known state.
     */
    public void setBookmarked(boolean bookmarked)
    {
        if (bookmarked)
        {
            imageView.setImageResource(R.drawable.ic_star_white_24dp);
        }
        else
        {
            imageView.setImageResource(R.drawable.ic_star_border_white_24dp);
        }

        this.bookmarked = bookmarked;
    }

    @Override
    public void onClick(View view)
    {
        if (!busy)
        {
            if (!LoginPrefs.isLoggedIn())
            {
                MyApplication.showWarning(context.getString(R.string.please_login));
                Intent loginIntent = new Intent(context, LoginActivity.class);
                context.startActivity(loginIntent);
            }
            else
            {
                // The star changes before the request is sent. busy stays true until the task or
                // the handler settles the outcome.
                bookmarked = !bookmarked;
                setBookmarked(bookmarked);
                busy = true;
                new Thread(new BookmarkToggleTask(this)).start();
            }
        }
    }
}
