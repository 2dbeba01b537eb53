/*
 * Shows a price with a unit string from resources in front of it, and draws that unit at its own
 * absolute pixel size from a dimension resource. Each setText call outside the layout editor first
 * runs resetLoad. resetLoad aborts any in-flight image request through cancelLoad and then clears
 * the request, handler, url and flags through clearRequest.
 */
package com.baidu.cyvoto.home.widget;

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

public class DynamicPriceTextView extends TextView {
    private ImageService imageService;
    private ImageRequest imageRequest;
    private RequestHandler<Request, Response> handler;
    private String url;
    /**
     * Field initializers run only after the superclass constructor returns, so a setText call made
     * during super(...) would see loading as null. cancelLoad and clearRequest test it before use
     * for that reason.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    private boolean pending = false;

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
        // isInEditMode is true inside layout editor previews, and the reset is skipped there.
        if (!isInEditMode()) {
            resetLoad();
        }

        String priceUnit = getResources().getString(R.string.groupon_price_unit);
        // Example: with a one-character unit and text "88", the spannable holds 3 characters and
        // the span below covers index 0 only.
        SpannableString spannableString = new SpannableString(priceUnit + text);
        // SPAN_INCLUSIVE_EXCLUSIVE gives the unit size to characters later inserted at index 0,
        // but not to those inserted right after the unit.
        spannableString.setSpan(
                new AbsoluteSizeSpan(
                        getResources().
                                getDimensionPixelSize(
                                        R.dimen.groupon_listitem_dynamiclabel_unit_fontsize)),
                0,
                priceUnit.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        super.setText(spannableString, type);
    }


    private void resetLoad() {
        // The order matters: cancelLoad can abort only while imageRequest and handler are still
        // set, and clearRequest nulls them.
        cancelLoad();
        clearRequest();
    }

    public void cancelLoad() {
        if (null != imageRequest && null != handler) {
            imageService.abort(imageRequest, handler, true);
        }
        if (null != loading) {
            // Inside resetLoad this true is overwritten by clearRequest straight away; only a
            // direct cancelLoad call leaves it set.
            loading.set(true);
        }
        pending = false;
    }

    private void clearRequest() {
        imageRequest = null;
        handler = null;
        if (null != loading) {
            loading.set(false);
        }
        pending = false;
        url = null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void setBackground(Drawable background) {
        // setBackground exists only from API 16, so older devices fall back to the deprecated
        // setBackgroundDrawable. @TargetApi keeps lint from flagging the newer call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            super.setBackgroundDrawable(background);
        } else {
            super.setBackground(background);
        }
    }
}
