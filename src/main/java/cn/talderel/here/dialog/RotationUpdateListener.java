/*
 * Copies each animated value of the dialog's animator onto the owner's progress image as a
 * rotation in degrees, so the image turns with the animation.
 */
package cn.talderel.here.dialog;

import android.animation.ValueAnimator;

class RotationUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
    final LoadingDialog owner;

    RotationUpdateListener(LoadingDialog loadingDialog)
    {
        owner = loadingDialog;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator)
    {
        Float degree = (Float)valueAnimator.getAnimatedValue();
        owner.progressImage.setRotation(degree);
    }
}
