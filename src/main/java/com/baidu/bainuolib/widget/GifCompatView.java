/*
 * Shows an animated Movie in place of the usual static image when one is available. Network images
 * go through a decoder that tries GIF first and bitmap second. A Movie result is installed here,
 * and any other result clears the movie and goes to the parent. While a movie is set, onMeasure
 * sizes the view from the movie, setFrame rebuilds a draw matrix from the scale type, and onDraw
 * advances the playback time, draws the current frame through that matrix and, unless paused, asks
 * for the next frame. The layout, screen and visibility callbacks keep mVisible current, so hidden
 * views stop asking for frames.
 */
package com.baidu.bainuolib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.RectF;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.bainuolib.R;
import com.baidu.tuan.core.dataservice.Response;
import com.baidu.tuan.core.dataservice.image.ImageDecoder;
import com.baidu.tuan.core.dataservice.image.impl.BitmapDecoder;
import com.baidu.tuan.core.dataservice.image.impl.GifDecoder;
import com.baidu.tuan.core.dataservice.image.impl.ImageRequest;

import java.io.IOException;
import java.io.InputStream;

public class GifCompatView extends NetworkPhotoView {

	/**
	 * Gates invalidateIfVisible; the layout, screen state and visibility callbacks each overwrite
	 * it.
	 */
	private boolean mVisible = true;
	
	// -- view
	
	private int  mMaxWidth = Integer.MAX_VALUE;
	private int  mMaxHeight = Integer.MAX_VALUE;
	
	// -- matrix
	
	private Matrix  mDrawMatrix     = null;
    /**
     * Reused matrix that updateMatrix overwrites; mDrawMatrix either points at it or is null when
     * no transform is needed.
     */
    private Matrix  mMatrix;
    /**
     * Set by setFrame; updateMatrix does nothing while this is false.
     */
    private boolean mMatrixDirty    = false;
    private final RectF mSrcRect    = new RectF();
    private final RectF mDstRect    = new RectF();
	
	// -- movie
	
	private volatile boolean	mPaused;
	private Movie 				mMovie;
	/**
	 * Uptime at which movie time 0 fell; 0 means not started, so the first playing draw sets it.
	 */
	private long 				mMovieStart;
	/**
	 * Position inside the loop in ms, kept across pause so play can resume from it.
	 */
	private int  				mMovieTime;
	
    // -- SDK Version --
    
	private static boolean sTargetSdkChecked = false;
	/**
	 * Static, so it is computed once per process: true when the app targets SDK 17 or lower, which
	 * stops onMeasure from letting a free side grow past its first estimate.
	 */
	private static boolean sLegacyTargetSdk = false;
	
	public GifCompatView(Context context) {
		this(context, null);
	}

