/*
 * Darkens everything outside a centred circle and outlines the circle with a 1 dp white stroke.
 * The diameter is the view width less twice the padding, and onDraw recomputes the circle and the
 * crop rect on every pass.
 */
package com.baidu.cyvoto.actionprovider.accountprovider.avatar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Description: 圆形裁剪框遮罩View，提供裁剪区域
 */
public class AvatarRectView extends View {

    private static final String TAG = AvatarRectView.class.getSimpleName();

    private Paint mPaint;

    private Path path;

    /**
     * Holds the square bounding the circle; it is all zero until the first onDraw.
     */
    final Rect mRect = new Rect();

    private int radius;

    private int padding = 30;

    public AvatarRectView(Context context) {
        super(context);
        init(context);
    }

    public AvatarRectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AvatarRectView(Context context, @Nullable AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        path = new Path();
        mPaint = createStrokePaint(context);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: a 1080x1920 view with padding 30 gives radius 510 and a crop rect of 30, 450,
        // 1050, 1470.
        radius = (getWidth() - (padding * 2)) / 2;
        mRect.left = padding;
        mRect.right = getWidth() - padding;
        mRect.top = getHeight() / 2 - radius;
        mRect.bottom = getHeight() / 2 + radius;

        // getWidth() / 2 is integer division before the float conversion, so a width of 1081 puts
        // the centre at 540.0.
        float center_x = getWidth() / 2;
        float center_y = getHeight() / 2;

        path.reset();
        path.addCircle(center_x, center_y, radius, Path.Direction.CW);

        //从画布中裁剪出一个path出来
        canvas.clipPath(path, Region.Op.DIFFERENCE);

        canvas.drawColor(Color.parseColor("#aa000000"));

        //画圆
        canvas.drawCircle(center_x, center_y, radius, mPaint);
    }

    private Paint createStrokePaint(Context context) {
        float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context
                .getResources()
                .getDisplayMetrics());
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#FFFFFFFF"));
        // One dip converted to pixels gives the stroke width, e.g. 3 px at a density of 3.
        paint.setStrokeWidth(density);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    public Rect getCropRect() {
        return mRect;
    }
}
