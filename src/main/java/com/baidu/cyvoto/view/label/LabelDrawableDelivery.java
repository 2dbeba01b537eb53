/*
 * Hands out label drawables, sharing one instance for each set of equal labels while any view
 * still holds it. Each delivery builds a candidate drawable and uses it as the lookup key in the
 * weak map. A live match is restarted and returned; otherwise the candidate is stored and returned
 * unstarted. The singleton and its LabelConstant are built from the first context passed in.
 */
package com.baidu.cyvoto.view.label;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class LabelDrawableDelivery {
    final LabelConstant labelConstant;
    private static LabelDrawableDelivery sInstance = null;
    /**
     * Lookups go through the drawables' equals and hashCode. The value refers to its key weakly
     * too, so an entry goes once no view holds its drawable.
     */
    public WeakHashMap<LabelDrawable, WeakReference<LabelDrawable>> labelDrawableWeakHashMap = new WeakHashMap<>();

    /**
     * Synchronized so concurrent first calls create only one instance and one shared cache.
     */
    public static synchronized LabelDrawableDelivery getsInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LabelDrawableDelivery(context);
        }
        return sInstance;
    }

    private LabelDrawableDelivery(Context context) {
        labelConstant = new LabelConstant(context);
    }

    /**
     * The new drawable acts as the lookup key and is thrown away when an equal live one exists.
     */
    public LabelDrawable deliveryImageLabel(Resources resources, int backgroundId, int width, int height) {
        LabelDrawable imageLabel = new ImageLabelDrawable(labelConstant, backgroundId, width, height);
        LabelDrawable ret;
        WeakReference<LabelDrawable> kept = labelDrawableWeakHashMap.get(imageLabel);
        ret = kept == null ? null : kept.get();
        if (ret != null) {
            Log.d("Time","reuse a ImageLabelDrawable");
            // A reused drawable is started again here so its bitmap is reloaded if the cache
            // dropped it.
            ret.start(resources);
        } else {
            ret = imageLabel;
            // A newly registered drawable is not started here; LabelsView.preLoad starts it.
            labelDrawableWeakHashMap.put(ret, new WeakReference<>(ret));
        }
        return ret;
    }

    public LabelDrawable deliveryMixLabel(Resources resources, int backgroundId, String text, int minWidth) {
        LabelDrawable mixLabel = new MixLabelDrawable(labelConstant, text, backgroundId, minWidth, labelConstant.textSize);
        LabelDrawable ret;
                WeakReference<LabelDrawable> kept = labelDrawableWeakHashMap.get(mixLabel);
                ret = kept == null ? null : kept.get();
                if (ret != null) {
                    Log.d("Time","reuse a MixLabelDrawable");
                    ret.start(resources);
                } else {
                    ret = mixLabel;
                    labelDrawableWeakHashMap.put(ret, new WeakReference<>(ret));
                }
        return ret;
    }

    /**
     * Same as the overload above, but uses the given text size instead of the constant's default.
     */
    public LabelDrawable deliveryMixLabel(Resources resources, int backgroundId, String text, int minWidth,float textSize) {
        LabelDrawable mixLabel = new MixLabelDrawable(labelConstant, text, backgroundId, minWidth, textSize);
        LabelDrawable ret ;
        WeakReference<LabelDrawable> kept = labelDrawableWeakHashMap.get(mixLabel);
        ret = kept == null ? null : kept.get();
        if (ret != null) {
            Log.d("Time","reuse a MixLabelDrawable");
            ret.start(resources);
        } else {
            ret = mixLabel;
            labelDrawableWeakHashMap.put(ret, new WeakReference<>(ret));
        }
        return ret;
    }
}
