/*
 * Holds public references to four text views and three image views, so a caller can keep and reuse
 * them together; it has no behaviour of its own.
 */
package cn.talderel.here.util;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
    public TextView titleView;
    public TextView subtitleView;
    public TextView addressView;
    public TextView timeView;
    public ImageView thumbnail;
    public ImageView badgeImage;
    public ImageView avatar;
}
