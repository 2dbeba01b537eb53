/*
 * Abstract ImageView that shows an image named by a URL string. It loads http/https URLs through
 * the application's image service and treats any other string as a local file path, decoded on an
 * AsyncTask. Loading follows the window lifecycle: attaching or becoming visible calls require(),
 * detaching or hiding calls discard(), and setImage() discards and then requires when the URL
 * changes. Every completion path checks the boxed loaded flag and the current imageRequest or
 * loadTask, so results for a superseded load are dropped. Placeholder resources mark the empty,
 * loading and error states, and a static wifi-only setting can limit network loads to the cache.
 */
package com.baidu.bainuolib.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.cyvoto.component.servicebridge.shared.SharedPreferenceManager;
import com.baidu.bainuolib.R;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.Response;
import com.baidu.tuan.core.dataservice.image.ImageService;
import com.baidu.tuan.core.dataservice.image.impl.ImageRequest;
import com.baidu.tuan.core.dataservice.image.impl.ImageResponse;
import com.baidu.tuan.core.util.Log;

public abstract class NetworkImageView extends ImageView implements RequestHandler<Request, Response> {

    /**
     * Receives load events. Start and progress come only from network requests, while finish and
     * failure also fire for local file loads.
     */
    public interface LoadListener {

        void onLoadStart();

        void onLoadProgress(int current, int total);

        void onLoadFinish();

        void onLoadFailed();
    }

    /**
     * Receives the decoded bitmap's pixel width and height. Network results report them before the
     * image is shown; local files report them after.
     */
    public interface ParseBitmapRangeCallback {
        void range(int width, int height);
    }

    /**
     * Cached wifi-only preference shared by all instances. -1 means not yet read, 0 means images
     * load only on wifi, and 1 means no restriction. cacheOnly() fills it lazily and
     * setImageShowOnlyInWifi() updates it.
     */
    private static int showOnlyWifiMode = -1;
    protected String url;
    /**
     * Three-state load marker. null means no load has started for the current url, FALSE means a
     * request or task is in flight, and TRUE means done (image, error or empty placeholder shown).
     * Completion handlers act only while it is FALSE.
     */
    protected Boolean loaded;
    protected boolean attached;
    protected ImageRequest imageRequest;
    protected LoadListener loadListener;
    /**
     * Selects the request type passed to ImageRequest in buildImageRequest().
     */
    public boolean isPhoto;
    // load the image even before the view is attached to a window
    public boolean requireBeforeAttach;
    protected boolean showingPlaceholder;
    /**
     * savedScaleType is captured from the view the first time a placeholder is shown, and it is
     * reapplied before each later placeholder or image.
     */
    protected boolean scaleTypeSaved;
    protected ImageView.ScaleType savedScaleType;
    /**
     * Drawable ids for the null-url, in-progress and failed states. The loading one is also the
     * start image of the fade-in.
     */
    public int placeholderEmpty;
    public int placeholderLoading;
    public int placeholderError;

    /**
     * Sets the URL without touching loaded or starting a load. The next require() uses it only if
     * loaded is null.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setPlaceholderEmpty(int placeholderEmpty) {
        this.placeholderEmpty = placeholderEmpty;
    }

    public void setPlaceholderLoading(int placeholderLoading) {
        this.placeholderLoading = placeholderLoading;
    }

    public void setPlaceholderError(int placeholderError) {
        this.placeholderError = placeholderError;
    }

    /**
     * The local-file decode currently running. onPostExecute compares against it, so a task that
     * discard() has replaced or cleared leaves the view alone.
     */
    protected Task loadTask;

    class Task extends AsyncTask<Void, Void, Bitmap> {
        Toast toast;

        @Override
        protected Bitmap doInBackground(Void... params) {
            return decodeLoadImage(url);
        }

