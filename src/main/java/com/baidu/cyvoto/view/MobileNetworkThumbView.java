/*
 * Shows a tap-to-load tip in place of an image when a request fails while cacheOnly() is set and
 * the active network is mobile, then reloads the image when the tip is tapped. While the tip is
 * up, a DelegateHolder keeps the caller's enabled and clickable values, and the overridden setters
 * record changes in it instead of applying them. A tap restores the saved state, shows a loading
 * bitmap and starts a new ImageRequest through LocalRequestHandler, whose callbacks clear
 * requestHandler and forward to the superclass. require() and discard() also restore the saved
 * state, and discard() aborts a retry still in flight. The tip and loading bitmaps are drawn with
 * a one-pixel grey border and cached per view size in static maps keyed by Size.
 */
package com.baidu.cyvoto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.bainuolib.widget.NetworkThumbView;
import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.Response;
import com.baidu.tuan.core.dataservice.image.impl.ImageRequest;
import com.alvatix.R;

import java.util.WeakHashMap;

public class MobileNetworkThumbView extends NetworkThumbView {
    /**
     * Shared by every instance and keyed by view size, so views with the same width and height
     * reuse one tip bitmap. An entry found recycled is redrawn by getTipBitmap and put back.
     */
    public static final WeakHashMap<Size, Bitmap> TIP_ICON_CACHE_MAP = new WeakHashMap<Size, Bitmap>();
    public static final WeakHashMap<Size, Bitmap> LOADING_ICON_CACHE_MAP = new WeakHashMap<Size, Bitmap>();

    /**
     * Keeps the caller's real enabled/clickable state while the tap-to-load tip is shown.
     */
    public static class DelegateHolder {
        public boolean isRealityEnable = false;
        public boolean isRealityClickable = false;
    }

    /**
     * Non-null only while the tip is shown. It is set in onRequestFailed and cleared by require,
     * discard and the retry click, and while it is set the setters below only record values.
     */
    public DelegateHolder holder = null;

    public MobileNetworkThumbView(Context context) {
        super(context);
    }


