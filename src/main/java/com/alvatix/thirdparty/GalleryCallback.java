package com.alvatix.thirdparty;

/**
 * What a deal detail page gets from the gallery that holds it.
 */
public interface GalleryCallback {
}
