/*
 * Binds MessageItem rows, reusing each row's ViewHolder and filling avatar, user name, text,
 * relative time, optional address, a lock badge and an optional thumbnail. A thumbnail passes
 * through three stages: if its "-medium" file is not cached yet, the row hides it and queues a
 * download; if the file is cached but not decoded, a placeholder is sized and LoadImageTask
 * decodes it; if a decoded drawable is still in bitmapCache, it is shown at once. Sizes are
 * computed once per tag and stored in sizeCache, shared with LoadImageTask. Any finished download
 * calls onResult, which rebinds every visible row.
 */
package cn.talderel.here.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talderel.here.MessageItem;
import cn.talderel.here.R;
import cn.talderel.here.util.ImageCache;
import cn.talderel.here.util.ImageLoader;
import cn.talderel.here.util.ImageRequest;
import cn.talderel.here.util.ResultCallback;
import cn.talderel.here.util.TimeFormatter;
import cn.talderel.here.util.ViewHolder;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class MessageListAdapter extends ArrayAdapter implements ResultCallback {
    /**
     * Package-private because LoadImageTask and ImageClickListener read it directly.
     */
    Context context;
    /**
     * Defaults only; the constructor replaces all four from dimension resources.
     */
    int minThumbWidth = 200;
    int minThumbHeight = 100;
    int maxThumbWidth = 280;
    int maxThumbHeight = 400;
    /**
     * Maps a tag to a SoftReference of its decoded drawable; LoadImageTask fills it and getView
     * reads it.
     */
    HashMap bitmapCache;
    /**
     * Maps a tag to its ImageSize; whichever of getView or LoadImageTask first sees the drawable
     * computes and stores it.
     */
    HashMap sizeCache;
    private List messages;
    /**
     * One listener for all thumbnails; it works only from the tapped view's tag.
     */
    private View.OnClickListener imageClickListener = new ImageClickListener(this);

    public MessageListAdapter(Context context, List values) {
        super(context, R.layout.msg_list_item, values);
        this.context = context;
        messages = values;
        bitmapCache = new HashMap();
        sizeCache = new HashMap();

        // getDimension returns pixels for the current density as a float, and the cast drops the
        // fraction.
        minThumbWidth = (int)this.context.getResources().getDimension(R.dimen.msg_list_image_min_width);
        maxThumbWidth = (int)this.context.getResources().getDimension(R.dimen.msg_list_image_max_width);
        minThumbHeight = (int)this.context.getResources().getDimension(R.dimen.msg_list_image_min_height);
        maxThumbHeight = (int)this.context.getResources().getDimension(R.dimen.msg_list_image_max_height);
    }

    @Override
    public void onResult(String result) {
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LinearLayout item;
        // The same list given to super, so this index matches getItem.
        MessageItem messageItem = (MessageItem) messages.get(position);

        if (convertView == null) {
            item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.msg_list_item, parent, false);
            holder = new ViewHolder();

            holder.avatar = (ImageView)item.findViewById(R.id.user_head_photo);
            holder.titleView = (TextView)item.findViewById(R.id.user_name);
            holder.subtitleView = (TextView)item.findViewById(R.id.msg_text);
            holder.thumbnail = (ImageView)item.findViewById(R.id.msg_image);
            holder.timeView =(TextView) item.findViewById(R.id.msg_time);
            holder.addressView = (TextView)item.findViewById(R.id.msg_address);
            holder.badgeImage = (ImageView) item.findViewById(R.id.lock_img);

            // Attached once at inflation; recycled rows keep the listener and only their tag
            // changes.
            holder.thumbnail.setOnClickListener(imageClickListener);

            item.setTag(holder);
        } else {
            item = (LinearLayout) convertView;
            holder = (ViewHolder) item.getTag();
        }

        // set messageItem image
        if (messageItem.getImage().length() == 0) {
            // An empty image name means the message has no picture.
            holder.thumbnail.setVisibility(View.GONE);
        } else {
            if (ImageCache.getCachedFile(messageItem.getImage() + "-medium").exists()) {
                String tag = messageItem.getImage() + "-medium";
                // Set before any loading so LoadImageTask can detect a recycled view and
                // ImageClickListener can recover the image name.
                holder.thumbnail.setTag(tag);
                // Fast path: a drawable decoded earlier and not yet reclaimed is shown without
                // another background decode.
                SoftReference softReference = (SoftReference) bitmapCache.get(tag);
                if (softReference != null && softReference.get() != null) {
                    Drawable drawable = (Drawable) softReference.get();
                    holder.thumbnail.setImageDrawable(drawable);
                    int newWidth, newHeight;

                    ImageSize imageSize = (ImageSize) sizeCache.get(tag);
                    if (imageSize == null) {
                        double width = drawable.getBounds().width();
                        double height = drawable.getBounds().height();

                        // smallest scale that reaches the minimum size, capped by the largest scale within the maximum size
                        double widthRate;
                        // width and height are doubles here, so the divisions are not truncated;
                        // with bounds of 200x100 minimum and 280x400 maximum, a 100x50 drawable
                        // gives 2.0 for both ratios, so widthRate is 2.0.
                        if (minThumbWidth / width > minThumbHeight / height) {
                            widthRate = minThumbWidth / width;
                        } else {
                            widthRate = minThumbHeight / height;
                        }

                        double widthLimit;
                        // For that drawable the maximum ratios are 2.8 and 8.0, so widthLimit is
                        // 2.8.
                        if (maxThumbWidth / width > maxThumbHeight / height) {
                            widthLimit = maxThumbHeight / height;
                        } else {
                            widthLimit = maxThumbWidth / width;
                        }

                        // 2.0 is below 2.8, so the scale stays and the thumbnail becomes 200x100.
                        if (!(widthRate < widthLimit)) {
                            widthRate = widthLimit;
                        }

                        newWidth = (int) (width * widthRate);
                        newHeight = (int) (height * widthRate);

                        imageSize = new ImageSize(this);
                        imageSize.width = newWidth;
                        imageSize.height = newHeight;
                        sizeCache.put(tag, imageSize);
                    } else {
                        newWidth = imageSize.width;
                        newHeight = imageSize.height;
                    }
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(newWidth, newHeight);
                    int margin = (int) context.getResources().getDimension(R.dimen.dp_10);
                    params.topMargin = margin;
                    holder.thumbnail.setLayoutParams(params);
                    holder.thumbnail.setVisibility(View.VISIBLE);
                } else {
                    // A plain colour fills the view until LoadImageTask delivers the decoded
                    // image.
                    holder.thumbnail.setImageResource(R.color.image_before_load);

                    ImageSize imageSize = (ImageSize) sizeCache.get(messageItem.getImage() + "-medium");

                    int width, height;
                    // A fixed 324x200 pixel placeholder is used until a decode has recorded the
                    // real size for this tag.
                    if (imageSize == null) {
                        width = 324;
                        height = 200;
                    } else {
                        width = imageSize.width;
                        height = imageSize.height;
                    }

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                    holder.thumbnail.setLayoutParams(params);
                    holder.thumbnail.setVisibility(View.VISIBLE);

                    // The decode runs off the UI thread; LoadImageTask applies the result only if
                    // the thumbnail still carries this tag.
                    LoadImageTask loadImageTask = new LoadImageTask(this, holder.thumbnail);
                    loadImageTask.execute(new String[]{tag});
                }
            } else {
                // Hidden until the download's callback binds this row again.
                holder.thumbnail.setVisibility(View.GONE);
                // Queued under the same "-medium" name that the cache check above uses, so the
                // next rebind finds the file.
                ImageLoader.submit(messageItem.getImage() + "-medium", new ImageRequest(
                        "http://images.example/" + messageItem.getImage() + "-medium", this));
            }
        }

        // set messageItem time
        String time = TimeFormatter.formatTimeAgo(messageItem.getTimestamp());

        holder.timeView.setText(time);
        holder.subtitleView.setText(messageItem.getContent());
        holder.titleView.setText(messageItem.getUserName());

        // The avatar is the user head name, used both as the cache key and as the end of the
        // download URL.
        File imageFile = ImageCache.getCachedFile(messageItem.getUserHead());
        if (imageFile.exists()) {
            holder.avatar.setImageURI(Uri.fromFile(imageFile));
        } else {
            // Cleared so a recycled row does not show the previous user's avatar while this one
            // downloads.
            holder.avatar.setImageDrawable(null);
            ImageLoader.submit(messageItem.getUserHead(),
                    new ImageRequest("http://api.example/profile_image/" + messageItem.getUserHead(), this));
        }

        // An empty address hides the view; visibility is set in both branches because recycled
        // rows may carry the other state.
        if (messageItem.getAddress().length() == 0) {
            holder.addressView.setVisibility(View.GONE);
        } else {
            holder.addressView.setText(messageItem.getAddress());
            holder.addressView.setVisibility(View.VISIBLE);
        }

        // The badge is set explicitly either way for the same reason: a reused row may still show
        // the previous message's state.
        if (messageItem.isPrivate()) {
            holder.badgeImage.setVisibility(View.VISIBLE);
        } else {
            holder.badgeImage.setVisibility(View.GONE);
        }

        return item;
    }
}
