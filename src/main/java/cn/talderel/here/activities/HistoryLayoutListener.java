/*
 * One-shot layout listener that records the history list's height into the activity after layout.
 * It then unregisters itself so later layouts do not overwrite that height.
 */
package cn.talderel.here.activities;

import android.view.ViewTreeObserver;

class HistoryLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	HistoryLayoutListener(HistoryMessageActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("deprecation")
	public void onGlobalLayout() {
		activity.listHeight = activity.listView.getHeight();
		// Platform levels above JELLY_BEAN use the current removal method; older ones use the
		// deprecated one.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN)
			activity.listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		else
			activity.listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

	final HistoryMessageActivity activity;
}