        protected void showToast(String text) {
            if (toast == null) {
                toast = Toast.makeText(getContext(), text, Toast.LENGTH_LONG);
            } else {
                toast.setText(text);
            }

            toast.show();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result == null) {
                // Both branches act only while the view is still waiting and this task is still
                // the current one; otherwise the result is dropped.
                if (Boolean.FALSE == loaded  && loadTask == this) {
                    setPlaceHolder(placeholderError);
                    loaded = Boolean.TRUE;
                    loadTask = null;
                    if (loadListener != null) {
                        loadListener.onLoadFailed();
                    }
                }
            } else if (Boolean.FALSE == loaded  && loadTask == this) {
                setImageBitmap(result);
                loaded = Boolean.TRUE;
                loadTask = null;
                if (loadListener != null) {
                    loadListener.onLoadFinish();
                }
                if (rangeCallback != null) {
                    rangeCallback.range(result.getWidth(), result.getHeight());
                }
            }
        }
    };

    public NetworkImageView(Context context) {
        this(context, null);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Reads the optional XML attributes. Each placeholder falls back to the overridable
        // default*ResourceId() methods.
        TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.NetworkImageView);
        requireBeforeAttach = styled.getBoolean(R.styleable.NetworkImageView_requireBeforeAttach, false);
        placeholderEmpty = styled.getResourceId(R.styleable.NetworkImageView_placeholderEmpty, defaultEmptyResourceId());
        placeholderLoading = styled.getResourceId(R.styleable.NetworkImageView_placeholderLoading, defaultLoadingResourceId());
        placeholderError = styled.getResourceId(R.styleable.NetworkImageView_placeholderError, defaultErrorResourceId());
        styled.recycle();
    }

    /**
     * Subclasses override these three methods to change the placeholders used when no XML
     * attribute is set. All three return the same drawable here.
     */
    protected int defaultEmptyResourceId() {
        return R.drawable.bg_icon_default;
    }

    protected int defaultLoadingResourceId() {
        return R.drawable.bg_icon_default;
    }

    protected int defaultErrorResourceId() {
        return R.drawable.bg_icon_default;
    }

    /**
     * Shows a caller-supplied bitmap with the cross-fade and marks it loaded, so require() won't
     * start a load and any in-flight result is ignored. The fixed url string makes a later
     * setImage() with a real URL count as a change.
     */
    public void setLocalBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
        url = "local_bitmap";
        loaded = Boolean.TRUE;
    }

    /**
     * Reapplies the saved scale type only when switching from an image to a placeholder, capturing
     * it first if it was never saved. It then shows the resource.
     */
    public void setPlaceHolder(int resourceId) {
        if (!showingPlaceholder) {
            if (!scaleTypeSaved) {
                savedScaleType = getScaleType();
                scaleTypeSaved = true;
            }
            setScaleType(savedScaleType);
        }
        showingPlaceholder = true;
        setImageResource(resourceId);
    }

    /**
     * Reapplies the saved scale type if one was captured and clears the placeholder flag. With
     * fadein, the loading placeholder and the bitmap are wrapped in a CrossFadeDrawable and shown
     * through setDrawable as a non-placeholder; without it, the bitmap is set directly.
     */
    public void setImageBitmap(Bitmap bitmap, boolean fadein) {
        if (scaleTypeSaved) {
            setScaleType(savedScaleType);
        }
        showingPlaceholder = false;
        if (fadein) {
            Resources resources = getResources();
            CrossFadeDrawable crossFadeDrawable = new CrossFadeDrawable(resources,
                    resources.getDrawable(placeholderLoading), bitmap);
            setDrawable(crossFadeDrawable, false);
        } else {
            super.setImageBitmap(bitmap);
        }
    }

    /**
     * The plain setter always fades in, so Task results and setLocalBitmap() animate.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap, true);
    }

    /**
     * Shows any drawable either as a placeholder or as an image, and adjusts the scale type only
     * when that role changes. A placeholder AnimationDrawable is started, and a TransitionDrawable
     * gets a 300 ms transition.
     */
    public void setDrawable(Drawable drawable, boolean isPlaceHolder) {
        if (showingPlaceholder != isPlaceHolder) {
            if (isPlaceHolder) {
                if (!scaleTypeSaved) {
                    savedScaleType = getScaleType();
                    scaleTypeSaved = true;
                }
                setScaleType(savedScaleType);
            } else if (scaleTypeSaved) {
                setScaleType(savedScaleType);
            }
        }
        showingPlaceholder = isPlaceHolder;
        setImageDrawable(drawable);
        if (isPlaceHolder && (drawable instanceof AnimationDrawable)) {
            ((AnimationDrawable) drawable).start();
        } else if (drawable instanceof TransitionDrawable) {
            ((TransitionDrawable) drawable).startTransition(300);
        }
    }

    private ImageService imageService;

    /**
     * Looks up the application's "image" service on first use. A second null check under a
     * class-wide lock makes concurrent first calls fetch it once.
     */
    protected ImageService imageService() {
        if (imageService == null) {
            synchronized (NetworkImageView.class) {
                if (imageService == null) {
                    imageService = (ImageService) BDApplication.instance().getService("image");
                }
            }
        }
        return imageService;
    }

    // onAttachedToWindow()
    protected boolean require() {
        // Acts only when attached or when requireBeforeAttach is set. A null url shows the empty
        // placeholder and counts as loaded. Otherwise a load starts only when loaded is null, so
        // repeated attach or visibility events don't restart it. Returns true if it changed state.
        boolean require = false;
        if (attached || requireBeforeAttach) {
            if (url == null) {
                setPlaceHolder(placeholderEmpty);
                loaded = Boolean.TRUE;
                require = true;
            } else if (url != null) {
                if (loaded == null) {
                    setPlaceHolder(placeholderLoading);
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        imageRequest = buildImageRequest();
                        imageService().exec(imageRequest, this);
                    } else {
                        loadLocalImage();
                    }
                    // Marks the load as in flight so the completion handlers and discard()
                    // recognise it.
                    loaded = Boolean.FALSE;
                    require = true;
                }
            }
        }
        return require;
    }

    /**
     * Replaces loadTask, so only this task's result will be accepted.
     */
    protected void loadLocalImage() {
        loadTask = new Task();
        loadTask.execute();
    }

    protected ImageRequest buildImageRequest() {
        // Passes the request type chosen by isPhoto and the cache-only flag from cacheOnly().
        return new ImageRequest(url, isPhoto ? 2 : 1, cacheOnly());
    }

    /**
     * Persists the preference and updates the shared cached mode only if the commit succeeds. A
     * failed write leaves the old value in effect for new requests.
     */
    public static void setImageShowOnlyInWifi(boolean onlyInWifi) {
        SharedPreferences sp = SharedPreferenceManager.getDefaultSharedPreferences(BDApplication.instance());
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("SHOWIPHOTOONLYWIFI", onlyInWifi);
        if (editor.commit()) {
            showOnlyWifiMode = onlyInWifi ? 0 : 1;
        }
    }

    // when set, the wifi-only setting is ignored for this view
    private boolean ignoreWifi = false;

    /**
     * Returns true (cache only) when wifi-only mode is on (mode 0), this view doesn't ignore it,
     * and wifi is neither connected nor connecting. Every other case returns false. The preference
     * is read from SharedPreferences only while the mode is still -1.
     */
    protected boolean cacheOnly() {

        boolean cacheOnly = false;
        if (showOnlyWifiMode == -1) {
            SharedPreferences sp = SharedPreferenceManager.getDefaultSharedPreferences(BDApplication.instance());
            boolean wifiMode = sp.getBoolean("SHOWIPHOTOONLYWIFI", false);
            showOnlyWifiMode = wifiMode ? 0 : 1;
        }

        if (!ignoreWifi && showOnlyWifiMode != 1) {
            ConnectivityManager conn = (ConnectivityManager) BDApplication.instance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean hasWifi = wifiNetInfo != null &&
                    (wifiNetInfo.getState() == NetworkInfo.State.CONNECTED ||
                            wifiNetInfo.getState() == NetworkInfo.State.CONNECTING) ? true : false;

            if (!hasWifi) {
                return true;
            }
        }
        return cacheOnly;
    }

    /**
     * 忽略此Image在wifi环境下的设置,只有显式调用时才生效
     */
    public void ignoreShowOnlyInWifi(boolean ignoreWifi) {
        this.ignoreWifi = ignoreWifi;
    }

    // onDetachedFromWindow()
    protected boolean discard() {
        // Acts only on an in-flight load: it aborts the network request or cancels the file task,
        // then resets loaded to null so the next require() starts over. Returns true if a load was
        // cancelled. Finished or never-started loads are left alone, so a shown image survives
        // detaching.
        boolean discard = false;
        if (url != null && Boolean.FALSE == loaded) {
            discard = true;
            if (url.startsWith("http://") || url.startsWith("https://")) {
                if (imageRequest != null) {
                    imageService().abort(imageRequest, this, true);
                    imageRequest = null;
                }
            } else {
                if (loadTask != null) {
                    loadTask.cancel(true);
                    loadTask = null;
                }
            }
            loaded = null;
        }
        return discard;
    }

    public void setImage(String url) {
        // An empty string is treated as null, so it leads to the empty placeholder.
        if (url != null && url.length() == 0) {
            url = null;
        }

        // Proceeds only when the URL actually changes. For example, "a"->"a" and null->null do
        // nothing, while "a"->null and null->"a" reload.
        if ((url != null || this.url != null) && (url == null || !url.equals(this.url))) {
            discard();
            loaded = null;
            this.url = url;
            require();
            // loaded is still null when require() did nothing (view detached and
            // requireBeforeAttach off). In that case the old image is cleared rather than left on
            // screen under the new URL.
            if (loaded == null) {
                setImageDrawable(null);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        require();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        discard();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Hiding the window is treated like detaching, so an in-flight load is cancelled and
        // restarted once the window is visible again.
        if (visibility == View.VISIBLE) {
            attached = true;
            require();
        } else {
            attached = false;
            discard();
        }
    }

    @Override
    public void onRequestStart(Request request) {
        if (loadListener != null) {
            loadListener.onLoadStart();
        }
    }

    @Override
    public void onRequestProgress(Request request, int current, int total) {
        if (loadListener != null) {
            loadListener.onLoadProgress(current, total);
        }
    }

    @Override
    public void onRequestFinish(Request request, Response response) {
        // Ignores responses for requests that were replaced or aborted, and any that arrive after
        // the view was marked loaded.
        if (Boolean.FALSE == loaded && request == imageRequest) {
            processResult(response);
            loaded = Boolean.TRUE;
            imageRequest = null;
            if (loadListener != null) {
                loadListener.onLoadFinish();
            }
        }
    }

    protected void processResult(Response response) {
        // When the result is not a Bitmap, nothing is drawn and the loading placeholder stays;
        // onRequestFinish still marks the load finished.
        if (response.result() != null && response.result() instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) response.result();
            if (rangeCallback != null) {
                rangeCallback.range(bitmap.getWidth(), bitmap.getHeight());
            }
            // Cache hits are shown at once; only freshly downloaded images cross-fade.
            setImageBitmap(bitmap, !((ImageResponse) response).isCache());
        }
    }

    @Override
    public void onRequestFailed(Request request, Response response) {
        // Uses the same guard as onRequestFinish. On a live failure, the error placeholder
        // replaces the loading one.
        if (Boolean.FALSE == loaded && request == imageRequest) {
            setPlaceHolder(placeholderError);
            loaded = true;
            imageRequest = null;
            if (loadListener != null) {
                loadListener.onLoadFailed();
            }
        }
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    protected ParseBitmapRangeCallback rangeCallback;

    public void setRangeCallback(ParseBitmapRangeCallback callback) {
        this.rangeCallback = callback;
    }

    /**
     * Decodes a local file scaled down toward screen size. The first pass reads only the bounds,
     * and the sample size averages the integer image-to-screen ratios of height and width. For
     * example, a 2160x3840 image on a 1080x1920 screen gives (2+2)/2 = 2, while anything smaller
     * than the screen gives 0, which is clamped to 1.
     */
    protected Bitmap decodeLoadImage(String path) {
        Bitmap bitmap = null;
        int scale;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opt);
            // Needs the view's context to be an Activity. Any exception in this first pass,
            // including a failed cast, returns null, which the task shows as an error.
            WindowManager wm = ((Activity) getContext()).getWindowManager();
            int h = wm.getDefaultDisplay().getHeight();
            int w = wm.getDefaultDisplay().getWidth();
            int ss = (opt.outHeight / h + opt.outWidth / w) / 2;
            scale = ss > 0 ? ss : 1;

        } catch (Exception ex) {
            return bitmap;
        }

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            options.inPreferredConfig = getInPreferredConfig();
            options.inDither = true;
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            System.gc();
            Log.e("network_image", "out of memery", e);
        } catch (Exception e) {
            // ignore
        }
        return bitmap;
    }

    /**
     * Decode config for local files. The RGB_565 default uses two bytes per pixel and has no
     * alpha.
     */
    private Bitmap.Config inPreferredConfig = Bitmap.Config.RGB_565;

    public Bitmap.Config getInPreferredConfig() {
        return inPreferredConfig;
    }

    public void setInPreferredConfig(Bitmap.Config inPreferredConfig) {
        this.inPreferredConfig = inPreferredConfig;
    }
}
