package com.alvatix.activity;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Hears the loading of a branch page's nearby deal images; the loader's defaults (the image
 * shown in its view once loaded) are all it needs.
 */
final class DealListCallback extends SimpleImageLoadingListener {
}
