/*
 * Draws the drawable's bitmap clipped to a circle inside a solid border ring, and never calls
 * ImageView's own drawing. onMeasure sets the inner size to the measured size minus the border on
 * both sides. Each invalidate overload reloads the bitmap from the current BitmapDrawable and
 * rebuilds a BitmapShader scaled to that inner size. onDraw rebuilds the shader again when the
 * canvas width changes, then paints the ring and the shaded disc. Nothing is drawn until a
 * BitmapDrawable has been loaded.
 */
package com.baidu.scenery.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.scenery.R;

public class CircularImageView2 extends ImageView {

    // 默认圈宽度
    private int borderWidth = 6;

    // 默认圈颜色
    private int borderColor = Color.WHITE;

    // The shader that handles the rendering
    private BitmapShader shader;

    /**
     * Bitmap of the last BitmapDrawable seen; it keeps its old value when the current drawable is
     * not a BitmapDrawable.
     */
    private Bitmap sourceBitmap;

    /**
     * View size minus borderWidth on each side, set in onMeasure; updateShader scales the bitmap
     * to innerHeight, while onDraw sizes both circles from innerWidth.
     */
    private int innerWidth, innerHeight;

    private Paint imagePaint, borderPaint;


    public CircularImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CircularImageView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        final TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.circularimageview);
        // A missing thickness attribute yields 0, replacing the field's default of 6.
        borderWidth = attr.getDimensionPixelSize(R.styleable.circularimageview_border_thickness, 0);
        borderColor = attr.getColor(R.styleable.circularimageview_border_color_1, borderColor);
        attr.recycle();

        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
        borderPaint = new Paint();
        // Runs after borderPaint exists, so the color reaches it; this also calls invalidate.
        setBorderColor(borderColor);
        borderPaint.setAntiAlias(true);
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        this.invalidate();
    }

    public void setBorderColor(int borderColor) {
        if (borderPaint != null) {
            borderPaint.setColor(borderColor);
        }
        this.invalidate();
    }

    /**
     * Canvas width from the previous onDraw, 0 before the first draw; a change triggers a shader
     * rebuild.
     */
    private int lastWidth;

    private void loadBitmap() {
        if (getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable b = (BitmapDrawable) getDrawable();
            if (b != null) {
                sourceBitmap = b.getBitmap();
            }
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {

        // For a 100 px view with a 6 px border, innerWidth is 88, so both circles are centered at
        // 50; the ring has radius 50 and the image disc radius 44, leaving 6 px of border visible.
        if (sourceBitmap != null) {
            int widthCanvas = lastWidth;
            lastWidth = canvas.getWidth();
            if (widthCanvas != lastWidth) {
                updateShader();
            }

            // Draw the drawable
            imagePaint.setShader(shader);

            // Draw the border
            canvas.drawCircle(borderWidth + innerWidth / 2, borderWidth + innerWidth / 2, borderWidth
                    + innerWidth / 2, borderPaint);

            // Draw the circular drawable
            canvas.drawCircle(borderWidth + innerWidth / 2, borderWidth + innerWidth / 2, innerWidth / 2, imagePaint);

        }
    }

    @Override
    public void invalidate(Rect dirty) {
        super.invalidate(dirty);
        loadBitmap();
        // Rebuilds only once a shader exists or a draw has happened, so invalidate calls made
        // before that skip the scaling.
        if (null != shader || lastWidth > 0) {
            updateShader();
        }
    }

    @Override
    public void invalidate(int l, int t, int r, int b) {
        super.invalidate(l, t, r, b);
        loadBitmap();

        if (null != shader || lastWidth > 0) {
            updateShader();
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
        loadBitmap();
        if (null != shader || lastWidth > 0) {
            updateShader();
        }
    }

    /**
     * 创建调色版并设置它生成器
     */
    public void updateShader() {
        // Before the first measure innerHeight is 0, so no shader is built; a negative inner size
        // is skipped the same way.
        if (innerHeight > 0) {
            // The bitmap is squeezed to an innerHeight square whatever its aspect ratio; CLAMP
            // repeats its edge pixels outside that square.
            Bitmap drawableBitmap = Bitmap.createScaledBitmap(sourceBitmap, innerHeight, innerHeight, false);
            shader = new BitmapShader(drawableBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix shaderMatrix = new Matrix();
            // Shifts the bitmap's origin past the border so it lines up with the inner disc.
            shaderMatrix.setTranslate(borderWidth, borderWidth);
            shader.setLocalMatrix(shaderMatrix);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = measureWidth(widthMeasureSpec);
        int h = measureHeight(heightMeasureSpec);

        // These inner sizes feed the circle radii and the shader scale for the next draw.
        innerWidth = w - (borderWidth * 2);
        innerHeight = h - (borderWidth * 2);

        setMeasuredDimension(w, h);
    }

    /**
     * Outside EXACTLY mode this returns the previous innerWidth plus the border on both sides;
     * innerWidth is 0 before the first measure.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = innerWidth + (borderWidth * 2);
        }
        return result;
    }

    /**
     * 像素增长量，根据传入的测量值计算整个视图的高度。
     *
     * @param measureSpec
     * @return 像素值
     */

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Outside EXACTLY mode the previous innerHeight is reused, so the height stays as it
            // was; it is 0 before the first measure.
            result = innerHeight + (borderWidth * 2);
        }

        return result;
    }
}
