/*
 * Handles image loads that fail while the view is in cache-only mode on a mobile data connection.
 * It draws a text tip in place of the image and takes over clicks, so a tap starts a real network
 * request; any other failure goes to NetworkPhotoView. While the tip is shown, a DelegateHolder
 * records the enabled and clickable state the caller asks for, and the overridden setters write
 * there instead of to the view. require(), discard() and the retry click each restore that state
 * and the caller's listener, then clear the holder. Tip and loading bitmaps are drawn per view
 * size and kept in static maps.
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
import com.baidu.bainuolib.widget.NetworkPhotoView;
import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.Response;
import com.baidu.tuan.core.dataservice.image.impl.ImageRequest;
import com.alvatix.R;

import java.util.WeakHashMap;

public class MobileNetworkPhotoView extends NetworkPhotoView {

    /**
     * The Size key stored here is not referenced elsewhere, so an entry can be dropped at any
     * garbage collection. The getters then redraw the bitmap.
     */
    public static final WeakHashMap<Size, Bitmap> TIP_ICON_CACHE_MAP = new WeakHashMap<Size, Bitmap>();
    public static final WeakHashMap<Size, Bitmap> LOADING_ICON_CACHE_MAP = new WeakHashMap<Size, Bitmap>();

    public MobileNetworkPhotoView(Context context) {
        super(context);
    }

    public MobileNetworkPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MobileNetworkPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Non-null only while the tip is shown. Its presence turns the click and enable setters into
     * record-only calls and stops window visibility callbacks from reaching the superclass.
     */
    public DelegateHolder holder = null;

    public static class DelegateHolder {
        public boolean isRealityEnable = false;
        public boolean isRealityClickable = false;
    }

    /**
     * Always holds the listener most recently requested by callers. It is reinstalled whenever the
     * holder is cleared.
     */
    public View.OnClickListener realClickListener;

    @Override
    public void setClickable(boolean clickable) {
        if (holder != null) {
            holder.isRealityClickable = clickable;
        } else {
            super.setClickable(clickable);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (holder != null) {
            holder.isRealityEnable = enabled;
        } else {
            super.setEnabled(enabled);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        realClickListener = l;
        Log.d("MobileNet", "setOnClickListener setOnClickListener holder " + holder);
        if (holder == null) {
            super.setOnClickListener(l);
        }
    }

    /**
     * Set only by the retry click and cleared when that request finishes or fails, and on require
     * and discard. It tells discard() there is a retry request to abort.
     */
    private RequestHandler<Request, Response> requestHandler = null;

    @Override
    protected boolean require() {
        if ((attached) || (requireBeforeAttach)) {
            // Puts back the caller's real click and enable state before the superclass loads
            // again.
            if (holder != null) {
                super.setOnClickListener(realClickListener);
                super.setEnabled(holder.isRealityEnable);
                super.setClickable(holder.isRealityClickable);
                holder = null;
            }
            // Forgets the retry handler without aborting its request.
            requestHandler = null;
            return super.require();
        }
        return false;
    }

    @Override
    protected boolean discard() {
        Log.d("MobileNet", "discard " + url);
        // Leaving tip mode here also resets the load flag and shows the error placeholder instead
        // of the tip.
        if (holder != null) {
            super.setOnClickListener(realClickListener);
            super.setEnabled(holder.isRealityEnable);
            super.setClickable(holder.isRealityClickable);
            holder = null;
            loaded = null;
            setPlaceHolder(placeholderError);
        }
        if (imageRequest != null && requestHandler != null) {
            imageService().abort(imageRequest, requestHandler, true);
        }
        requestHandler = null;
        return super.discard();
    }

    /**
     * A tap on the tip first hands click handling back to the caller's listener, so later taps go
     * there. It then shows the loading bitmap, records a statistics event, and sends a fresh
     * ImageRequest for the same url through LocalRequestHandler.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (holder != null) {
                MobileNetworkPhotoView.super.setOnClickListener(realClickListener);
                MobileNetworkPhotoView.super.setEnabled(holder.isRealityEnable);
                MobileNetworkPhotoView.super.setClickable(holder.isRealityClickable);
                holder = null;
            }
            Bitmap bitmap = getLoadingBitmap();
            if (bitmap != null) {
                MobileNetworkPhotoView.this.setImageBitmap(bitmap, true);
            }
            if (BNApplication.getInstance() != null && BNApplication.getInstance().statisticsService() != null) {
                BNApplication.getInstance().statisticsService()
                        .onEvent("Nopic_Click", BNApplication.getInstance().getString(R.string.Nopic_Click),
                                null, null);
            }
            // Must be the Boolean.FALSE instance, because onRequestFailed compares loaded by
            // reference.
            loaded = Boolean.FALSE;
            MobileNetworkPhotoView.this.imageRequest = new ImageRequest(MobileNetworkPhotoView.this.url, 2, false);
            MobileNetworkPhotoView.this.requestHandler = new LocalRequestHandler();
            imageService().exec(MobileNetworkPhotoView.this.imageRequest, MobileNetworkPhotoView.this.requestHandler);
        }
    };

    @Override
    public void onRequestFailed(Request request, Response response) {

        if (isMobileNetConnect()) {
            // Captures the real state only on the first failure. Otherwise a repeat failure would
            // record the true values forced just below.
            if (holder == null) {
                holder = new DelegateHolder();
                holder.isRealityEnable = isEnabled();
                holder.isRealityClickable = isClickable();
            }
            // Forced on so the tip can be tapped whatever the caller set.
            super.setClickable(true);
            super.setEnabled(true);
            Bitmap bitmap = getTipBitmap();
            if (bitmap != null) {
                setImageBitmap(bitmap, true);
            }
            super.setOnClickListener(retryClickListener);
            Log.d("MobileNet", "setOnClickListener mMobileNetListener");
            // Matches only when the failure belongs to the current retry request. The request is
            // then marked done and dropped.
            if (Boolean.FALSE == loaded && request == imageRequest) {
                loaded = Boolean.TRUE;
                imageRequest = null;
            }
        } else {
            super.onRequestFailed(request, response);
        }
    }

    /**
     * Clears requestHandler and then calls NetworkPhotoView's callbacks directly, bypassing this
     * class's onRequestFailed override. A failed retry therefore takes the superclass failure path
     * instead of showing the tip again.
     */
    private class LocalRequestHandler implements RequestHandler<Request, Response> {

        @Override
        public void onRequestStart(Request request) {

        }

        @Override
        public void onRequestFinish(Request request, Response response) {
            requestHandler = null;
            MobileNetworkPhotoView.super.onRequestFinish(request, response);
        }

        @Override
        public void onRequestFailed(Request request, Response response) {
            requestHandler = null;
            MobileNetworkPhotoView.super.onRequestFailed(request, response);
        }

        @Override
        public void onRequestProgress(Request request, int step, int total) {

        }
    }

    /**
     * True only in cache-only mode with an available active network of mobile type. Wi-Fi or no
     * network gives false.
     */
    public boolean isMobileNetConnect() {
        if (!cacheOnly()) {
            return false;
        }
        ConnectivityManager connMgr = (ConnectivityManager) BDApplication.instance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mInfo = connMgr.getActiveNetworkInfo();
        if (mInfo != null && mInfo.isAvailable()) {
            int type = mInfo.getType();
            return type == ConnectivityManager.TYPE_MOBILE;
        }
        return false;
    }

    public Bitmap getTipBitmap() {
        int width = getWidth();
        int height = getHeight();
        Bitmap tipBmp;
        // Before layout the size is 0, so no tip is drawn and null is returned.
        if (width > 0 && height > 0) {
            Size size = new Size(width, height);
            tipBmp = TIP_ICON_CACHE_MAP.get(size);
            if (tipBmp != null && !tipBmp.isRecycled()) {
                Log.d("MobileNet", "getTipBitmap 命中cache");
                return tipBmp;
            }
            // Sizes the text from the smaller side in dp. For example, 300x200 px at density 2
            // gives 100 dp, which selects 12 sp. Below 100 dp the text is 11 sp.
            int param = width > height ? height : width;
            param = px2dip(getContext(), param);
            Log.d("MobileNet", "getTipBitmap param " + param);
            float fontSize;
            if (param < 70) {
                fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                        getResources().getDisplayMetrics());
            } else if (param < 100) {
                fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                        getResources().getDisplayMetrics());
            } else {
                fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                        getResources().getDisplayMetrics());
            }
            tipBmp = textTransferBitmap(width, height, "点击加载", fontSize, 0xFFFF4978);
            if (tipBmp != null) {
                TIP_ICON_CACHE_MAP.put(size, tipBmp);
            }
        } else {
            tipBmp = null;
        }
        return tipBmp;
    }

    public static int dip2px(Context context, float dpValue) {
        //获取当前手机的像素密度（1个dp对应几个px）
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values. For example, 3 dp at density 1.5
        // gives 4.5 + 0.5 = 5 px.
        return (int) (dpValue * scale + 0.5f); // 四舍五入取整
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example, 150 px at density 2 gives 75 + 0.5, which truncates to 75 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        // scaledDensity includes the user's font-size setting, unlike density.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Draws text centered on a transparent width x height ARGB_4444 bitmap with a 1 px gray frame.
     */
    public static Bitmap textTransferBitmap(int width, int height, String textContent, float fontSize, int color) {

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0xFFCCCCCC);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(fontSize);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);

        int tuple_x = (int) (paint.measureText(textContent) + 0.5f);
        // Halves the font until the text fits the width, so the text can end up well under the
        // available width. For example, 180 px of text in a width of 120 is halved once to about
        // 90 px.
        while (tuple_x > width) {
            fontSize = fontSize / 2;
            paint.setTextSize(fontSize);
            tuple_x = (int) (paint.measureText(textContent) + 0.5f);
        }

        // Ascent is negative, so -ascent is the distance from the top to the baseline. tuple_y is
        // the full text height.
        float baseLine = (int) (-paint.ascent() + 0.5f);
        int tuple_y = (int) (baseLine + paint.descent() + 0.5f);


        // For example, width 200 and text width 80 gives x = 60.
        int t_x = (width - tuple_x) / 2;
        int t_y = (height - tuple_y) / 2;
        canvas.drawText(textContent, t_x, t_y + baseLine, paint);

        // Left, right, top and bottom edges, each 1 px thick.
        canvas.drawRect(0, 0, 1, height, linePaint);
        canvas.drawRect(width - 1, 0, width, height, linePaint);
        canvas.drawRect(0, 0, width, 1, linePaint);
        canvas.drawRect(0, height - 1, width, height, linePaint);

        return bitmap;
    }

    public Bitmap getLoadingBitmap() {
        int width = getWidth();
        int height = getHeight();
        Bitmap loadingBmp;
        // Same bucket rule as getTipBitmap, but each bucket also picks an icon resource and an
        // icon-to-text gap.
        if (width > 0 && height > 0) {
            Size size = new Size(width, height);
            loadingBmp = LOADING_ICON_CACHE_MAP.get(size);
            if (loadingBmp != null && !loadingBmp.isRecycled()) {
                Log.d("MobileNet", "getLoadingBitmap 命中cache");
                return loadingBmp;
            }
            int param = width > height ? height : width;
            param = px2dip(getContext(), param);
            Log.d("MobileNet", "getTipBitmap param " + param);
            float fontSize;
            int margin;
            int drawable;
            if (param < 70) {
                fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                        getResources().getDisplayMetrics());
                margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                        getResources().getDisplayMetrics());
                drawable = R.drawable.mobile_net_loading_tips_small;
            } else if (param < 100) {
                fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                        getResources().getDisplayMetrics());
                margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                        getResources().getDisplayMetrics());
                drawable = R.drawable.mobile_net_loading_tips_middle;
            } else {
                fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                        getResources().getDisplayMetrics());
                margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7,
                        getResources().getDisplayMetrics());
                drawable = R.drawable.mobile_net_loading_tips_large;
            }
            loadingBmp = drawLoadingBitmap(drawable, margin, fontSize, "加载中...", 0xFF9C9C9C);
            if (loadingBmp != null) {
                LOADING_ICON_CACHE_MAP.put(size, loadingBmp);
            }

        } else {
            loadingBmp = null;
        }
        return loadingBmp;
    }

    /**
     * Lays out the icon above the text, both centered as one block in a bitmap the size of the
     * view. It returns null before layout.
     */
    public Bitmap drawLoadingBitmap(int drawable, int margin, float fontSize, String textContent, int color) {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(fontSize);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);

        int tuple_x = (int) (paint.measureText(textContent) + 0.5f);
        while (tuple_x > width) {
            fontSize = fontSize / 2;
            paint.setTextSize(fontSize);
            tuple_x = (int) (paint.measureText(textContent) + 0.5f);
        }
        float baseLine = (int) (-paint.ascent() + 0.5f);
        int tuple_y = (int) (baseLine + paint.descent() + 0.5f);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        // With inJustDecodeBounds set, decoding only fills outWidth and outHeight and returns no
        // pixels.
        BitmapFactory.decodeResource(getResources(), drawable, options);
        int bmp_x = options.outWidth;
        int bmp_y = options.outHeight;
        // Each pass doubles inSampleSize, halving the icon, until it fits the width and icon + gap
        // + text fits the height, or the icon is down to 1 px high. For example, a 120 px icon
        // with a 12 px gap and 30 px of text in a 100 px height goes 162 → 102 → 72, giving
        // sample size 4.
        while (bmp_x > width || (bmp_y > 1 && bmp_y + margin + tuple_y > height)) {
            bmp_x = bmp_x / 2;
            bmp_y = bmp_y / 2;
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawable, options);
        // Uses the icon's actual decoded height, not the halved estimate, to center the icon and
        // text block vertically.
        int totalHeight = bitmap.getHeight() + margin + tuple_y;

        Bitmap canvasBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(canvasBmp);

        Rect dst = new Rect();
        dst.left = (canvasBmp.getWidth() - bitmap.getWidth()) / 2;
        // For example, height 100 and totalHeight 72 give top 14. A 30 px icon then ends at 44,
        // and the text baseline sits at 44 + margin + baseLine.
        dst.top = (canvasBmp.getHeight() - totalHeight) / 2;
        dst.right = (canvasBmp.getWidth() + bitmap.getWidth()) / 2;
        dst.bottom = dst.top + bitmap.getHeight();
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), dst, null);
        canvas.drawText(textContent, (canvasBmp.getWidth() - tuple_x) / 2, baseLine + (dst.bottom + margin), paint);
        // Only canvasBmp is returned, so the decoded icon is recycled once copied.
        bitmap.recycle();

        Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setColor(0xFFCCCCCC);
        canvas.drawRect(0, 0, 1, height, framePaint);
        canvas.drawRect(width - 1, 0, width, height, framePaint);
        canvas.drawRect(0, 0, width, 1, framePaint);
        canvas.drawRect(0, height - 1, width, height, framePaint);

        return canvasBmp;
    }

    /**
     * Key for the bitmap caches. Equality needs both dimensions to match.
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
            // 100x50 and 50x100 share a hash, but equals still tells them apart.
            return width + height;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (Size.class.isInstance(o)) {
                Size s = (Size) o;
                return (s.height == height) && (s.width == width);
            }
            return false;
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // While the tip is shown, window visibility changes are not passed to NetworkPhotoView.
        if (holder == null) {
            super.onWindowVisibilityChanged(visibility);
        }
    }

}
