/*
 * List adapter that shows each UserInfo bookmark as a row with an avatar, name and description,
 * recycling rows through a BookmarkViewHolder kept in the row's tag. Avatars are read from the
 * image file cache keyed by the user's head value. When that file is missing, a download is queued
 * with this adapter as the callback, and onResult refreshes the whole list so the row is bound
 * again once the file can be found.
 */
package cn.talderel.here.list;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talderel.here.R;
import cn.talderel.here.UserInfo;
import cn.talderel.here.util.ImageCache;
import cn.talderel.here.util.ImageLoader;
import cn.talderel.here.util.ImageRequest;
import cn.talderel.here.util.ResultCallback;

import java.io.File;
import java.util.List;

public class BookmarkAdapter extends ArrayAdapter implements ResultCallback {
    private Context context;
    private List bookmarks;

    public BookmarkAdapter(Context context, List values) {
        super(context, R.layout.bookmark_item, values);
        this.context = context;
        bookmarks = values;
    }

    @Override
    public void onResult(String result) {
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout item;
        BookmarkViewHolder holder;

        // A recycled row already carries its holder, attached in the inflate branch below, so no
        // view lookups are repeated.
        if (convertView != null) {
            item = (LinearLayout) convertView;
            holder = (BookmarkViewHolder) convertView.getTag();
        } else {
            item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.bookmark_item, parent, false);
            holder = new BookmarkViewHolder(this);

            holder.avatar = (ImageView)item.findViewById(R.id.user_head_photo);
            holder.nameView = (TextView)item.findViewById(R.id.user_name);
            holder.descriptionView = (TextView) item.findViewById(R.id.user_description);

            item.setTag(holder);

        }

        UserInfo bookmarkInfo = (UserInfo) getItem(position);
        // The head value serves both as the cache key and as the last part of the download URL, so
        // a finished download can be found under the same key.
        String key = bookmarkInfo.getHead();
        File imageFile = ImageCache.getCachedFile(key);
        // The download runs asynchronously, so this pass still points the avatar at the
        // not-yet-written file; the onResult refresh binds the row again afterwards.
        if (!imageFile.exists()) {
            ImageLoader.submit(key, new ImageRequest("http://api.example/profile_image/" + key, this));
        }
        holder.avatar.setImageURI(Uri.fromFile(imageFile));

        holder.nameView.setText(((UserInfo) getItem(position)).getName());
        holder.descriptionView.setText(((UserInfo) getItem(position)).getDescription());

        return item;
    }
}
