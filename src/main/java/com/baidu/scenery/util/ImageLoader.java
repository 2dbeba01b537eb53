/*
 * Loads URL images into views with Picasso, using one drawable as both placeholder and error
 * image. Each request is tagged with its Context, so cancel stops every load for that Context.
 */
package com.baidu.scenery.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageLoader {

    public static void load(Context context, ImageView view, String url, int drawableId) {
        Picasso.with(context)
                .load(url)
                .placeholder(drawableId)
                .error(drawableId)
                .tag(context)
                .into(view);
    }

    public static void cancel(Context context) {
        Picasso.with(context).cancelTag(context);
    }
}
