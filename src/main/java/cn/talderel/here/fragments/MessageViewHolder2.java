package cn.talderel.here.fragments;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of the Baidu marker layout, stored as the layout's tag so lookups happen once.
 */
class MessageViewHolder2 {
    ImageView headImage;
    TextView messageText;

    final BaiduMapFragment2 owner;

    MessageViewHolder2(BaiduMapFragment2 fragment) {
        owner = fragment;
    }
}
