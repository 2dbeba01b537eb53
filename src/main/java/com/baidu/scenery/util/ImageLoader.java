package com.baidu.scenery.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageLoader {

    /**
     * The same drawable is passed to both calls, and the context is passed once more after them.
     */
    public static void load(Context context, ImageView view, String url, int drawableId) {
        Picasso.eY(context)
                .vy(url)
                .oO(drawableId)
                .oP(drawableId)
                .cU(context)
                .h(view);
    }

    /**
     * Cancels only requests whose tag is this same context object.
     */
    public static void cancel(Context context) {
        Picasso.eY(context).cancelTag(context);
    }
}
