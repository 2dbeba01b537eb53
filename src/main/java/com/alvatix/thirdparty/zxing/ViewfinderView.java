/*
 * Draws the scanner overlay over the camera preview. A colour mask covers everything outside a
 * window inset into the framing rectangle, and a frame bitmap surrounds that window. Inside the
 * window it shows either the result bitmap or a scan line that moves down on repeated
 * invalidation.
 */
package com.alvatix.thirdparty.zxing;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.alvatix.R;
import com.alvatix.thirdparty.zxing.camera.CameraManager;

public final class ViewfinderView extends View {

	private CameraManager cameraManager;
	/*
	 * 扫描框背景图
	 */
	private Bitmap frameBitmap;
	/*
	 * 内置扫描线Bitmap
	 */
	private Bitmap laserBitmap;
	private Bitmap resultBitmap;
	/*
	 * 内置扫描线Y坐标
	 */
	private int scanLineY = 0;
	private final Paint paint;
	// 扫描结果颜色
	private final int resultColor;
	private final int maskColor;

	/**
	 * 回收图片
	 */
	public void recycleResultBitmap() {
		// The field is cleared before recycle, so a later onDraw never draws a recycled bitmap.
		Bitmap resultBitmap = this.resultBitmap;
		this.resultBitmap = null;
		if(resultBitmap != null) {
			resultBitmap.recycle();
		}
		invalidate();
	}

	public void setResultBitmap(Bitmap bitmap) {
		resultBitmap = bitmap;
		invalidate();
	}

	public ViewfinderView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		paint = new Paint(1);
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
	}

	public final void setCameraManager(CameraManager cameramanager) {
		cameraManager = cameramanager;
	}

	/**
	 * Draws nothing until a camera manager and its framing rectangle exist. The window is the
	 * framing rectangle inset 50 pixels on each side. The four mask rectangles cover the canvas
	 * above, left of, right of and below it.
	 */
	public final void onDraw(Canvas canvas) {
		if(cameraManager == null) {
			return;
		} else {
			Rect rect = cameraManager.getFramingRect();
			if(rect == null) {
				return;
			}
			int width = canvas.getWidth();
			int height = canvas.getHeight();
			Paint paint = this.paint;
			int color = 0;
			if(resultBitmap != null) {
				color = resultColor;
			} else {
				color = maskColor;
			}
			paint.setColor(color);
			int setY = rect.left + 50;
			int setX = rect.top + 50;
			int right = rect.right - 50;
			int bottom = rect.bottom - 50;
			canvas.drawRect(0.0F, 0.0F, width, setX, paint);
			canvas.drawRect(0.0F, setX, setY, bottom, paint);
			canvas.drawRect(right, setX, width, bottom, paint);
			canvas.drawRect(0.0F, bottom, width, height, paint);
			// 绘制扫描框背景frameBitmap
			if(frameBitmap == null) {
				frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_scanner_result);
			}
			// Converts 5 dp to pixels with rounding: at density 2 this is 10.5, which truncates to
			// 10.
			int offset = (int)(5F * getResources().getDisplayMetrics().density + 0.5F);
			paint.setAlpha(255);
			Rect rect2 = new Rect(setY - offset, setX - offset, right + offset, bottom + offset);
			canvas.drawBitmap(frameBitmap, null, rect2, paint);
			if(resultBitmap != null) {
				Rect rect3 = new Rect(setY, setX, right, bottom);
				canvas.drawBitmap(resultBitmap, null, rect3, paint);
			} else {
				// The line starts at the window top and moves 5 pixels per frame. Once it reaches
				// the bottom it is set to 0, and the next frame starts over at the top. For a
				// window from 150 to 450 the sequence is 150, 155, ..., 450, 0, 150.
				if(scanLineY == 0) {
					scanLineY = setX;
				} else if(scanLineY >= bottom) {
					scanLineY = 0;
				} else {
					scanLineY += 5;
				}
				if(laserBitmap == null) {
					laserBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qrcode_scan_line);
				}
				Rect rect4 = new Rect(setY, scanLineY, right, scanLineY + laserBitmap.getHeight());
				canvas.drawBitmap(laserBitmap, null, rect4, paint);
				// Redraws only the window after 5 ms, which keeps the line moving while no result
				// is shown.
				postInvalidateDelayed(5L, setY, setX, right, bottom);
			}
		}
	}
}
