/*
 * Runs in three steps. onPreExecute calls onDecodeStart on the main thread. doInBackground reads
 * the bounds, picks a sample size and decodes on a worker thread. onPostExecute then passes the
 * listener either the bitmap with imageSizes or the stored error text. error and imageSizes are
 * written in the background and read only after it ends. The listener must be set before execute
 * to receive onDecodeStart.
 */
package com.baidu.bainuo.common.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import com.baidu.cyvoto.common.util.ImageSizes;

import java.io.InputStream;

/**
 * Decodes the image at a content or file uri, scaled down by a power of two until neither side
 * passes maxSide (0: 1024), and hands the bitmap to its listener on the main thread.
 */
public class DecodeImageAsyncTask extends AsyncTask<Context, Void, Bitmap> {

    public interface OnImageDecodeListener {
        void onDecodeStart();

        void onDecodeComplete(Bitmap bitmap, ImageSizes imageSizes);

        void onDecodeError(String errorMsg);
    }

    private final Uri uri;
    private final int maxSide;
    private final ImageSizes imageSizes = new ImageSizes();
    private OnImageDecodeListener listener;
    private String error;

    public DecodeImageAsyncTask(Uri uri, int maxSide) {
        this.uri = uri;
        // Any value below 1, not only 0, becomes 1024.
        this.maxSide = maxSide > 0 ? maxSide : 1024;
    }

    public void setOnLoadListener(OnImageDecodeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onDecodeStart();
        }
    }

    @Override
    protected Bitmap doInBackground(Context... contexts) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass fills only width and height and allocates no pixels. That stream is
            // then consumed, so the second pass opens a new one.
            options.inJustDecodeBounds = true;
            // The context must be passed to execute. Without one, the array access throws and ends
            // up as the error text.
            try (InputStream in = contexts[0].getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int side = Math.max(options.outWidth, options.outHeight);
            imageSizes.computeBucketSize(side);
            options.inSampleSize = 1;
            // Doubles until the sampled side fits. For side 3000 and maxSide 1024, 3000/1 and
            // 3000/2=1500 are too large and 3000/4=750 fits, so inSampleSize is 4. A side of 0 or
            // less leaves it at 1.
            while (side / options.inSampleSize > maxSide) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = contexts[0].getContentResolver().openInputStream(uri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                // decodeStream returns null rather than throwing on data it cannot decode, so the
                // error text is set here.
                if (bitmap == null) {
                    error = "decode failed";
                }
                return bitmap;
            }
        } catch (Exception | OutOfMemoryError e) {
            // OutOfMemoryError is caught too, so an oversized image is reported as an error.
            // String.valueOf turns a null message into the text "null".
            error = String.valueOf(e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (listener == null) {
            return;
        }
        if (bitmap != null) {
            listener.onDecodeComplete(bitmap, imageSizes);
        } else {
            listener.onDecodeError(error);
        }
    }
}
