/*
 * Draws a chat image bitmap inside the shape of an optional nine-patch outline. setContentBitmap
 * supplies the bitmap and an optional size rect that onMeasure honours. onDraw draws the outline,
 * builds the bitmap in an offscreen layer, and trims it to the outline with a DST_IN pass. A dark
 * overlay shows while the view is pressed or while the front shadow is set. Drawables passed to
 * setImageDrawable are ignored.
 */
package com.baidu.rigel.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.baidu.rigel.bridgeclient.R;
import com.baidu.rigel.util.Logger;

public class MsgImageView extends ImageView {

	private Context context;
	private Shader shader;
	private Paint paint;
	private boolean pressed;
	private boolean frontShadow;
	private NinePatchDrawable outlineDrawable;

	private Bitmap contentBitmap;
	private Rect contentRect;
	
	private int rotation;

	/**
	 * Reads the outline nine-patch from the styled attributes. Without it onDraw draws the bitmap
	 * with no outline.
	 */
	public MsgImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		this.context = context;
		TypedArray typedArray = this.context.obtainStyledAttributes(attrs,
				R.styleable.MsgImageView, 0, 0);
		if (typedArray != null) {
			int indexCount = typedArray.getIndexCount();
			for (int i = 0; i < indexCount; i++) {
				int attr = typedArray.getIndex(i);
				// Stops at the first outline attribute found. The value is cast to
				// NinePatchDrawable, so any other drawable type there throws ClassCastException.
				if (attr == R.styleable.MsgImageView_outlinedrawable) {
					outlineDrawable = (NinePatchDrawable) typedArray
							.getDrawable(attr);
					break;
				}
			}
			typedArray.recycle();
		}
		initShader();
	}
	
	public MsgImageView(Context context) {
		super(context);
		paint = new Paint();
		this.context = context;
		
		initShader();
	}

	/**
	 * Builds a 2x2 bitmap from a fixed color array and tiles it in both directions as a shader
	 * with an identity matrix. setPaint later puts this shader on both the view's paint and the
	 * outline's paint.
	 */
	private void initShader() {
		int fakeBitmapColors[] = new int[] { 0xFFFFFFFF, 0xFFFFFFFF,
				0xFFFFFFFF, 0xFFFFFFFF };
		Bitmap bmp = Bitmap.createBitmap(fakeBitmapColors, 2, 2,
				Bitmap.Config.RGB_565);
		shader = new BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

		Matrix m = new Matrix();
		shader.setLocalMatrix(m);
		setClickable(true);
		invalidate();
	}

	private void setPaint(Paint paint) {
		paint.setAntiAlias(true);
		paint.setFilterBitmap(false);
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(shader);
	}

	/**
	 * 在onDraw函数中绘制bitmap
	 * 
	 * 这里不直接使用ImageView的setImage*函数来设置图片
	 */
	public void setContentBitmap(Bitmap bitmap,Rect rect) {
		
		// Passing the same bitmap instance does nothing, so a different rect passed along with it
		// is ignored too.
		if (contentBitmap == bitmap) {
			Logger.info("MsgImageView",
					"setImageBitmap contentBitmap == bm");
			return;
		}
		contentBitmap = bitmap;
		contentRect = rect;
		
		requestLayout();
		invalidate();
		
		rotation = -1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no outline, the bitmap is stretched over the whole view and nothing else is drawn,
		// not even the pressed overlay.
		if (outlineDrawable == null) {
			if (contentBitmap != null) {
				canvas.drawBitmap(contentBitmap, null, new Rect(0, 0, getWidth(), getHeight()), paint);
			}
			return;
		}
		outlineDrawable.setBounds(0, 0, getWidth(), getHeight());
		outlineDrawable.draw(canvas);
		canvas.save();
		setPaint(paint);

		// canvas限制在widht x height内绘制
		Rect clipRect = new Rect(0, 0, getWidth(), getHeight());
		canvas.clipRect(clipRect);

		// clipRect 在矩形范围内有效
		// 开始做离屏绘制
		canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
				Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
						| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);

		// The outline's own paint gets the same setup, and later its DST_IN mode, because drawing
		// the outline uses that paint.
		Paint mask = outlineDrawable.getPaint();
		setPaint(mask);

		Rect padding = new Rect();
		// The bitmap sits 1 px inside each edge: a 100x60 view gives the rect (1,1)-(99,59), which
		// is 98 by 58.
		padding.set(1, 1, getWidth() - 1, getHeight() - 1);
		if (contentBitmap != null) {
			if (rotation != -1) {
				if (rotation == 90) {
					canvas.save();
					canvas.translate(padding.width(), 1);
					canvas.rotate(90.0f);
					Rect rect = new Rect(0, 0, padding.height(), padding.width());
					canvas.drawBitmap(contentBitmap, null, rect, paint);
					canvas.restore();
				} else if (rotation == 270) {
					canvas.save();
					canvas.translate(1, padding.height() + 2);
					canvas.rotate(270.0f);
					Rect rect = new Rect(0, 0, padding.height(), padding.width());
					canvas.drawBitmap(contentBitmap, null, rect, paint);
					canvas.restore();
				} else if (rotation == 180) {
					canvas.save();
					canvas.translate(padding.width() + 2, padding.height() + 2);
					canvas.rotate(180.0f);
					canvas.drawBitmap(contentBitmap, null, padding, paint);
					canvas.restore();
				}
				
			} else {
				canvas.drawBitmap(contentBitmap, null, padding, paint);
			}
		}
		outlineDrawable.setBounds(padding);
		// A pressed or shaded view gets a dark wash of alpha 50 out of 255. It is clipped to the
		// inset rect so it covers only the bitmap area.
		if (pressed || frontShadow) {
			canvas.clipRect(padding);
			canvas.drawARGB(50, 0, 0, 0);
		}
		// DST_IN keeps layer pixels only where the outline being drawn is opaque. This pass
		// therefore trims the bitmap and the overlay to the outline's shape when the layer is
		// composited on restore.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		outlineDrawable.draw(canvas);
		// Both paints persist between frames, so their modes are cleared before the next onDraw
		// reuses them.
		paint.setXfermode(null);
		mask.setXfermode(null);
		canvas.restore();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Without a rect, the bitmap's own size is used. With a rect, its size wins even if no
		// bitmap is set. With neither, the size from super.onMeasure stands.
		if (contentRect == null && contentBitmap != null) {
			
			int width = contentBitmap.getWidth();
			int height = contentBitmap.getHeight();
			
			// Above API 16 the height is capped at getMaxHeight and the aspect ratio is kept. For
			// example, a 400x800 bitmap with a max height of 200 gives a ratio of 4 and measures
			// 100x200.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
				int maxHeight = getMaxHeight();
				if (height > maxHeight) {
					float ratio = (float) height / maxHeight;
					width = (int) (width / ratio);
				
					setMeasuredDimension(width, maxHeight);
				} else {
					setMeasuredDimension(width, height);
				}
			} else {
				setMeasuredDimension(width, height);
			}
			
		} else if (contentRect != null) {
			setMeasuredDimension(contentRect.width(), contentRect.height());
		}
	}
	

	@Override
	@Deprecated
	public void setImageDrawable(Drawable drawable) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		int action = event.getAction();
		// Down and move count as pressed, and anything else, such as up or cancel, clears it. The
		// redraw shows or removes the overlay. Returning true on down keeps the later events of
		// the gesture coming to this view.
		pressed = action == MotionEvent.ACTION_DOWN
				|| action == MotionEvent.ACTION_MOVE;
		invalidate();
		return pressed;
	}

	public void setFrontShadow(boolean frontShadow) {
		this.frontShadow = frontShadow;
		// While the shadow is on, the view stops being clickable and the overlay stays regardless
		// of touch.
		setClickable(!frontShadow);
		invalidate();
	}
}
