/*
 * Callback that ignores the result text and shows the cached file named fileName in UserActivity's
 * head image. The file must already be in ImageCache when this fires.
 */
package cn.talderel.here.activities;

import android.net.Uri;

import cn.talderel.here.util.ImageCache;
import cn.talderel.here.util.ResultCallback;

class ProfileImageCallback implements ResultCallback {
	ProfileImageCallback(UserActivity userActivity, String fileName) {
		this.userActivity = userActivity;
		this.fileName = fileName;
	}

	public void onResult(String result) {
		userActivity.headImage.setImageURI(Uri.fromFile(ImageCache.getCachedFile(fileName)));
	}

	final UserActivity userActivity;
	final String fileName;
}
