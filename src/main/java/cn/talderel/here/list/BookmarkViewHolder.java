/*
 * Holds a bookmark row's avatar, name and description views so getView skips repeated findViewById
 * lookups.
 */
package cn.talderel.here.list;

import android.widget.ImageView;
import android.widget.TextView;

class BookmarkViewHolder {
    private final BookmarkAdapter adapter;

    ImageView avatar;
    TextView nameView;
    TextView descriptionView;

    BookmarkViewHolder(BookmarkAdapter adapter) {
        this.adapter = adapter;
    }
}
