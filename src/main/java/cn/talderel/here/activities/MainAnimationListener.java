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
        if (!activity.isDestroyed()) {
            activity.requestAddress(activity.lastLongitude, activity.lastLatitude, activity.lastAltitude, activity.lastAccuracy);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
