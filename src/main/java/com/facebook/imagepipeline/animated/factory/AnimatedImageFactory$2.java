/*
 * Compositor callback that ignores intermediate frames and serves cached frames from a captured
 * list of bitmap references.
 */
package com.facebook.imagepipeline.animated.factory;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.animated.impl.AnimatedImageCompositor;

import java.util.List;

class AnimatedImageFactory$2 implements AnimatedImageCompositor.Callback {
    final AnimatedImageFactory this$0;
    final List val$bitmaps;

    AnimatedImageFactory$2(AnimatedImageFactory animatedImageFactory, List list) {
        this$0 = animatedImageFactory;
        val$bitmaps = list;
    }

    @Override
    public void onIntermediateResult(int i, Bitmap bitmap) {
    }

    @Override
    public CloseableReference getCachedBitmap(int i) {
        // Returns a fresh clone, or null for a null entry. The caller owns the clone and must
        // close it; the list keeps its own reference.
        return CloseableReference.cloneOrNull((CloseableReference) val$bitmaps.get(i));
    }
}
