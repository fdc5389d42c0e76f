/*
 * Wraps one message JSON object as a map cluster item that can also be parcelled. The position is
 * parsed once in the constructor, while the other getters read the stored JSON on each call and
 * fall back to empty strings or zero. buildIcon fills one static marker view with the item's text
 * and any cached images, then renders it to a BitmapDescriptor. That view is shared by all items
 * and refilled on each call.
 */
package cn.talderel.here.fragments;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talderel.here.MessageItem;
import cn.talderel.here.MyApplication;
import cn.talderel.here.R;
import cn.talderel.here.mapclusterutils.baidu.cluster.BaiduClusterItem;
import cn.talderel.here.util.ImageCache;
import cn.talderel.here.util.JsonFieldHelper;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduMessageItem implements MessageItem, BaiduClusterItem, Parcelable
{
    private final LatLng position;
    /**
     * Created by the first constructor call through the application context and shared by all
     * instances; its tag holds the MessageViewHolder with the child views.
     */
    private static LinearLayout cachedView = null;
    private final JSONObject json;

    public BaiduMessageItem(JSONObject json) throws JSONException {
        super();
        this.json = json;
        // Throws JSONException when latitude or longitude is missing or not numeric, so no item is
        // built.
        position = new LatLng(json.getDouble("latitude"),json.getDouble("longitude"));
        // a single marker view is inflated once and reused to render every item's icon
        if (cachedView == null) {
            LayoutInflater inflater = LayoutInflater.from(MyApplication.getContext());
            cachedView = (LinearLayout)inflater.inflate(R.layout.map_message, null);
            MessageViewHolder holder = new MessageViewHolder(this);
            holder.headImage = (ImageView)cachedView.findViewById(R.id.user_head_photo);
            holder.messageImage = (ImageView)cachedView.findViewById(R.id.msg_image);
            holder.messageText = (TextView)cachedView.findViewById(R.id.msg_text);
            holder.userNameText = (TextView)cachedView.findViewById(R.id.user_name);
            cachedView.setTag(holder);
        }
    }

    @Override
    public double getLongitude()
    {
        return position.longitude;
    }

    @Override
    public double getLatitude()
    {
        return position.latitude;
    }

    @Override
    public String getContent()
    {
        return JsonFieldHelper.optString(json, "messageContent", "");
    }

    @Override
    public String getUserName()
    {
        String retVal = "";
        try {
            // A missing user object or userName prints the stack trace and yields an empty string;
            // getUserHead behaves the same way.
            retVal = json.getJSONObject("user").getString("userName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public String getUserHead()
    {
        String retVal = "";
        try {
            retVal = json.getJSONObject("user").getString("userHead");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    @Override
    public String getImage()
    {
        return JsonFieldHelper.optString(json, "image", "");
    }

    @Override
    public String getMessageUid()
    {
        return JsonFieldHelper.optString(json, "messageUid", "");
    }

    @Override
    public String getUserUid()
    {
        return JsonFieldHelper.optString(json, "userUid", "");
    }

    @Override
    public String getAddress()
    {
        return JsonFieldHelper.optString(json, "messageAddress", "");
    }

    @Override
    public boolean isPrivate()
    {
        // Only an integer value of 1 counts as private; a missing field counts as 0.
        return JsonFieldHelper.optInt(json, "isPrivate", 0) == 1;
    }

    @Override
    public long getTimestamp()
    {
        // The field holds seconds as a string, and multiplying by 1000 gives milliseconds, so
        // "1500" becomes 1500000. A non-numeric value makes Long.valueOf throw
        // NumberFormatException.
        return Long.valueOf(JsonFieldHelper.optString(json, "messageTimestamp", "0")) * 1000;
    }

    @Override
    public LatLng getPosition()
    {
        return position;
    }

    @Override
    public synchronized BitmapDescriptor buildIcon()
    {
        MessageViewHolder holder = (MessageViewHolder)cachedView.getTag();
        // Text over 30 characters is cut to 27 plus three dots, so a 40-character message shows as
        // 30 characters.
        holder.messageText.setText(getContent().length() > 30 ? getContent().substring(0, 27) + "..." : getContent());
        holder.userNameText.setText(getUserName());
        String headUrl = getUserHead();
        // Images are drawn only if already cached, else cleared from the shared view. loadMessages
        // requests missing files and reloads when they arrive.
        File cachedHead = ImageCache.getCachedFile(headUrl);
        if (cachedHead.exists()) {
            holder.headImage.setImageURI(Uri.fromFile(cachedHead));
        } else {
            holder.headImage.setImageDrawable(null);
        }
        String img = getImage();
        // An empty image name sets the picture view to GONE, so it takes no space in the rendered
        // marker. Otherwise the view is shown, and it stays blank until the file is cached.
        if (img.length() > 0) {
            File image = ImageCache.getCachedFile(img + "-medium");
            if (image.exists()) {
                holder.messageImage.setImageURI(Uri.fromFile(image));
            } else {
                holder.messageImage.setImageDrawable(null);
            }
            holder.messageImage.setVisibility(View.VISIBLE);
        } else {
            holder.messageImage.setVisibility(View.GONE);
        }
        // The descriptor is built from the view's current state, so it must be taken before
        // another item refills the view.
        return BitmapDescriptorFactory.fromView(cachedView);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only the JSON text is written, and the creator parses it back through the constructor.
        out.writeString(this.json.toString());
    }

    public static final Parcelable.Creator<BaiduMessageItem> CREATOR = new BaiduMessageItemCreator();
}
