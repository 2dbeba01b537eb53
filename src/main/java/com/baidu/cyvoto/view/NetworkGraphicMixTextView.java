/*
 * Shows a run of network images as inline ImageSpans ahead of a text and fills them in as they
 * download. setText(List, ...) first takes any bitmaps already in the shared NetworkThumbView
 * memory cache and shows them at once. It then issues one ImageService request for each remaining
 * URL, and each finished request appends one more span through addLeftDrawable, which rebuilds the
 * whole string. The overridden setText(CharSequence, BufferType) cancels pending requests and
 * clears the load state unless suppressNextReset was raised just before; internal redraws raise it
 * so a load keeps running, while a caller's plain setText stops the load. urlLoadStates decides
 * when the load is complete and the state can be cleared.
 */
package com.baidu.cyvoto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.DimenUtil;
import com.baidu.cyvoto.home.model.Groupon;
import com.baidu.bainuo.view.VerticalImageSpan;
import com.baidu.bainuolib.widget.NetworkThumbView;
import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.Response;
import com.baidu.tuan.core.dataservice.image.ImageService;
import com.baidu.tuan.core.dataservice.image.impl.ImageRequest;
import com.baidu.tuan.core.dataservice.image.impl.ImageResponse;
import com.alvatix.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 网络图片加载异步图文混排的TextView
 */
public class NetworkGraphicMixTextView extends TextView {

    /**
     * Checked by the request callbacks so that results arriving after cancelLoad are dropped;
     * clearState puts it back to false.
     */
    private AtomicBoolean canceled = new AtomicBoolean(false); // 是否被取消，标记向量，每次load开始为false，在取消时为true
    /**
     * Kept index-aligned with pendingRequests: loadImages adds one entry to each list per URL, and
     * cancelLoad aborts each request together with the handler at the same index.
     */
    private List<RequestHandler<Request, Response>> requestHandlers;
    private List<ImageRequest> pendingRequests;
    private List<String> imageUrls;
    private ImageService imageService;
    private int fixedWidth; // 固定宽度
    private int fixedHeight; // 固定高度
    private CharSequence text;
    /**
     * Per-URL state: 0 while a request is pending, and 1 once the image came from the cache,
     * finished loading or failed. The load counts as done when no 0 is left.
     */
    private Map<String, Integer> urlLoadStates;
    /**
     * Consumed by the next setText(CharSequence, BufferType), which skips cancelAndReset once and
     * then clears the flag.
     */
    private boolean suppressNextReset = false;//标记为下次不进行reset（清空除取消未完成的图片加载）操作
    private boolean loading = false;// 是否正在加载图片
    /**
     * Starts at the device density, so unless setDrawableSourceDensity is called, images with no
     * fixed size keep their intrinsic size.
     */
    private int sourceDensityDpi;//所使用图片的默认dpi
    private int leftDrawableAlign = 1;

    public NetworkGraphicMixTextView(Context context) {
        super(context);
        init();
    }

    public NetworkGraphicMixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NetworkGraphicMixTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        sourceDensityDpi=getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * 设置要加载的图片url
     *
     * @param imagesUrl    要加载图片url
     * @param fixedWidth   固定宽度（没有则是-1，但不能宽高都为-1）
     * @param fixedHeight  固定高度（没有则是-1）
     * @param text         下载完成图片后要显示的文字
     * @param groupon      未使用
     */
    public void setText(List<String> imagesUrl, int fixedWidth, int fixedHeight, CharSequence text, Groupon groupon) {
		// A null or empty list is ignored, so the current text, images and any running load stay
		// as they are.
		if (imagesUrl == null || imagesUrl.isEmpty()) return;
		// Aborts the previous load and clears its fields before the new ones are stored, so late
		// callbacks for URLs not in the new list fail the imageUrls check.
		cancelAndReset();
		this.fixedHeight = fixedHeight;
		this.fixedWidth = fixedWidth;
		this.imageUrls = new ArrayList<String>(imagesUrl);
		this.text = text;

        urlLoadStates = new HashMap<String, Integer>();
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		List<String> unloadedUrls = new ArrayList<String>();
		boolean isAllSynchronized = true;
		for (String url : imagesUrl) {
            // Duplicate URLs are skipped, so each distinct URL yields at most one image and one
            // request.
            if (urlLoadStates.containsKey(url)) continue;
            Bitmap bitmap = NetworkThumbView.memcache().getBitmap(url);
            if (bitmap != null) {
                urlLoadStates.put(url, 1);
                bitmaps.add(bitmap);
            } else {
                urlLoadStates.put(url, 0);
                unloadedUrls.add(url);
                isAllSynchronized = false;
            }
        }


        // With every image cached nothing is loaded and suppressNextReset stays false. The spans
        // are built first, then the setText reached through setTextAndLeftBitmap runs
        // cancelAndReset, so the view ends with no load state.
        if (isAllSynchronized) {
            setTextAndLeftBitmap(bitmaps, text);
        } else {
            // Keeps the setText below from wiping the state that loadImages and the callbacks
            // need; if nothing was cached, the text is shown alone and images are added as they
            // arrive.
            suppressNextReset = true;
            setTextAndLeftBitmap(bitmaps, text);
            loadImages(unloadedUrls);
        }
    }

