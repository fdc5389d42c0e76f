/*
 * ImageView that draws its image as a circle with an optional stroked ring. Every image setter
 * turns the image into a bitmap and calls setupShader. setupShader builds a clamped BitmapShader,
 * derives the ring and image radii from the view size and border width, and scales the shader to
 * cover the inner area. Setup requested before the constructor has read the border attributes is
 * deferred through setupPending and run at the end of the constructor. The scale type is fixed to
 * CENTER_CROP.
 */
package cn.talderel.here.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.talderel.here.R;
import cn.talderel.here.util.BitmapUtils;

public class CircleImageView extends ImageView
{
    private static final ScaleType SCALE_TYPE = ScaleType.CENTER_CROP;

    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    /**
     * Inner area inset by borderWidth on each side. The image circle fits inside it.
     */
    private final RectF drawableRect = new RectF();
    private final RectF viewRect = new RectF();
    /**
     * Reused for every setup and reset before each update.
     */
    private final Matrix shaderMatrix = new Matrix();
    private final Paint fillPaint = new Paint();
    private final Paint borderPaint = new Paint();

    private int borderColor = Color.BLACK;
    private int borderWidth = 0;

    private Bitmap image;
    private BitmapShader shader;
    private int imageWidth;
    private int imageHeight;
    private float drawableRadius;
    private float borderRadius;

    /**
     * setupDone stays false until the constructor has read the attributes. setupShader called
     * before then only sets setupPending.
     */
    private boolean setupPending;
    private boolean setupDone;

    public CircleImageView(Context context)
    {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // The override below only checks the value and never forwards it, so the real scale type
        // is set through super.
        super.setScaleType(SCALE_TYPE);

        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView,
                defStyle, 0);

        borderWidth = attributes.getDimensionPixelSize(R.styleable.CircleImageView_borderWidth, 0);
        borderColor = attributes.getColor(R.styleable.CircleImageView_borderColor, Color.BLACK);
        attributes.recycle();

        // The border values are now known, so a deferred shader build can run.
        setupDone = true;

        if (setupPending)
        {
            setupShader();
            setupPending = false;
        }
    }

    /**
     * Returns null for a null drawable, one without an intrinsic size, or when the bitmap cannot
     * be allocated; setupShader then skips shader setup.
     */
    private Bitmap toBitmap(Drawable oldImage)
    {
        if (oldImage == null)
        {
            return null;
        }

        if (oldImage instanceof BitmapDrawable)
        {
            return ((BitmapDrawable) oldImage).getBitmap();
        }

        try
        {
            Bitmap newImage;
            if (oldImage instanceof ColorDrawable)
            {
                // A ColorDrawable has no intrinsic size, so one pixel is painted. The shader's
                // CLAMP mode spreads that colour over the whole circle.
                newImage = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
            }
            else
            {
                // An intrinsic size of -1 or 0 makes createBitmap throw IllegalArgumentException,
                // which is caught below.
                newImage = Bitmap.createBitmap(oldImage.getIntrinsicWidth(),
                        oldImage.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(newImage);
            oldImage.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            oldImage.draw(canvas);
            return newImage;
        }
        catch (OutOfMemoryError | IllegalArgumentException e)
        {
            return null;
        }
    }

    private void setupShader()
    {
        if (!setupDone)
        {
            setupPending = true;
            return;
        }

        if (image == null)
        {
            return;
        }

        shader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        fillPaint.setAntiAlias(true);
        fillPaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        imageHeight = image.getHeight();
        imageWidth = image.getWidth();

        // Uses the current view size, which is 0×0 before layout. onSizeChanged runs this again
        // once the real size is known.
        viewRect.set(0f, 0f, getWidth(), getHeight());
        // Centres the stroke on a circle inset by half the border width, e.g. a 100×100 view with
        // border 4 gives (100 - 4) / 2 = 48, so the 4 px stroke spans 46 to 50.
        borderRadius = Math.min((viewRect.height() - borderWidth) / 2.0f,
                (viewRect.width() - borderWidth) / 2.0f);

        // The rect runs from 4 to 96 for that example, 92 wide, giving drawableRadius 46, which
        // meets the ring's inner edge.
        drawableRect.set(borderWidth, borderWidth,
                viewRect.width() - borderWidth, viewRect.height() - borderWidth);
        drawableRadius = Math.min(drawableRect.height() / 2.0f,
                drawableRect.width() / 2.0f);

        updateShaderMatrix();
        invalidate();
    }

    private void updateShaderMatrix()
    {
        float scale;
        float dx = 0;
        float dy = 0;

        shaderMatrix.set(null);

        // Compares aspect ratios by cross-multiplying: a relatively wider image is scaled to the
        // rect's height and centred horizontally, otherwise to its width and centred vertically.
        // E.g. a 200×100 image in a 92×92 rect: 200*92 > 92*100, scale 0.92, scaled width 184, dx
        // = -46.
        if (imageWidth * drawableRect.height() > drawableRect.width() * imageHeight)
        {
            scale = drawableRect.height() / imageHeight;
            dx = (drawableRect.width() - imageWidth * scale) * 0.5f;
        }
        else
        {
            scale = drawableRect.width() / imageWidth;
            dy = (drawableRect.height() - imageHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Offsets are truncated after adding 0.5 and shifted by borderWidth, because shader
        // coordinates start at the view origin while drawableRect starts at the border.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);

        shader.setLocalMatrix(shaderMatrix);
    }

    public int getBorderColor()
    {
        return borderColor;
    }

    public int getBorderWidth()
    {
        return borderWidth;
    }

    @Override
    public ScaleType getScaleType()
    {
        return SCALE_TYPE;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // With no drawable, nothing is drawn, not even the border.
        if (getDrawable() == null)
        {
            return;
        }

        // Both circles share the view centre. Integer division rounds the centre down for odd
        // sizes.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, drawableRadius,
                fillPaint);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius,
                borderPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radii and the shader scale depend on the view size, so they are recomputed on every
        // size change.
        setupShader();
    }

    public void setBorderColor(int borderColor)
    {
        // Colour does not affect geometry, so only the paint is updated before the redraw.
        if (borderColor == this.borderColor)
        {
            return;
        }

        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public void setBorderWidth(int borderWidth)
    {
        if (borderWidth == this.borderWidth)
        {
            return;
        }

        // Width changes both radii and the shader offset, so the full setup runs again.
        this.borderWidth = borderWidth;
        setupShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm)
    {
        super.setImageBitmap(bm);
        image = bm;
        setupShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        super.setImageDrawable(drawable);
        image = toBitmap(drawable);
        setupShader();
    }

    @Override
    public void setImageResource(int resId)
    {
        super.setImageResource(resId);
        // Reads back the drawable the superclass resolved from the resource id.
        image = toBitmap(getDrawable());
        setupShader();
    }

    @Override
    public void setImageURI(Uri uri)
    {
        // Routed through setImageBitmap, so the loaded bitmap is used directly and needs no
        // drawable conversion.
        setImageBitmap(BitmapUtils.loadFromUri(getContext(), uri));
    }

    @Override
    public void setScaleType(ScaleType scaleType)
    {
        // Any other scale type throws. CENTER_CROP passes but is not forwarded, since the
        // constructor already set it.
        if (scaleType != SCALE_TYPE)
        {
            throw new IllegalArgumentException(String.format(
                    "ScaleType %s not supported.", scaleType));
        }
    }
}