    public MobileNetworkThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public MobileNetworkThumbView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * While the tip is shown the view must stay clickable for the retry, so the caller's value is
     * stored and applied only when holder is cleared.
     */
    @Override
    public void setClickable(boolean clickable) {
        if (null != holder) {
            holder.isRealityClickable = clickable;
        } else {
            super.setClickable(clickable);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (null != holder) {
            holder.isRealityEnable = enabled;
        } else {
            super.setEnabled(enabled);
        }
    }

    /**
     * Holds the caller's most recent listener so it can be reinstalled after the retry listener
     * has been in use.
     */
    public OnClickListener realClickListener;

    /**
     * The listener is always remembered but installed only when no tip is shown, so a caller
     * cannot replace the retry listener while the tip is up.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        realClickListener = onClickListener;
        if (null == holder) {
            super.setOnClickListener(onClickListener);
        }
    }

    /**
     * Acts only when attached or requireBeforeAttach is set, and otherwise returns false. It first
     * restores the caller's listener and states so the reload starts from the normal view. It then
     * drops requestHandler so that a later discard does not abort a retry request.
     */
    @Override
    public boolean require() {
        boolean ret = false;
        if (attached || requireBeforeAttach) {
            if (null != holder) {
                super.setOnClickListener(realClickListener);
                super.setEnabled(holder.isRealityEnable);
                super.setClickable(holder.isRealityClickable);
                holder = null;
            }
            this.requestHandler = null;
            ret = super.require();
        }
        return ret;
    }

    /**
     * When the tip is shown, the view returns to its normal state, loaded is reset to null and
     * placeholderError is shown. Then the retry request is aborted, but only if this class started
     * it and it has not finished.
     */
    @Override
    public boolean discard() {
        if (null != holder) {
            super.setOnClickListener(realClickListener);
            super.setEnabled(holder.isRealityEnable);
            super.setClickable(holder.isRealityClickable);
            holder = null;
            loaded = null;
            setPlaceHolder(placeholderError);
        }
        if (null != imageRequest && null != requestHandler) {
            imageService().abort(imageRequest, requestHandler, true);
        }
        this.requestHandler = null;
        return super.discard();
    }

    /**
     * Set only by the retry click and cleared when that request finishes or fails, or by require
     * and discard. A non-null value therefore means a retry this class started is still pending.
     */
    private RequestHandler<Request, Response> requestHandler = null;

    /**
     * Each callback first clears requestHandler so discard will not abort a completed request. It
     * then calls the superclass handlers directly rather than this class's onRequestFailed, so a
     * failed retry falls back to the superclass handling instead of showing the tip again.
     */
    private class LocalRequestHandler implements RequestHandler<Request, Response> {

        @Override
        public void onRequestFailed(Request request, Response response) {
            requestHandler = null;
            MobileNetworkThumbView.super.onRequestFailed(request, response);
        }

        @Override
        public void onRequestFinish(Request request, Response response) {
            requestHandler = null;
            MobileNetworkThumbView.super.onRequestFinish(request, response);
        }

        @Override
        public void onRequestStart(Request request) {
        }

        @Override
        public void onRequestProgress(Request request, int progress, int total) {
        }

    }


    /**
     * The holder is created only on the first failure, so repeated failures keep the first saved
     * state instead of the forced true values set just below. If loaded is Boolean.FALSE and the
     * failed request is the current one, loaded becomes true and imageRequest is dropped. If the
     * network test fails, the superclass handles the failure.
     */
    @Override
    public void onRequestFailed(Request request, Response response) {
        if (isMobileNetConnect()) {
            if (null == holder) {
                holder = new DelegateHolder();
                holder.isRealityEnable = isEnabled();
                holder.isRealityClickable = isClickable();
            }
            super.setClickable(true);
            super.setEnabled(true);
            Bitmap tipBitmap = getTipBitmap();
            if (null != tipBitmap) {
                setImageBitmap(tipBitmap, false);
            }

            super.setOnClickListener(retryClickListener);
            if (Boolean.FALSE == loaded && request == imageRequest) {
                loaded = true;
                imageRequest = null;
            }
        } else {
            super.onRequestFailed(request, response);
        }
    }

    /**
     * True only when cacheOnly() holds and the active network is available and of type
     * TYPE_MOBILE. With no active network the result is false.
     */
    public boolean isMobileNetConnect() {
        boolean isMobileNetConnected = false;
        if (cacheOnly()) {
            ConnectivityManager connManager = (ConnectivityManager) BDApplication.instance().
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if ( networkInfo != null && networkInfo.isAvailable() && networkInfo.getType() == ConnectivityManager
                    .TYPE_MOBILE ) {
                isMobileNetConnected = true;
            }
        }
        return isMobileNetConnected;
    }

    /**
     * Returns null before layout, when either side is zero, and onRequestFailed then keeps the
     * current image.
     */
    public Bitmap getTipBitmap() {
        int currentWidth = getWidth();
        int currentHeight = getHeight();
        Bitmap result = null;
        if (currentWidth > 0 && currentHeight > 0) {

            Size keySize = new Size(currentWidth, currentHeight);
            result = TIP_ICON_CACHE_MAP.get(keySize);

            if(null != result && !result.isRecycled()){
                Log.d("MobileNet", "getTipBitmap 命中cache");
            } else {
                int compareSize = currentWidth > currentHeight ? currentHeight : currentWidth;
                float lineHeight;
                int dpi = px2dip(getContext(), compareSize);
                Log.d("MobileNet", "getTipBitmap param " + dpi);
                // Text size comes from the view's smaller side in dp: below 100 dp it is 11 sp,
                // otherwise 12 sp. For example, a 300x200 px view at density 2 has a smaller side
                // of 200 px, which is 100 dp, so the text is 12 sp.
                if (dpi < 70) {
                    lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources()
                            .getDisplayMetrics());
                } else if (dpi < 100) {
                    lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources()
                            .getDisplayMetrics());
                } else {
                    lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources()
                            .getDisplayMetrics());
                }

                result = textTransferBitmap(currentWidth, currentHeight, "点击加载", lineHeight, -46728);

                if (null != result) {
                    TIP_ICON_CACHE_MAP.put(keySize, result);
                }
            }
        }
        return result;
    }

    /**
     * The +0.5f rounds positive results to the nearest integer. For example, 10 dp at density 1.5
     * gives 15 + 0.5 = 15.5, which truncates to 15.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Draws the text centred in a new ARGB_4444 bitmap of the given size, framed by a one-pixel
     * grey border.
     */
    public static Bitmap textTransferBitmap(int width, int height, String text, float lineHeight, int textColor) {

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0xffcccccc);
        Paint painttext = new Paint(Paint.ANTI_ALIAS_FLAG);
        painttext.setTextSize(lineHeight);
        painttext.setColor(textColor);
        painttext.setTextAlign(Paint.Align.LEFT);
        painttext.setStyle(Paint.Style.FILL);
        int textWidth = (int) (painttext.measureText(text) + 0.5f);
        // Halves the text size until the measured width fits the bitmap, so a size of 24 whose
        // text is too wide becomes 12, then 6.
        while (textWidth > width) {
            lineHeight /= 2;
            painttext.setTextSize(lineHeight);
            textWidth = (int) (painttext.measureText(text) + 0.5f);
        }
        // startLineY is the baseline that puts the top of the text at y 0, and lineYGap is the
        // full text height. Adding half the leftover height centres the text vertically.
        int startLineY = (int) (-painttext.ascent() + 0.5f);
        int lineYGap = (int) (painttext.descent() + startLineY + 0.5f);
        int startLineX = (width - textWidth) / 2;
        int startY = startLineY + (height - lineYGap) / 2;
        canvas.drawText(text, startLineX, startY, painttext);

        //draw border
        canvas.drawRect(0, 0, 1, height, linePaint);
        canvas.drawRect(width - 1, 0, width, height, linePaint);
        canvas.drawRect(0, 0, width, 1, linePaint);
        canvas.drawRect(0, height - 1, width, height, linePaint);
        return bitmap;
    }

    /**
     * Built like getTipBitmap, but the size band also picks the icon drawable and the icon-to-text
     * gap r. Below 70 dp it uses the small icon with a 6 dp gap, below 100 dp the middle icon with
     * 6 dp, and otherwise the large icon with 7 dp.
     */
    public Bitmap getLoadingBitmap() {
        int currentWidth = getWidth();
        int currentHeight = getHeight();
        Bitmap result = null;
        if (currentWidth > 0 && currentHeight > 0) {

            Size keySize = new Size(currentWidth, currentHeight);
            result = LOADING_ICON_CACHE_MAP.get(keySize);

            if(null != result && !result.isRecycled()){
                Log.d("MobileNet", "getLoadingBitmap 命中cache");
            } else {

                int compareSize = currentWidth > currentHeight ? currentHeight : currentWidth;
                float lineHeight = 0;
                int r = 0;
                int drawableRes
                        = 0;
                int dpi = px2dip(getContext(), compareSize);
                Log.d("MobileNet", "getTipBitmap param " + dpi);
                if (dpi < 70) {
                    lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources()
                            .getDisplayMetrics());
                    r = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources()
                            .getDisplayMetrics());
                    drawableRes = R.drawable.mobile_net_loading_tips_small;
                } else if (dpi < 100) {
                    lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources()
                            .getDisplayMetrics());
                    r = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources()
                            .getDisplayMetrics());
                    drawableRes = R.drawable.mobile_net_loading_tips_middle;
                } else {
                    lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources()
                            .getDisplayMetrics());
                    r = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources()
                            .getDisplayMetrics());
                    drawableRes = R.drawable.mobile_net_loading_tips_large;
                }
                result = drawLoadingBitmap(drawableRes, r, lineHeight, "加载中...", 0xff9c9c9c);

                if (null != result) {
                    LOADING_ICON_CACHE_MAP.put(keySize, result);
                }
            }
        }
        return result;
    }

    /**
     * Returns null when the view has no size. The first decode reads only the icon's bounds, which
     * are used to choose inSampleSize. The real decode follows, and the decoded icon is recycled
     * once it has been drawn into the result.
     */
    public Bitmap drawLoadingBitmap(int drawableRes, int gap, float lineHeight, String text, int
            textColor) {
        int width = getWidth();
        int height = getHeight();

        if (width > 0 && height > 0) {
            Paint painttext = new Paint(Paint.ANTI_ALIAS_FLAG);
            painttext.setTextSize(lineHeight);
            painttext.setColor(textColor);
            painttext.setTextAlign(Paint.Align.LEFT);
            painttext.setStyle(Paint.Style.FILL);
            int textWidth = (int) (painttext.measureText(text) + 0.5f);
            while (textWidth > width) {
                lineHeight /= 2;
                painttext.setTextSize(lineHeight);
                textWidth = (int) (painttext.measureText(text) + 0.5f);
            }
            int startLineY = (int) (-painttext.ascent() + 0.5f);
            int lineYGap = (int) (painttext.descent() + startLineY + 0.5f);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 1;
            BitmapFactory.decodeResource(getResources(), drawableRes, options);

            int wb = options.outWidth;
            int hb = options.outHeight;
            // Doubles the sample size until the icon fits the width and icon, gap and text fit the
            // height or the icon is one pixel tall. For example, a 200 px icon in a 120 px view
            // gives inSampleSize 2, or 100 px.
            while (wb > width || (hb > 1 && (hb + gap + lineYGap) > height)) {
                wb /= 2;
                hb /= 2;
                options.inSampleSize *= 2;
            }

            options.inJustDecodeBounds = false;
            Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), drawableRes, options);
            // From here lineYGap is the height of the whole block (icon, gap and text), which is
            // used to centre the block vertically.
            lineYGap = lineYGap + gap + logoBitmap.getHeight();
            Bitmap result =Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

            Canvas canvas = new Canvas(result);
            Rect dst = new Rect();
            dst.left = (result.getWidth() - logoBitmap.getWidth()) / 2;
            dst.top = (result.getHeight() - lineYGap) / 2;
            dst.right = (result.getWidth() + logoBitmap.getWidth()) / 2;
            dst.bottom = dst.top + logoBitmap.getHeight();
            Rect src = new Rect(0, 0, logoBitmap.getWidth(), logoBitmap.getHeight());
            canvas.drawBitmap(logoBitmap,src, dst, null);
            int startLineX = (result.getWidth() - textWidth) / 2;
            // Puts the top of the text gap pixels below the icon's bottom edge.
            int startY = startLineY + dst.bottom + gap;
            canvas.drawText(text, startLineX, startY, painttext);
            logoBitmap.recycle();

            Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            linePaint.setColor(0xffcccccc);
            //draw border
            canvas.drawRect(0, 0, 1, height, linePaint);
            canvas.drawRect(width - 1, 0, width, height, linePaint);
            canvas.drawRect(0, 0, width, 1, linePaint);
            canvas.drawRect(0, height - 1, width, height, linePaint);
            return result;
        }

        return null;
    }

    /**
     * Restores the caller's state before reloading, shows the loading bitmap and records a
     * statistics event only when the service exists. It then sets loaded to false and runs a fresh
     * request whose result goes through LocalRequestHandler.
     */
    private OnClickListener retryClickListener = new OnClickListener() {

        @Override
        public void onClick(View firstIcon) {
            if (null != holder) {
                MobileNetworkThumbView.super.setOnClickListener(realClickListener);
                MobileNetworkThumbView.super.setEnabled(holder.isRealityEnable);
                MobileNetworkThumbView.super.setClickable(holder.isRealityClickable);
                holder = null;
            }
            Bitmap loadingBitmap = getLoadingBitmap();
            if (null != loadingBitmap) {
                setImageBitmap(loadingBitmap, true);
            }
                if (null != BNApplication.getInstance()
                        && null != BNApplication.getInstance().statisticsService()) {
                    BNApplication.getInstance()
                            .statisticsService()
                            .onEvent("Nopic_Click", BNApplication.getInstance().getString(R.string.Nopic_Click),
                                    null, null);
                }
            loaded = false;
            imageRequest = new ImageRequest(url, 1, false);
            requestHandler = new LocalRequestHandler();
            imageService().exec(imageRequest, requestHandler);
        }
    };

    /**
     * While the tip is shown, visibility changes are not passed to the superclass, so its handling
     * of those changes is skipped until the tip is gone.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (null == holder) {
            super.onWindowVisibilityChanged(visibility);
        }
    }

    /**
     * Cache key that compares by value, so equal width and height find the same entry. hashCode is
     * the sum of the sides, so 100x50 and 50x100 share a hash, and equals tells them apart.
     */
    public static class Size {
        public int width = -1;
        public int height = -1;
        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public int hashCode() {
            return width + height;
        }

        @Override
        public boolean equals(Object o) {
            boolean isEqual = false;
            if(o != this) {
                if(Size.class.isInstance(o)) {
                    Size size = (Size) o;
                    if(size.height == height && size.width == width) {
                        isEqual = true;
                    }
                }
            } else {
                isEqual = true;
            }
            return isEqual;
        }
    }
}