    /**
     * No fixed size, so images are sized by their intrinsic size and the density rule in
     * getDrawableWidth and getDrawableHeight.
     */
    public void setText(List<String> imagesUrl, CharSequence newText) {
        setText(imagesUrl, -1, -1, newText, null);
    }

    /**
     * 根据给定空间设置图片
     *
     * @param bitmaps 要混排的图片集
     * @param newText      图文混排的文本
     */
    public void setTextAndLeftBitmap(List<Bitmap> bitmaps, CharSequence newText) {
        if (bitmaps == null || bitmaps.isEmpty()) {
            setText(newText);
            return;
        }
        List<Drawable> drawables = new ArrayList<Drawable>();
        for (Bitmap bitmap : bitmaps) {
            drawables.add(new BitmapDrawable(getResources(), bitmap));
        }
        setTextAndLeftDrawable(drawables, newText);
    }

    public void setTextAndLeftDrawable(List<Drawable> drawables, CharSequence newText) {
        if (drawables == null || drawables.isEmpty()) {
            setText(newText);
            return;
        }
        setText(generateSpannableString(drawables, newText));
    }


    @Override
    public void setText(CharSequence newText, BufferType type) {
        // In the layout editor, or right after an internal redraw, the reset is skipped once; any
        // other call, including a caller's plain setText, aborts pending requests and drops the
        // load state.
        if (isInEditMode() || suppressNextReset) {
            suppressNextReset = false;
        } else {
            cancelAndReset();
        }
        // Remembered so that addLeftDrawable can read back the ImageSpans already on screen.
        mText = newText;
        super.setText(newText, type);
    }
    private CharSequence mText;

    /**
     * 请谨慎使用，Drawable间具有时间顺序相关性
     *
     * @param drawable 要显示的drawable
     * @param position drawable要显示的位置，用于顺序控制的改进备用参数；当前直接
     *                 使用数组尾部追加
     */
    private void addLeftDrawable(Drawable drawable, int position) {
        if (drawable == null) {
            // XXX 添加一个默认占位符
            return;
        }
        List<Drawable> drawables = new ArrayList<Drawable>();
        // Only a SpannableString carries earlier images; with plain text the new drawable becomes
        // the first one.
        if (SpannableString.class.isInstance(mText)) {
            SpannableString ss = (SpannableString) mText;
            ImageSpan[] imgSpans = ss.getSpans(0, ss.length(), ImageSpan.class);
            for (ImageSpan span : imgSpans) {
                drawables.add(span.getDrawable());
            }
        }
        // Appended at the end, so images appear in the order their downloads finish, not in the
        // order of imageUrls; position is not used.
        drawables.add(drawable);
        // Rebuilds from the stored text field, not mText, so earlier tags are not repeated; the
        // caller must have raised suppressNextReset or this call resets the load.
        setTextAndLeftDrawable(drawables, text);
    }

    private void loadImages(List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }

        if (pendingRequests == null) {
            pendingRequests = new ArrayList<ImageRequest>();
        }

        if (requestHandlers == null) {
            requestHandlers = new ArrayList<RequestHandler<Request, Response>>();
        }

        for (String url : urls) {
            ImageRequest request = new ImageRequest(url, 1, false);
            RequestHandler<Request, Response> requestHandler = new ImageRequestHandler(this);
            pendingRequests.add(request);
            requestHandlers.add(requestHandler);
            imageService().exec(request, requestHandler);
        }

