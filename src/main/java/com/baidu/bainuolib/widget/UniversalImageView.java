/*
 * ImageView that loads a URL with Picasso, optionally sized to its own laid-out bounds, with
 * placeholder, error image and cache policy read from XML attributes. While loading it forces
 * CENTER_INSIDE, and the Picasso callback restores the caller's scale type on success or error. If
 * sizing is on and the view has no size yet, load() marks the request pending and onLayout() runs
 * it.
 */
package com.baidu.bainuolib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.bainuolib.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class UniversalImageView extends ImageView {

    private String url;
    /**
     * Scale type chosen by the caller or XML, restored after each load.
     */
    private ScaleType originalScaleType;

    /**
     * Set while applyImage() changes the scale type itself, so that change isn't recorded as the
     * caller's choice.
     */
    private boolean settingScaleType;
    private boolean pendingLoad;

    private int placeholderRes;
    private int errorRes;
    /**
     * One of the CACHE_POLICY_* values from the cachePolicy attribute. Values the switch doesn't
     * match behave like the default.
     */
    private int cachePolicy = CACHE_POLICY_DEFAULT;
    private boolean fitSize = true;

    private static final int CACHE_POLICY_DEFAULT = 0;
    private static final int CACHE_POLICY_NO_MEM = 1;
    private static final int CACHE_POLICY_NO_DISK = 2;
    /**
     * -1 skips both memory and disk storage, 1 skips only the memory cache, and 2 skips only the
     * disk cache.
     */
    private static final int CACHE_POLICY_NO_ALL = -1;

    public UniversalImageView(Context context) {
        super(context);
        initAttributes(null);
    }

    public UniversalImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public UniversalImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.UniversalImageView);

            placeholderRes = array.getResourceId(
                    R.styleable.UniversalImageView_placeholder, placeholderRes);
            errorRes = array.getResourceId(
                    R.styleable.UniversalImageView_error, errorRes);
            cachePolicy = array.getInt(
                    R.styleable.UniversalImageView_cachePolicy, cachePolicy);
            fitSize = array.getBoolean(
                    R.styleable.UniversalImageView_fitSize, fitSize);

            array.recycle();
        }

        // Captured after the attributes are read, so the scale type from XML is the one restored
        // after loads.
        originalScaleType = getScaleType();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(scaleType);
        if (!settingScaleType) {
            originalScaleType = scaleType;
        }
    }

    /**
     * With fitSize off, the load starts now. With it on, the load waits until at least one
     * dimension is non-zero. Only the latest url is used, because the field is overwritten.
     */
    public void load(String url) {
        this.url = url;
        if (!fitSize) {
            applyImage();
        } else if (getWidth() > 0 || getHeight() > 0) {
            applyImage();
        } else {
            pendingLoad = true;
        }
    }

    private Callback loadCallback = new Callback() {
        @Override
        public void onSuccess() {
            setScaleType(originalScaleType);
        }

        @Override
        public void onError() {
            setScaleType(originalScaleType);
        }
    };

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs a deferred load on the next layout, even if that layout still has zero size; in
        // that case no resize is applied.
        if (pendingLoad) {
            applyImage();
            pendingLoad = false;
        }
    }

    private void applyImage() {
        settingScaleType = true;
        setScaleType(ScaleType.CENTER_INSIDE);
        settingScaleType = false;

        // A null or blank url cancels any pending Picasso request for this view and shows the
        // error image if one is set. No callback fires, so the scale type stays CENTER_INSIDE.
        if (url == null || url.trim().length() == 0) {
            Picasso.with(getContext()).cancelRequest(this);
            if (errorRes != 0) {
                setImageResource(errorRes);
            }
            return;
        }

        RequestCreator requestCreator = Picasso.with(getContext()).load(url);
        // Resizes to the current bounds and centers inside them; e.g. a 200x100 view asks Picasso
        // for an image that fits 200x100.
        if (fitSize && (getWidth() > 0 || getHeight() > 0)) {
            requestCreator.resize(getWidth(), getHeight()).centerInside();
        }

        if (placeholderRes != 0) {
            requestCreator.placeholder(placeholderRes);
        }
        if (errorRes != 0) {
            requestCreator.error(errorRes);
        }

        switch (cachePolicy) {
            case CACHE_POLICY_NO_MEM:
                requestCreator.memoryPolicy(MemoryPolicy.NO_STORE);
                break;

            case CACHE_POLICY_NO_DISK:
                requestCreator.networkPolicy(NetworkPolicy.NO_STORE);
                break;

            case CACHE_POLICY_NO_ALL:
                requestCreator.memoryPolicy(MemoryPolicy.NO_STORE);
                requestCreator.networkPolicy(NetworkPolicy.NO_STORE);
                break;
        }

        // The shared callback restores originalScaleType once Picasso reports success or error.
        requestCreator.into(this, loadCallback);
    }

}
