/*
 * Callbacks for the three choices AlbumSourceDialog offers: capture, gallery and cancel.
 */
package com.baidu.bainuo.component.provider.page.selectimage;

public interface ImageSourceListener {
    public void onCapture();

    public void onGallery();

    public void onCancel();
}
