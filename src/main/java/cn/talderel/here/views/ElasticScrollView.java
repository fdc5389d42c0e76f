/*
 * ScrollView that lets its content be pulled past the top or bottom edge and springs it back on
 * release. While the view is dragged at either limit, half of each finger movement is added to the
 * top margin of the first child, which must be a LinearLayout. On release or cancel, an animator
 * eases the margin back to zero, and the stretch logic pauses while it runs. lastY is shared by
 * the intercept and touch handlers, so every drag delta is measured from the last recorded
 * position.
 */
package cn.talderel.here.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ElasticScrollView extends ScrollView
{
    private float lastY;
    /**
     * First child, cast to LinearLayout and fetched on the first pull by ensureContent.
     */
    LinearLayout content;
    /**
     * Reused for every margin change. Its top margin holds the current stretch: positive when
     * pulled down, negative when pulled up.
     */
    FrameLayout.LayoutParams contentParams;
    /**
     * True while springBack runs. Touches are then still passed to ScrollView but do not stretch.
     */
    boolean animating;
    private Context context;

    public ElasticScrollView(Context context)
    {
        super(context);
        this.lastY = 0;
        this.content = null;
        this.contentParams = null;
        this.animating = false;
        this.context = context;

        // Keeps over-scroll enabled even when the content fits inside the view.
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    public ElasticScrollView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        this.lastY = 0;
        this.content = null;
        this.contentParams = null;
        this.animating = false;
        this.context = context;

        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    public ElasticScrollView(Context context, AttributeSet attributeSet, int defStyle)
    {
        super(context, attributeSet, defStyle);
        this.lastY = 0;
        this.content = null;
        this.contentParams = null;
        this.animating = false;
        this.context = context;

        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    private void ensureContent()
    {
        if ((content == null) || (contentParams == null))
        {
            content = (LinearLayout) getChildAt(0);
            // The new params take the child's current width and WRAP_CONTENT height, and they
            // replace the child's own params on the first pull.
            contentParams = new FrameLayout.LayoutParams(content.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void springBack()
    {
        animating = true;
        ValueAnimator animator = ValueAnimator.ofInt(contentParams.topMargin, 0);
        // Duration in milliseconds equals the stretch in pixels, e.g. a 120 px pull settles in 120
        // ms. abs covers upward pulls, whose margins are negative.
        animator.setDuration(Math.abs(contentParams.topMargin));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                contentParams.topMargin = (int) animation.getAnimatedValue();
                content.setLayoutParams(contentParams);
            }
        });
        animator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {

            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
                // A cancelled animation snaps the margin to zero so the content does not stay
                // displaced.
                animating = false;
                contentParams.topMargin = 0;
                content.setLayoutParams(contentParams);
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent)
    {
        // A press on a clickable child reaches only this method, so the drag that ScrollView then
        // takes over starts from here.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
        {
            lastY = motionEvent.getY();
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent)
    {
        if (!animating)
        {
            switch (motionEvent.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                {
                    lastY = motionEvent.getY();
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                {
                    // Springs back only after a stretch. contentParams stays null until the first
                    // pull.
                    if ((contentParams != null) && (contentParams.topMargin != 0))
                    {
                        springBack();
                    }

                    break;
                }
                case MotionEvent.ACTION_MOVE:
                {
                    float scrollY = getScrollY();
                    // Halving the movement gives the stretch its resistance, e.g. a 40 px drag
                    // moves the content 20 px.
                    float deltaY = (motionEvent.getY() - lastY) * 0.5f;
                    // Updated on every move so that each delta is relative to the previous event.
                    lastY = motionEvent.getY();

                    // A downward drag while scrolled to the very top pulls the content down.
                    if ((deltaY > 0) && (scrollY == 0))
                    {
                        ensureContent();
                        contentParams.topMargin += (int) deltaY;
                        content.setLayoutParams(contentParams);
                    }
                    else if ((deltaY < 0) && (computeVerticalScrollRange() - getMeasuredHeight() - scrollY <= 0))
                    {
                        ensureContent();
                        contentParams.topMargin += (int) deltaY;
                        content.setLayoutParams(contentParams);
                    }

                    break;
                }
            }
        }

        // ScrollView still receives every event, so normal scrolling works alongside the stretch.
        return super.onTouchEvent(motionEvent);
    }
}
