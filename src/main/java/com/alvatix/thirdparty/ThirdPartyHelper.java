package com.alvatix.thirdparty;

/**
 * The gallery's helper that the detail pager hands to each detail page as its gallery callback.
 */
public interface ThirdPartyHelper extends GalleryCallback {
}
