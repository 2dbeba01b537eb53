/*
 * Decodes the avatar through the parent loader, then returns a copy that is at least as wide and
 * as tall as the screen.
 */
package com.baidu.cyvoto.actionprovider.accountprovider.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;

import com.baidu.bainuo.component.provider.page.selectimage.SimpleLoadImageView;

/**
 * Description: 头像图片，加载后按不小于屏幕的尺寸生成缩略图。
 */
public class AvatarImageView extends SimpleLoadImageView {

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected Bitmap decodeLoadImage(String localUrl) {
        Bitmap bitmap = super.decodeLoadImage(localUrl);
        // 宽高不小于屏幕尺寸
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            int screenWidth = ScreenUtils2.getScreenWidth(this.getContext());
            int screenHeight = ScreenUtils2.getScreenHeight(this.getContext());

            // Each side is raised to the screen size independently: a 720x480 image on a 1080x1920
            // screen targets 1080x1920, while a 2000x3000 image keeps its own size.
            if (width < screenWidth) {
                width = screenWidth;
            }

            if (height < screenHeight) {
                height = screenHeight;
            }
            // extractThumbnail scales and centre-crops to the target size, and
            // OPTIONS_RECYCLE_INPUT recycles the decoded bitmap, so only the returned one may be
            // used.
            return ThumbnailUtils.extractThumbnail(bitmap, width, height,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } else {
            return bitmap;
        }
    }
}