        loading = true;
    }

    /**
     * 重置View的初始状态
     */
    private void cancelAndReset() {
        // cancelLoad sets canceled to true and clearState sets it back to false, so after a reset
        // isCanceled reports false.
        cancelLoad();
        clearState();
    }

    /**
     * 放弃加载
     */
    public void cancelLoad() {
        // Both lists exist only after loadImages has run, and loadImages also fetched
        // imageService, so the field is set here.
        if (pendingRequests != null && requestHandlers != null) {
            for (int i = 0; i < pendingRequests.size(); ++i) {
                imageService.abort(pendingRequests.get(i), requestHandlers.get(i), true);
            }

            pendingRequests.clear();
            requestHandlers.clear();
        }

        // When cancelLoad is called on its own, the flag stays true until the next reset, so late
        // callbacks return early.
        if (canceled != null) {
            canceled.set(true);
        }
        loading = false;
    }

    /**
     * 是否正在下载
     *
     * @return ture表示正在加载
     */
    public boolean isLoading() {
        return loading;
    }

    /**
     * 正在加载时就放弃加载返回ture，如果已经加载完成将返回false
     *
     * @return ture表示在加载过程中取消加载
     */
    public boolean isCanceled() {
        return canceled.get();
    }

    public void setDrawableSourceDensity(int sourceDensityDpi){
    	this.sourceDensityDpi=sourceDensityDpi;
    }

    /**
     * 清除状态
     */
    private void clearState() {
    	// The lists are dropped rather than cleared, so the next loadImages creates fresh ones.
    	pendingRequests = null;
		requestHandlers = null;
        if (canceled != null) {
            canceled.set(false);
        }
		loading=false;
		if (null!=imageUrls) {
			// imageUrls is a copy made in setText, so this leaves the list that was passed to
			// setText untouched.
			imageUrls.clear();
		}
		imageUrls = null;
		text=null;
		// -1 means no fixed size; the size getters only use values above zero.
		fixedHeight=-1;
		fixedWidth=-1;
		if(null!=urlLoadStates){
			urlLoadStates.clear();
		}
		urlLoadStates=null;
    }

    /**
     * set the align of the image in the text line
     *
     * @param align 对齐方式
     */
    public void setLeftDrawableAlign(int align) {
        this.leftDrawableAlign = align;
    }

    /**
     * Prefixes one placeholder tag per drawable and covers it with a VerticalImageSpan. With two
     * drawables the prefix is "[drawable0] [drawable1] " and each tag is 12 characters long. The
     * spans cover 0 to 11 and 12 to 23, so each trailing space stays visible as a gap.
     */
    protected SpannableString generateSpannableString(List<Drawable> drawables, CharSequence text) {
        int count = drawables != null ? drawables.size() : 0;
        StringBuilder drawableTag = new StringBuilder();
        List<Integer> valueList = new ArrayList<Integer>();

        for (int i = 0; i < count; i++) {
            String part = "[drawable" + i + "] ";
            valueList.add(drawableTag.length());
            valueList.add(drawableTag.length() + part.length() - 1);
            drawableTag = drawableTag.append(part);
        }
        // A null text is appended as the characters "null" by string concatenation.
        SpannableString ss = new SpannableString(drawableTag.toString() + text);
        for (int i = 0; i < count; i++) {
            Drawable drawable = drawables.get(i);
            // Bounds are set again on every rebuild, from the current fixed size or the density
            // rule.
            drawable.setBounds(0, 0, getDrawableWidth(drawable), getDrawableHeight(drawable));
            ImageSpan imgSpan = new VerticalImageSpan(drawable);
            ss.setSpan(imgSpan, valueList.get(i * 2), valueList.get(i * 2 + 1), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * A fixed height wins. Otherwise a fixed width keeps the aspect ratio: a 200 by 100 image with
     * fixedWidth 60 gets height 100 / 200 * 60 = 30. With neither, DimenUtil.getScaleSize rescales
     * the intrinsic height whenever the current density differs from sourceDensityDpi.
     */
    protected int getDrawableHeight(Drawable drawable) {//高度和宽度 任意一个要求固定，都提高控制图片的精度
        int height = 0;
        if(fixedHeight>0){
        	height = fixedHeight;
        }else if(fixedWidth>0){
        	height = (int) (drawable.getIntrinsicHeight() / (double)drawable.getIntrinsicWidth() * fixedWidth);
        }else{
        	int currentDensity=getResources().getDisplayMetrics().densityDpi;
        	height = (currentDensity!=sourceDensityDpi)?DimenUtil.getScaleSize(drawable.getIntrinsicHeight(), sourceDensityDpi, currentDensity):drawable.getIntrinsicHeight();
        }
        return height;
    }

    /**
     * Mirrors getDrawableHeight: fixedWidth first, then a width from fixedHeight and the aspect
     * ratio (200 by 100 with fixedHeight 30 gives 200 / 100 * 30 = 60), otherwise the density
     * rule.
     */
    protected int getDrawableWidth(Drawable drawable) {
    	int width = 0;
    	if(fixedWidth>0){
    		width = fixedWidth;
    	}else if(fixedHeight> 0){
    		width = (int) (drawable.getIntrinsicWidth() / (double)drawable.getIntrinsicHeight() * fixedHeight);
    	}else{
    		int currentDensity=getResources().getDisplayMetrics().densityDpi;
        	width = (currentDensity!=sourceDensityDpi)?DimenUtil.getScaleSize(drawable.getIntrinsicWidth(), sourceDensityDpi, currentDensity):drawable.getIntrinsicWidth();
    	}
    	return width;
    }

    protected Drawable getPlaceHolder() {
        return getResources().getDrawable(R.drawable.common_placeholder);
    }


    /**
     * Static and holds the view weakly, so a pending request does not keep the view alive;
     * callbacks after the view is collected do nothing.
     */
    private static class ImageRequestHandler implements RequestHandler<Request, Response> {

        private WeakReference<NetworkGraphicMixTextView> viewRef;

        public ImageRequestHandler(NetworkGraphicMixTextView view) {
            viewRef = new WeakReference<NetworkGraphicMixTextView>(view);
        }

        @Override
        public void onRequestStart(Request request) {

        }


        @Override
        public void onRequestProgress(Request request, int progress, int total) {

        }

        @Override
        public void onRequestFinish(Request request, Response response) {
            final NetworkGraphicMixTextView view = viewRef.get();
            // Drops the result for a collected view, a cancelled load, or a URL that is not in the
            // current list.
            if (view == null || view.isCanceled() || !view.imageUrls.contains(request.url())) {
                return;
            }

            // Marked finished before drawing, so the completion check below sees it.
            view.urlLoadStates.put(request.url(), 1);
            Bitmap bitmap = (Bitmap) ((ImageResponse) response).result();
            //网络获取的Bitmap获取getWidth(),getHeight()返回的可能是-1，此时用响应中的图片尺寸修正
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // When the bitmap reports -1 for a size, its mWidth and mHeight fields are overwritten
            // by reflection with the size from the response; if that fails, the exception is
            // printed and the bitmap is used as is.
            if(width == -1 || height == -1){
                int imageWidth = ((ImageResponse)response).imageWidth();
                int imageHeight = ((ImageResponse)response).imageHeight();
                Field widthField;
                Field heightField;
                try {
                    widthField = bitmap.getClass().getDeclaredField("mWidth");
                    heightField = bitmap.getClass().getDeclaredField("mHeight");
                    widthField.setAccessible(true);
                    heightField.setAccessible(true);
                    widthField.set(bitmap, imageWidth);
                    heightField.set(bitmap, imageHeight);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            // Cached so that a later setText with this URL gets the image synchronously.
            NetworkThumbView.memcache().put(request.url(), bitmap);

            int position = view.imageUrls.indexOf(request.url());
            Drawable drawable = new BitmapDrawable(view.getResources(), bitmap);
            // Lets the setText inside addLeftDrawable keep the load state instead of resetting it.
            view.suppressNextReset = true;
            view.addLeftDrawable(drawable, position);

            // Once the last pending URL is done, clearState ends the load and loading turns false.
            if (!view.urlLoadStates.containsValue(0)) {
                view.clearState();
            }
        }

        @Override
        public void onRequestFailed(Request request, Response response) {
            NetworkGraphicMixTextView view = viewRef.get();
            if (view == null || view.isCanceled() || !view.imageUrls.contains(request.url())) {
                return;
            }
            // A failure counts as finished so the load can still complete; no image is added for
            // it.
            view.urlLoadStates.put(request.url(), 1);
            if (!view.urlLoadStates.containsValue(0)) {
                view.clearState();
            }
        }
    }

    protected ImageService imageService() {
        // The "image" service is looked up once per view, under a lock shared by the whole class.
        synchronized (NetworkGraphicMixTextView.class) {
            if (this.imageService == null) {
                this.imageService = (ImageService) BNApplication.getInstance().getService("image");
            }
        }

        return this.imageService;
    }
}
