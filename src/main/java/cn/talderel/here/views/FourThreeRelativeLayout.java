/*
 * RelativeLayout that takes the width its parent's spec offers and forces its height to three
 * quarters of that width, a 4:3 landscape box.
 */
package cn.talderel.here.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FourThreeRelativeLayout extends RelativeLayout
{
    public FourThreeRelativeLayout(Context context)
    {
        super(context);
    }

    public FourThreeRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FourThreeRelativeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // With a minimum of 0, getDefaultSize returns the spec's size for AT_MOST and EXACTLY, and
        // 0 for UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

        int childWidthSize = getMeasuredWidth();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);

        // E.g. width 400 gives height 300. Integer division rounds down, so width 401 also gives
        // 300.
        int childHeightSize = childWidthSize * 3 / 4;
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);

        // Children are measured against the exact 4:3 specs, and the superclass sets the final
        // measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