	public GifCompatView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.gifCompatViewStyle);
	}

	public GifCompatView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs, defStyle);
	}

	private void initMatrixAndSdkFlags() {
		mMatrix = new Matrix();
		if (!sTargetSdkChecked) {
			try {
				// Any failure leaves the flag false but still marks it checked, so the lookup is
				// not retried.
				sLegacyTargetSdk = getContext().getApplicationInfo().targetSdkVersion <= 17;
			} catch (Throwable e) {
				e.printStackTrace();
			}
			sTargetSdkChecked = true;
		}
	}
	
	private void initAttributes(Context context, AttributeSet attrs,
			int defStyle) {
		initMatrixAndSdkFlags();
		
		// Defaults come from the theme attribute and the widget style; a gif resource given here
		// is decoded during construction without requesting layout.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GifCompatView, defStyle, R.style.Widget_GifCompatView);
		int resId = array.getResourceId(R.styleable.GifCompatView_gif, -1);
		mPaused = array.getBoolean(R.styleable.GifCompatView_paused, false);
		array.recycle();
		if (resId != -1) {
			setMovie(decodeRawMovie(resId), false);
		}
	}

	@Override
	protected ImageRequest buildImageRequest() {
		ImageRequest req = super.buildImageRequest();
		// Swaps in the GIF-then-bitmap decoder so the response result can be a Movie.
		req.setDecoder(CompatDecoder.INSTANCE);
		return req;
	}
	
	@Override
	protected void processResult(Response response) {
		if (response.result() != null && (response.result() instanceof Movie)) {
			Movie result = (Movie)response.result();
			// The callback gets the movie's size before the movie is installed.
			if (rangeCallback != null) {
				rangeCallback.range(result.width(), result.height());
			}
			setGifMovie(result);
		} else {
			// Clearing the movie makes onMeasure, setFrame and onDraw fall back to the parent's
			// image handling.
			mMovie = null;
			super.processResult(response);
		}
	}

	public void setGifMovie(Movie movie) {
		setMovie(movie, true);
	}
	
	private void setMovie(Movie movie, boolean requestLayout) {
		mMovie = movie;
		// On API 11 and above the view switches to a software layer as soon as a movie is set.
		if (mMovie != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
		if (requestLayout) {
			requestLayout();
		}
	}
	
	public void setGifResource(int resId) {
		setGifMovie(decodeRawMovie(resId));
	}
	
	/**
	 * Reads the raw resource as a stream and closes it in finally whether or not decoding worked;
	 * a close failure is only printed.
	 */
	private Movie decodeRawMovie(int resId) {
		InputStream is = getResources().openRawResource(resId);
		try {
			return Movie.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void play() {
		if (mPaused) {
			mPaused = false;
			// Moves the start back by the saved position: paused at 700 ms and resumed at uptime
			// 10,000 gives start 9,300, so playback goes on from 700.
			mMovieStart = SystemClock.uptimeMillis() - mMovieTime;
			invalidate();
		}
	}
	
	public void pause() {
		if (!mPaused) {
			mPaused = true;
			// One more draw paints the frozen frame, and onDraw asks for no further frames while
			// paused.
			invalidate();
		}
	}
	
	public boolean isPaused() {
		return mPaused;
	}
	
	public boolean isPlaying() {
		return !mPaused;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		
		int w, h;
		boolean widthFixed = false;
		boolean heightFixed = false;
		float aspectRatio = 0;
		
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		w = mMovie.width();
		h = mMovie.height();
		// Clamped to 1 so the aspect ratio never divides by zero.
		if (w <= 0) {
			w = 1;
		}
		if (h <= 0) {
			h = 1;
		}
		
		// Aspect ratio is kept only with adjustViewBounds on API 16+; widthFixed and heightFixed
		// are true when that spec is not EXACTLY, that is, when the side may be adjusted.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && getAdjustViewBounds()) {
			widthFixed = widthMode != MeasureSpec.EXACTLY;
			heightFixed = heightMode != MeasureSpec.EXACTLY;
			aspectRatio = w / (float) h;
		}
		
		final int pleft = getPaddingLeft();
		final int pright = getPaddingRight();
		final int ptop = getPaddingTop();
		final int pbottom = getPaddingBottom();
		
		int widthSize;
		int heightSize;
		if (widthFixed || heightFixed) {
			widthSize = resolveAdjustedSize(w + pleft + pright, mMaxWidth, widthMeasureSpec);
			heightSize = resolveAdjustedSize(h + ptop + pbottom, mMaxHeight, heightMeasureSpec);
			// Adjusts only if the content box ratio differs from the movie's. Example: a 200x100
			// movie, no padding, width AT_MOST 150, height UNSPECIFIED gives 150x100 (ratio 1.5,
			// not 2). newWidth is 200, too wide, so the height step gives newHeight 75 and the
			// result is 150x75.
			if (aspectRatio != 0 && Math.abs((float)(widthSize - pleft - pright) / (heightSize - ptop - pbottom) - aspectRatio) > 1e-07) {
				boolean done = false;
				if (widthFixed) {
					final int newWidth = (int)((heightSize - ptop - pbottom) * aspectRatio) + pleft + pright;
					// Allow the width to outgrow its original estimate if height is fixed.
					if (!heightFixed && !sLegacyTargetSdk) {
						widthSize = resolveAdjustedSize(newWidth, mMaxWidth, widthMeasureSpec);
					}
					// The new width is kept only if it fits the resolved width; otherwise the
					// height step below is tried.
					if (newWidth <= widthSize) {
						widthSize = newWidth;
						done = true;
					}
				}
				if (!done && heightFixed) {
					final int newHeight = (int)((widthSize - pleft - pright) / aspectRatio) + ptop + pbottom;
					// Allow the height to outgrow its original estimate if width is fixed.
					if (!widthFixed && !sLegacyTargetSdk) {
						heightSize = resolveAdjustedSize(newHeight, mMaxHeight, heightMeasureSpec);
					}
					if (newHeight <= heightSize) {
						heightSize = newHeight;
					}
				}
			}
		} else {
			// Without adjustViewBounds: movie size plus padding, at least the suggested minimum,
			// resolved against the spec with no child state bits.
			w += pleft + pright;
			h += ptop + pbottom;
			w = Math.max(w, getSuggestedMinimumWidth());
			h = Math.max(h, getSuggestedMinimumHeight());
			widthSize = resolveSizeAndState(w, widthMeasureSpec, 0);
			heightSize = resolveSizeAndState(h, heightMeasureSpec, 0);
		}
		setMeasuredDimension(widthSize, heightSize);
	}
	
	/**
	 * UNSPECIFIED caps the size by maxSize, AT_MOST by the spec size and maxSize, and EXACTLY
	 * takes the spec size whatever is desired; e.g. desired 300 under AT_MOST 200 gives 200.
	 */
	private int resolveAdjustedSize(int desiredSize, int maxSize, int measureSpec) {
        int result = desiredSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = Math.min(desiredSize, maxSize);
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(Math.min(desiredSize, specSize), maxSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		mVisible = getVisibility() == VISIBLE;
	}
	
	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = false;
		if (mMovie == null) {
			changed = super.setFrame(l, t, r, b);
		} else {
			// Every frame change with a movie forces the matrix to be rebuilt for the new size.
			changed = super.setFrame(l, t, r, b);
			mMatrixDirty = true;
			updateMatrix();
		}
		return changed;
	}
	
	private void updateMatrix() {
        if (mMovie == null) {
            return;
        }
        if (!mMatrixDirty) {
            return;
        }
		final int dwidth = mMovie.width();
		final int dheight = mMovie.height();
		final int vwidth = getWidth() - getPaddingLeft() - getPaddingRight();
		final int vheight = getHeight() - getPaddingTop() - getPaddingBottom();
        // True when the content box equals the movie size on each side (a negative movie side
        // counts as fitting); FIT_XY and MATRIX are handled before this is used.
        final boolean fits = (dwidth < 0 || vwidth == dwidth) && (dheight < 0 || vheight == dheight);
        final ScaleType scaleType = getScaleType();
        // A zero or negative movie size is drawn with no transform.
        if (dwidth > 0 && dheight > 0) {
        	if (ScaleType.FIT_XY == scaleType) {
        		mDrawMatrix = mMatrix;
        		// FIT_XY stretches each side on its own: a 100x50 movie in a 200x200 box scales by
        		// 2 and 4.
        		mDrawMatrix.setScale((float)vwidth / dwidth, (float)vheight / dheight);
        	} else if (ScaleType.MATRIX == scaleType) {
        		// MATRIX keeps whatever mMatrix holds; an identity matrix means drawing
        		// untransformed.
        		if (mMatrix.isIdentity()) {
        			mDrawMatrix = null;
        		} else {
        			mDrawMatrix = mMatrix;
        		}
        	} else if (fits) {
        		mDrawMatrix = null;
        	} else if (ScaleType.CENTER == scaleType) {
        		mDrawMatrix = mMatrix;
        		// CENTER only translates: 100x100 in 300x200 moves by (100, 50).
        		mDrawMatrix.setTranslate(
                        Math.round((vwidth - dwidth) * 0.5f),
                        Math.round((vheight - dheight) * 0.5f));
        	} else if (ScaleType.CENTER_CROP == scaleType) {
        		mDrawMatrix = mMatrix;
                float scale;
                float dx = 0, dy = 0;
                // Compares the two aspect ratios by cross-multiplying; wider content scales to the
                // height and is cropped at the sides. Example: 200x100 in 100x100 gives scale 1
                // and dx -50.
                if (dwidth * vheight > vwidth * dheight) {
                    scale = (float) vheight / (float) dheight;
                    dx = (vwidth - dwidth * scale) * 0.5f;
                } else {
                    scale = (float) vwidth / (float) dwidth;
                    dy = (vheight - dheight * scale) * 0.5f;
                }
                mDrawMatrix.setScale(scale, scale);
                mDrawMatrix.postTranslate(Math.round(dx), Math.round(dy));
        	} else if (ScaleType.CENTER_INSIDE == scaleType) {
        		mDrawMatrix = mMatrix;
                float scale;
                float dx;
                float dy;
                // CENTER_INSIDE never scales up: 400x200 in 200x200 gives scale 0.5, dx 0 and dy
                // 50.
                if (dwidth <= vwidth && dheight <= vheight) {
                    scale = 1.0f;
                } else {
                    scale = Math.min((float) vwidth / (float) dwidth, (float) vheight / (float) dheight);
                }
                dx = Math.round((vwidth - dwidth * scale) * 0.5f);
                dy = Math.round((vheight - dheight * scale) * 0.5f);
                mDrawMatrix.setScale(scale, scale);
                mDrawMatrix.postTranslate(dx, dy);
        	} else {
        		// The types still left here (FIT_START, FIT_CENTER, FIT_END) map to a rect-to-rect
        		// fit through toScaleToFit.
        		mSrcRect.set(0, 0, dwidth, dheight);
        		mDstRect.set(0, 0, vwidth, vheight);
        		mDrawMatrix = mMatrix;
        		mDrawMatrix.setRectToRect(mSrcRect, mDstRect, toScaleToFit(scaleType));
        	}
        } else {
        	mDrawMatrix = null;
        }
	}
	
	private static Matrix.ScaleToFit toScaleToFit(ScaleType stype) {
		// Any type without a case falls back to FILL.
		Matrix.ScaleToFit scale = Matrix.ScaleToFit.FILL;
		switch (stype) {
		case FIT_XY:
			scale = Matrix.ScaleToFit.FILL;
			break;
		case FIT_START:
			scale = Matrix.ScaleToFit.START;
			break;
		case FIT_CENTER:
			scale = Matrix.ScaleToFit.CENTER;
			break;
		case FIT_END:
			scale = Matrix.ScaleToFit.END;
			break;
		default:
			break;
		}
		return scale;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie != null) {
			// Playing: advance the time, draw, and schedule the next frame. Paused: redraw the
			// frozen frame and schedule nothing.
			if (!mPaused) {
				updateMovieTime();
				drawMovie(canvas);
				invalidateIfVisible();
			} else {
				drawMovie(canvas);
			}
		} else {
			super.onDraw(canvas);
		}
	}
	
	@SuppressLint("NewApi")
	private void invalidateIfVisible() {
		if (mVisible) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				// On API 16+ the next frame waits for the next animation frame instead of an
				// immediate invalidate.
				postInvalidateOnAnimation();
			} else {
				invalidate();
			}
		}
	}
	
	private void updateMovieTime() {
		long now = SystemClock.uptimeMillis();
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		int duration = mMovie.duration();
		// A movie that reports zero duration is looped over 1000 ms.
		if (duration == 0) {
			duration = 1000;
		}
		// Example: start 1,000, now 3,500 and duration 1,000 give time 500.
		mMovieTime = (int)((now - mMovieStart) % duration);
	}
	
	private void drawMovie(Canvas canvas) {
		mMovie.setTime(mMovieTime);
		
		// Quick path with no transform and no top or left padding; right and bottom padding and
		// cropToPadding are not applied on it.
		if (mDrawMatrix == null && getPaddingTop() == 0 && getPaddingLeft() == 0) {
			mMovie.draw(canvas, 0, 0);
		} else {
			int saveCount = canvas.getSaveCount();
			canvas.save();
			// With cropToPadding on API 16+, clips to the padded content box, shifted by the
			// scroll offset.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && getCropToPadding()) {
				final int scrollX = getScrollX();
				final int scrollY = getScrollY();
				canvas.clipRect(scrollX + getPaddingLeft(), scrollY + getPaddingTop(),
						scrollX + getRight() - getLeft() - getPaddingRight(),
						scrollY + getBottom() - getTop() - getPaddingBottom());
			}
			// Padding is applied before the matrix, so the matrix works in content-box space,
			// matching vwidth and vheight in updateMatrix.
			canvas.translate(getPaddingLeft(), getPaddingTop());
	        if (mDrawMatrix != null) {
	            canvas.concat(mDrawMatrix);
	        }
			mMovie.draw(canvas, 0, 0);
			// Undoes the save, clip, translate and concat in one step.
			canvas.restoreToCount(saveCount);
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		// Screen off stops frame requests; screen on restarts them.
		mVisible = screenState == SCREEN_STATE_ON;
		invalidateIfVisible();
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// The visibility here belongs to changedView, which may be an ancestor of this view.
		mVisible = visibility == VISIBLE;
		invalidateIfVisible();
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		mVisible = visibility == VISIBLE;
		invalidateIfVisible();
	}
	
	private static class CompatDecoder implements ImageDecoder {
		/**
		 * One shared instance with no state.
		 */
		private static final CompatDecoder INSTANCE = new CompatDecoder();
		@Override
		public Object decode(byte[] data, int offset, int length) {
			// The GIF decoder is tried first; null means the data was not a GIF, so bitmap
			// decoding is tried.
			Object result = GifDecoder.DECODER.decode(data, offset, length);
			if (result == null) {
				result = BitmapDecoder.DECODER.decode(data, offset, length);
			}
			return result;
		}
		@Override
		public int getWidth(Object object) {
			// A negative width means the GIF decoder did not recognise the object, so the bitmap
			// decoder is asked.
			int width = GifDecoder.DECODER.getWidth(object);
			if (width < 0) {
				width = BitmapDecoder.DECODER.getWidth(object);
			}
			return width;
		}
		@Override
		public int getHeight(Object object) {
			int height = GifDecoder.DECODER.getHeight(object);
			if (height < 0) {
				height = BitmapDecoder.DECODER.getHeight(object);
			}
			return height;
		}
	}
	
}
