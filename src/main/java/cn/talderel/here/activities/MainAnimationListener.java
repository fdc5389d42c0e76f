/*
 * When an animation ends, reloads messages for the region last stored on the activity, using its
 * center and deltas.
 */
package cn.talderel.here.activities;

import android.view.animation.Animation;

class MainAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;

    MainAnimationListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The reload is skipped once the activity is destroyed, so no request starts for it.
        if (!activity.isDestroyed()) {
            activity.requestMessages(activity.lastLongitude, activity.lastLatitude, activity.lastDeltaLng, activity.lastDeltaLat);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
