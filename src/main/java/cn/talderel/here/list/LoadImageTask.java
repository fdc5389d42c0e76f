/*
 * Background decode of a cached message thumbnail: doInBackground reads the file named by the tag,
 * decodes it within the adapter's maximum thumbnail size and stores the drawable in the adapter's
 * bitmapCache. onPostExecute then shows it on the UI thread. The image is applied only if the
 * view's tag still equals the decoded tag, since the row may have been recycled in the meantime.
 * The display size is computed once per tag and kept in the adapter's sizeCache, which getView
 * also reads to size its placeholders.
 */
package cn.talderel.here.list;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.talderel.here.R;
import cn.talderel.here.util.BitmapUtils;
import cn.talderel.here.util.ImageCache;
import cn.talderel.here.util.LogUtil;

import java.io.File;
import java.lang.ref.SoftReference;

class LoadImageTask extends AsyncTask {
    private final MessageListAdapter adapter;
    private ImageView imageView;
    private String tag;

    public LoadImageTask(MessageListAdapter adapter, ImageView imageView) {
        super();
        this.adapter = adapter;
        this.imageView = imageView;
    }

    protected BitmapDrawable decodeImage(String ... args) {
        // Kept in a field so showImage, running later on the UI thread, can compare it with the
        // view's current tag.
        tag = args[0];
        File imageFile = ImageCache.getCachedFile(tag);
        BitmapDrawable bitmapDrawable = null;
        if (imageFile.exists()) {
            Bitmap bitmap = BitmapUtils.decodeSampled(adapter.context, Uri.fromFile(imageFile), adapter.maxThumbWidth,
                    adapter.maxThumbHeight);
            // A failed decode is only logged here; a drawable is still built around the null
            // bitmap and cached.
            if (bitmap == null) {
                LogUtil.writeInfoLog("MsgListAdapter", "bitmap=null tag=" + tag);
            }

            bitmapDrawable = new BitmapDrawable(adapter.context.getResources(), bitmap);
            // The soft reference lets the garbage collector reclaim the drawable under memory
            // pressure; getView then finds a cleared reference and starts another load.
            adapter.bitmapCache.put(tag, new SoftReference(bitmapDrawable));
        } else {
            LogUtil.writeInfoLog("MsgListAdapter", "file not exist tag=" + tag);
        }
        return bitmapDrawable;
    }

    protected void showImage(BitmapDrawable bd) {
        // All three checks must pass: the view still shows this tag, the cache entry exists and
        // decoding produced a drawable.
        if (imageView.getTag().equals(tag) && adapter.bitmapCache.get(tag) != null && bd != null) {
            int width, height;
            imageView.setImageDrawable(bd);

            ImageSize imageSize = (ImageSize) adapter.sizeCache.get(tag);
            if (imageSize == null) {
                width = bd.getBounds().width();
                height = bd.getBounds().height();

                // smallest scale that reaches the minimum size, capped by the largest scale within the maximum size
                double widthRate;
                // With bounds of 200x100 minimum and 280x400 maximum, a 400x100 image has minimum
                // ratios 0.5 and 1.0, so widthRate becomes 1.0.
                if ((double) adapter.minThumbWidth / width > (double) adapter.minThumbHeight / height) {
                    widthRate = (double) adapter.minThumbWidth / width;
                } else {
                    widthRate = (double) adapter.minThumbHeight / height;
                }

                double widthLimit;
                // For the same image the maximum ratios are 0.7 and 4.0, so widthLimit is 0.7, the
                // tighter of the two.
                if ((double) adapter.maxThumbWidth / width > (double) adapter.maxThumbHeight / height) {
                    widthLimit = (double) adapter.maxThumbHeight / height;
                } else {
                    widthLimit = (double) adapter.maxThumbWidth / width;
                }

                // Since 1.0 is not below 0.7, the limit wins and the 400x100 image is shown at
                // 280x70, staying within the maximum even though the height ends up under the
                // minimum.
                if (!(widthRate < widthLimit)) {
                    widthRate = widthLimit;
                }

                width = (int) (width * widthRate);
                height = (int) (height * widthRate);

                imageSize = new ImageSize(adapter);
                imageSize.width = width;
                imageSize.height = height;
                adapter.sizeCache.put(tag, imageSize);
            } else {
                width = imageSize.width;
                height = imageSize.height;
            }
            // These params replace the ones getView set for the placeholder, adding a top margin
            // from the dp_10 dimension.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            int margin = (int)adapter.context.getResources().getDimension(R.dimen.dp_10);
            params.topMargin = margin;
            imageView.setLayoutParams(params);
            imageView.setVisibility(View.VISIBLE);
        } else {
            // Logs only when the cache entry is missing or cleared, not when the view was merely
            // rebound to another tag.
            SoftReference softReference = (SoftReference) adapter.bitmapCache.get(tag);
            if (softReference == null || softReference.get() == null) {
                LogUtil.writeInfoLog("MsgListAdapter", "iv.tag=" + imageView.getTag() + " tag=" + tag);
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return decodeImage((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showImage((BitmapDrawable)result);
    }
}
