/*
 * A network thumbnail view that shows its placeholder centered without scaling and switches to
 * center-crop once the real bitmap arrives. Every constructor starts in the placeholder scale
 * type. setPlaceHolder and setImageBitmap store the crop type in the inherited savedScaleType
 * state and set showingPlaceholder. onRequestFinish applies the crop type before it sets the
 * bitmap. Bitmaps from both the request path and the decode path are put in the memory cache under
 * their URL.
 */
package com.baidu.cyvoto.nativehome.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.bainuolib.widget.NetworkThumbView;
import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.Response;

/**
 * 自动适配尺寸的背景类型view.
 * <p/>
 * 处于loading阶段时居中显示占位图，加载完图片后使用居中切割的方式.
 * BgAutoNetworkThumbView.
 */
public class BgAutoNetworkThumbView extends NetworkThumbView {
    /**
     * Static, so every instance shares the same placeholder scale type.
     */
    private static ImageView.ScaleType placeholderScaleType = ImageView.ScaleType.CENTER;
    private ImageView.ScaleType loadedScaleType = ImageView.ScaleType.CENTER_CROP;

    public BgAutoNetworkThumbView(Context context) {
        super(context);
        setScaleType(placeholderScaleType);
    }

    public BgAutoNetworkThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(placeholderScaleType);
    }

    public BgAutoNetworkThumbView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(placeholderScaleType);
    }

    @Override
    public void setPlaceHolder(int resId) {
        // The crop type, not the placeholder type, is stored as the saved scale type even while
        // the placeholder shows.
        savedScaleType = loadedScaleType;
        scaleTypeSaved = true;
        showingPlaceholder = true;

        setScaleType(placeholderScaleType);
        super.setImageResource(resId);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap, boolean makeGray) {
        savedScaleType = loadedScaleType;
        scaleTypeSaved = true;
        showingPlaceholder = false;

        // makeGray is ignored; the bitmap is always passed on with false.
        super.setImageBitmap(bitmap, false);
    }

    @Override
    public void onRequestFinish(final Request request, final Response response) {
        // Only the first response for the request still in flight is used; a stale or repeated
        // response leaves the view unchanged.
        if (Boolean.FALSE == loaded && request == imageRequest) {
            final Bitmap result = (Bitmap) response.result();
            memcache().put(request.url(), result);


            // The scale type is set before the bitmap so the first draw of the loaded image
            // already uses center-crop.
            setScaleType(loadedScaleType);
            setImageBitmap(result, false);

            loaded = Boolean.TRUE;
            imageRequest = null;
        }
    }
    @Override
    protected Bitmap decodeLoadImage(String url) {
        Bitmap bmp= super.decodeLoadImage(url);
        memcache().put(url, bmp);
        return bmp;
    }
}
