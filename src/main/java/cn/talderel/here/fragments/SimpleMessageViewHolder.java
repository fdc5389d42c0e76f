/*
 * Holds the head image and message text views of the single Baidu marker layout, together with the
 * fragment that created them.
 */
package cn.talderel.here.fragments;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of the Baidu marker layout, stored as the layout's tag so lookups happen once.
 */
class SimpleMessageViewHolder {
    ImageView headImage;
    TextView messageText;

    final SimpleBaiduMapFragment owner;

    SimpleMessageViewHolder(SimpleBaiduMapFragment fragment) {
        owner = fragment;
    }
}
