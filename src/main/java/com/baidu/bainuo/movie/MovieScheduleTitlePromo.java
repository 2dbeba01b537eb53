/*
 * Image view that, on receiving a bitmap, resizes its own width to keep the bitmap's aspect ratio
 * at a fixed height taken from a dimension resource, and then displays it. A null bitmap, a bitmap
 * with a non-positive dimension, or a view that has no layout params yet is displayed without
 * resizing.
 */
package com.baidu.bainuo.movie;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.baidu.bainuolib.widget.NetworkThumbView;
import com.alvatix.R;

public class MovieScheduleTitlePromo extends NetworkThumbView {

    public MovieScheduleTitlePromo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public void setImageBitmap(Bitmap bitmap) {

        if (bitmap == null) {
            super.setImageBitmap(bitmap);
        } else {
            int desireHeight = getResources().getDimensionPixelSize(
                    R.dimen.movie_schedule_title_promo_height);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            if (width <= 0 || height <= 0) {
                // Invalid bitmap size: set it without resizing the view.
                super.setImageBitmap(bitmap);
            } else {
                // Example: a desired height of 60 and a 300x100 bitmap give a scale of 0.6 and a
                // realWidth of 180. The int cast truncates any fraction.
                float widthScale = (float) desireHeight / height;

                int realWidth = (int) (width * widthScale);

                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                if (layoutParams == null) {
                    // No layout params yet: set the bitmap without resizing.
                    super.setImageBitmap(bitmap);
                } else {
                    layoutParams.width = realWidth;
                    // Only the width changes; the height stays as the layout set it.
                    // setLayoutParams requests a new layout so that the new width applies.
                    setLayoutParams(layoutParams);
                    super.setImageBitmap(bitmap);
                }

            }
        }
    }

}
