/*
 * Holds the child views of BaiduMessageItem's shared marker view, so buildIcon avoids repeated
 * view lookups.
 */
package cn.talderel.here.fragments;

import android.widget.ImageView;
import android.widget.TextView;

class MessageViewHolder
{
    ImageView headImage;
    ImageView messageImage;
    TextView userNameText;
    TextView messageText;
    final BaiduMessageItem item;

    MessageViewHolder(BaiduMessageItem item)
    {
        this.item = item;
    }
}
