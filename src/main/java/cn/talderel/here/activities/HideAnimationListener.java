/*
 * Ends the hide animation of MessageActivity's menu layout. When the animation finishes, it is
 * cleared and the layout is set to GONE, so the view leaves the layout only after the slide-out
 * has played.
 */
package cn.talderel.here.activities;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
    final MessageActivity activity;
    HideAnimationListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.menuLayout.clearAnimation();
        activity.menuLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}
}
