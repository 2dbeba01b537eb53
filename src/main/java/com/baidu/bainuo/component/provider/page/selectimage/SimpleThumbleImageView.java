/*
 * Thumbnail variant of SimpleLoadImageView: it decodes a center-cropped image sized to the view
 * and then corrects its EXIF rotation. A failed decode gives null.
 */
package com.baidu.bainuo.component.provider.page.selectimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.baidu.tuan.core.util.BDUtils;

public class SimpleThumbleImageView extends SimpleLoadImageView {

    public SimpleThumbleImageView(Context context) {
        super(context);
    }

    public SimpleThumbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleThumbleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected Bitmap decodeLoadImage(String path) {

        // Before layout the view reports zero size, so 80dp is used for that side instead.
        int width = getWidth() == 0 ? BDUtils.dip2px(getContext(), 80.0f) : getWidth();
        int height = getHeight() == 0 ? BDUtils.dip2px(getContext(), 80.0f) : getHeight();
        Bitmap bitmap = BitmapUtils.decodeThumbnail(path, width, height);
        bitmap = BitmapUtils.correctOrientation(bitmap, path);
        return bitmap;
    }

}
