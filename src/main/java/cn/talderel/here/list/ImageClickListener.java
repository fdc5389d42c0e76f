/*
 * Opens the full image when a message thumbnail is tapped: the view's tag, such as "abc-medium",
 * is cut at the first hyphen and the part before it is passed to ImageActivity.
 */
package cn.talderel.here.list;

import android.view.View;

import cn.talderel.here.activities.ImageActivity;

class ImageClickListener implements View.OnClickListener {
    private final MessageListAdapter adapter;

    ImageClickListener(MessageListAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        String imageTag = tag.split("-")[0];
        ImageActivity.start(adapter.context, imageTag);
    }
}
