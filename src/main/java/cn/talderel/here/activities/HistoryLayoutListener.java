package cn.talderel.here.activities;

import android.view.ViewTreeObserver;

class HistoryLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	HistoryLayoutListener(HistoryMessageActivity historymessageactivity) {
		activity = historymessageactivity;
	}

	@SuppressWarnings("deprecation")
	public void onGlobalLayout() {
		activity.scrollPosition = activity.listView.getHeight();
		if (android.os.Build.VERSION.SDK_INT > 0x10)
			activity.listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		else
			activity.listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

	final HistoryMessageActivity activity;
}
