/*
 * One-shot layout listener that records the message list's height in activity.listHeight once the
 * list has been laid out, then unregisters itself; LoadMoreScrollListener compares the last row's
 * bottom with this height.
 */
package cn.talderel.here.activities;

import android.os.Build;
import android.view.ViewTreeObserver;

class ListHeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final MyMessageActivity activity;

    ListHeightLayoutListener(MyMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.listHeight = activity.messageList.getHeight();

        // Older platforms only have the deprecated removal method
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
            activity.messageList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        else
            activity.messageList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
