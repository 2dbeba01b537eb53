/*
 * Shows a downloaded image inside a QR dialog, scaling each non-null bitmap to a fixed width with
 * its aspect ratio kept and recycling the original when a new copy was made. A bitmap that arrives
 * after the activity is gone or the dialog has closed is ignored.
 */
package com.baidu.cyvoto.QRCode.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.bainuolib.widget.NetworkPhotoView;

public class QRDialogPhotoView extends NetworkPhotoView {
    Activity activity;
    int width;
    Dialog dialog;

    public QRDialogPhotoView(Activity activity, Dialog dialog, int width) {
        super(activity);
        this.activity = activity;
        this.width = width;
        this.dialog = dialog;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap, boolean flag) {
        if (UiUtil.checkActivity(activity) && dialog!=null &&dialog.isShowing()) {
            if (null == bitmap) {
                super.setImageBitmap(bitmap, flag);
            } else {
                Bitmap scaledBitmap = scaleBitmap(bitmap,width);
                if (scaledBitmap != null) {
                    if (bitmap != scaledBitmap) {
                        // The source is recycled only when scaling produced a new bitmap; when the
                        // widths already match, the same object is shown.
                        bitmap.recycle();
                        bitmap = scaledBitmap;
                    }
                }
                super.setImageBitmap(bitmap, flag);
            }
        }
    }

    private static Bitmap scaleBitmap(Bitmap src, final int newWidth) {
        int srcWidth = src.getWidth();
        if (srcWidth != newWidth) {
            // One factor is used on both axes to keep the aspect ratio: a 400x300 bitmap scaled to
            // width 600 uses 1.5 and becomes 600x450.
            float heightScale = (float) newWidth / srcWidth;
            Matrix matrix = new Matrix();
            matrix.postScale(heightScale, heightScale);
            src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
        }
        return src;
    }
}
