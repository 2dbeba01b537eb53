/*
 * Shows a price with a currency icon string from resources in front, drawn at its own absolute
 * font size. Every setText call first cancels any pending image load and clears the load state,
 * then builds the spanned text. setBackground uses the older API below Jelly Bean.
 */
package com.baidu.cyvoto.tuandetail;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.Response;
import com.baidu.tuan.core.dataservice.image.ImageService;
import com.baidu.tuan.core.dataservice.image.impl.ImageRequest;
import com.alvatix.R;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 价格前带人民币符号的TextView.
 */
public class DynamicPriceTextView extends TextView {

    private RequestHandler<Request, Response> handler;

    private ImageRequest imageRequest;

    private AtomicBoolean cancelled = new AtomicBoolean(false);

    private ImageService imageService;

    private boolean loadInProgress = false;

    private String url;

    public DynamicPriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicPriceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Cancellation is skipped while the view renders in the layout editor.
        if (!isInEditMode()) {
            cancelAndReset();
        }
        String icon = getResources().getString(R.string.tuan_detial_rmb_icon);
        // For a one-character icon and the text 25, the span below covers index 0 only, so 25
        // keeps the view's normal text size.
        SpannableString ss = new SpannableString(icon + text);
        AbsoluteSizeSpan unitSpan = new AbsoluteSizeSpan(
                getResources().getDimensionPixelSize(R.dimen.tuan_detail_dynamiclabel_unit_fontsize)
        );
        // INCLUSIVE_EXCLUSIVE makes text inserted at the very start take the unit size, while text
        // typed after the icon does not.
        ss.setSpan(unitSpan, 0, icon.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        super.setText(ss, type);
    }

    private void cancelAndReset() {
        // cancelLoad must run first, because it needs imageRequest and handler still set in order
        // to abort, and clearRequestState nulls them.
        cancelLoad();
        clearRequestState();
    }

    /**
     * Aborts the request only when both the request and its handler exist, then marks the load
     * cancelled and no longer in progress.
     */
    public void cancelLoad() {
        if (null != imageRequest && null != handler) {
            imageService.abort(imageRequest, handler, true);
        }

        // setText may run from the super constructor, before field initializers
        if (null != cancelled) {
            cancelled.set(true);
        }
        loadInProgress = false;
    }

    private void clearRequestState() {
        imageRequest = null;
        handler = null;
        if (null != cancelled) {
            // After a reset cancelled ends up false, so it reads true only between cancelLoad and
            // the next clear.
            cancelled.set(false);
        }
        loadInProgress = false;
        url = null;
    }

    @TargetApi(16)
    @Override
    public void setBackground(Drawable background) {
        // setBackground only exists from API 16, so older devices go through
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(background);
        } else {
            super.setBackground(background);
        }
    }
}
