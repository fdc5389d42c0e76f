/*
 * Custom view that draws a checkbox icon followed by one line of text, both centred vertically.
 * Each constructor resets the fields and then calls applyAttributes, which reads XML values, loads
 * the two icons and calls measureContent. measureContent caches the text width, padding, height
 * and baseline that onDraw reuses. A click flips the checked state when clickable is true, and any
 * listener is notified first. setText must measure again because the cached values come from the
 * current text.
 */
package cn.talderel.here.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import cn.talderel.here.R;

public class CheckBoxItemView extends View
{
    /**
     * Pixels between the icon's right edge and the start of the text.
     */
    int gapBetweenBoxText;
    int spare;
    int paddingLeft;
    int paddingRight;
    int paddingTop;
    int paddingBottom;
    /**
     * Content height set by measureContent: vertical padding plus the larger of boxSize and
     * textBottom. It is also applied as the minimum height.
     */
    int height;
    int extra;

    private String text;
    private int textColor;
    private float textSize;
    private int boxSize;
    private Drawable checkedIcon;
    private Drawable uncheckedIcon;
    private TextPaint paint;

    boolean checked;
    /**
     * Baseline y that centres the font's top-to-bottom box within height.
     */
    int textY;
    /**
     * When false, clicks are ignored. It is set through setIsClickable, separately from
     * View.setClickable.
     */
    boolean clickable;

    OnCheckStatusChangeListener listener;

    private float textWidth;
    /**
     * The font metrics' bottom value, below the baseline, compared with boxSize when computing
     * height.
     */
    private float textBottom;
    private Context context;

    public CheckBoxItemView(Context context)
    {
        super(context);
        this.text = "";
        this.textColor = Color.BLACK;
        this.textSize = 0;
        this.checked = false;
        this.clickable = true;
        this.paddingLeft = 0;
        this.paddingRight = 0;
        this.paddingTop = 0;
        this.paddingBottom = 0;
        this.boxSize = 0;
        this.gapBetweenBoxText = 0;
        this.spare = 0;
        this.extra = 0;
        this.height = 0;
        this.textY = 0;
        this.context = context;

        applyAttributes(null, 0);
    }

    public CheckBoxItemView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        this.text = "";
        this.textColor = Color.BLACK;
        this.textSize = 0;
        this.checked = false;
        this.clickable = true;
        this.paddingLeft = 0;
        this.paddingRight = 0;
        this.paddingTop = 0;
        this.paddingBottom = 0;
        this.boxSize = 0;
        this.gapBetweenBoxText = 0;
        this.spare = 0;
        this.extra = 0;
        this.height = 0;
        this.textY = 0;
        this.context = context;

        applyAttributes(attributeSet, 0);
    }

    public CheckBoxItemView(Context context, AttributeSet attributeSet, int defStyle)
    {
        super(context, attributeSet, defStyle);
        this.text = "";
        this.textColor = Color.BLACK;
        this.textSize = 0;
        this.checked = false;
        this.clickable = true;
        this.paddingLeft = 0;
        this.paddingRight = 0;
        this.paddingTop = 0;
        this.paddingBottom = 0;
        this.boxSize = 0;
        this.gapBetweenBoxText = 0;
        this.spare = 0;
        this.extra = 0;
        this.height = 0;
        this.textY = 0;
        this.context = context;

        applyAttributes(attributeSet, defStyle);
    }

    private void measureContent()
    {
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        this.textWidth = paint.measureText(text);
        final Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        this.textBottom = fontMetrics.bottom;

        this.paddingLeft = getPaddingLeft();
        this.paddingTop = getPaddingTop();
        this.paddingRight = getPaddingRight();
        this.paddingBottom = getPaddingBottom();
        // Example: padding 8 + 8, boxSize 48 and textBottom 10 give a height of 64.
        this.height = paddingTop + paddingBottom
                + (int) (boxSize > textBottom ? boxSize : textBottom);

        // Centres the font box: with height 64, top -40 and bottom 10, the box is 50 tall, (64 -
        // 50) / 2 = 7, and subtracting top puts the baseline at 47.
        this.textY = (height - (fontMetrics.bottom - fontMetrics.top)) / 2 - fontMetrics.top;

        // Only a minimum; View's default measuring takes it as the suggested minimum height.
        setMinimumHeight(height);
    }

    private void applyAttributes(AttributeSet attrs, int defStyle)
    {
        // textColor and checked fall back to the values the constructor set, and size and box fall
        // back to dimension resources. The gap always comes from resources, never from XML.
        final TypedArray attributes = getContext().obtainStyledAttributes(attrs,
                R.styleable.CheckBoxItemView, defStyle, 0);

        // keep the empty default text when the attribute is absent
        String textValue = attributes.getString(R.styleable.CheckBoxItemView_text);
        if (textValue != null)
        {
            this.text = textValue;
        }
        this.textColor = attributes.getColor(R.styleable.CheckBoxItemView_textColor, this.textColor);
        this.textSize = attributes.getDimension(R.styleable.CheckBoxItemView_textSize, context.getResources().getDimension(R.dimen.checkbox_item_default_text_size));
        this.boxSize = (int) attributes.getDimension(R.styleable.CheckBoxItemView_boxSize, context.getResources().getDimension(R.dimen.checkbox_item_default_box_size));
        this.checked = attributes.getBoolean(R.styleable.CheckBoxItemView_checked, this.checked);
        this.gapBetweenBoxText = (int) context.getResources()
                .getDimension(R.dimen.checkbox_item_gap_between_box_text);

        // Recycled only after every attribute has been read, because the TypedArray must not be
        // used afterwards.
        attributes.recycle();
        paint = new TextPaint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.LEFT);

        checkedIcon = context.getResources().getDrawable(R.drawable.ic_check_box_24px);
        uncheckedIcon = context.getResources().getDrawable(R.drawable.ic_check_box_outline_blank_24px);

        // Must come after the paint, sizes and text are set, since measureContent reads all of
        // them.
        measureContent();

        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (clickable)
                {
                    // the listener is notified, but the box toggles whatever it returns
                    if (listener != null)
                    {
                        listener.onCheckStatusChange(!checked);
                    }
                    setChecked(!checked);
                }
            }
        });
    }

    public boolean getCheckStatus()
    {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // The text starts after the left padding, the box and the gap. drawText takes the
        // baseline, which is textY.
        final int textStart = paddingLeft + boxSize + gapBetweenBoxText;
        canvas.drawText(text, textStart, textY, paint);

        if (checked)
        {
            // The box is centred in height, e.g. height 64 and boxSize 48 give top 8 and bottom
            // 56.
            checkedIcon.setBounds(paddingLeft, (height - boxSize) / 2,
                    paddingLeft + boxSize, (height + boxSize) / 2);
            checkedIcon.draw(canvas);
        }
        else
        {
            uncheckedIcon.setBounds(paddingLeft, (height - boxSize) / 2,
                    paddingLeft + boxSize, (height + boxSize) / 2);
            uncheckedIcon.draw(canvas);
        }
    }

    public void setChecked(boolean checkStatus)
    {
        checked = checkStatus;
        // Only a redraw is needed, because size does not depend on the checked state.
        invalidate();
    }

    public void setIsClickable(boolean isClickable)
    {
        clickable = isClickable;
    }

    public void setOnCheckStatusChangeListener(OnCheckStatusChangeListener listener)
    {
        this.listener = listener;
    }

    public void setText(String text)
    {
        this.text = text;
        // Measured before invalidate so onDraw uses the width of the new text and any changed
        // padding.
        measureContent();
        invalidate();
    }
}
