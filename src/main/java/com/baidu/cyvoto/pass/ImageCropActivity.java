/*
 * Lets the user crop the image at the intent's data URI to a square and returns it as JPEG bytes.
 * The Bitmap arrives in a callback that shows it in the crop view with any EXIF data read from the
 * URI path. Save crops, scales and compresses on a background AsyncTask, then on the main thread
 * puts the bytes under EXTRA_IMAGE with RESULT_OK and finishes. Cancel sets RESULT_CANCELED.
 */
package com.baidu.cyvoto.pass;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.edmodo.cropper.CropImageView;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.alvatix.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageCropActivity extends Activity {

    /**
     * Filled in initViews; cropAndSave reads the crop from it.
     */
    CropImageView cropImageView;

    /**
     * Result key for the JPEG byte array.
     */
    public static String EXTRA_IMAGE = "extra_image";

    /**
     * Read from "extra_business_from", default 0; 1 and 2 keep the cropped size, and every other
     * value scales to 160x160.
     */
    int businessFrom;

    public ImageCropActivity() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //设置图片缓存的大小
        com.baidu.cloudsdk.common.a.d.b();
        com.baidu.cloudsdk.common.a.d.a().a(1048576);

        initViews();
    }

    private void initViews() {

        setContentView(R.layout.layout_sapi_image_crop);

        businessFrom = getIntent().getIntExtra("extra_business_from",0);

        cropImageView = (CropImageView) findViewById(R.id.sapi_image_crop_view);
        final Button saveButton = (Button) findViewById(R.id.image_corp_save);
        final Button cancelButton = (Button) findViewById(R.id.image_corp_cancel);

        com.baidu.cloudsdk.common.a.d.a().a(this, getIntent().getData(), new com.baidu.cloudsdk.common.a.a.b_2() {

            @Override
            public void a(final Bitmap bitmap) {

                // Finishing without setResult gives the caller the default RESULT_CANCELED.
                if (bitmap == null) {
                    ImageCropActivity.this.finish();

                } else {

                    ExifInterface exif = null;
                    try {
                        // The URI path works as a file path only for file URIs; if ExifInterface
                        // throws, exif stays null and the image is shown without it.
                        String path = getIntent().getData().getPath();
                        exif = new ExifInterface(path);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    cropImageView.setImageBitmap(bitmap, exif);
                    // Locks the crop frame to 1:1.
                    cropImageView.setFixedAspectRatio(true);
                    cropImageView.setAspectRatio(1, 1);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cropAndSave();
            }
        });

    }

    /**
     * Does nothing when there is no crop or it was already recycled; otherwise compression runs
     * off the main thread and setResultImage ends the activity.
     */
    final void cropAndSave() {
        final Bitmap cropBitmap = cropImageView.getCroppedImage();

        if (cropBitmap != null && !cropBitmap.isRecycled()) {

            new AsyncTask<Bitmap, Void, byte[]>() {

                @Override
                protected byte[] doInBackground(Bitmap... params) {
                    return compressBitmap(params);
                }

                @Override
                protected void onPostExecute(byte[] data) {
                    setResultImage(data);
                }

                // Returns null when the source is null or recycled; otherwise the source bitmap is
                // recycled, so the crop cannot be reused afterwards.
                protected byte[] compressBitmap(Bitmap... params) {
                    byte[] data = null;
                    if (params[0] != null && !params[0].isRecycled()) {

                        // jpeg图片编码输出
                        Bitmap bitmap = null;
                        int destWidth = 0;
                        int destHeight = 0;

                        // Example: businessFrom 0 gives a 160x160 output, while 2 with a 600x600
                        // crop keeps 600x600.
                        if (businessFrom != 1
                                && businessFrom != 2) {

                            destWidth = 160;
                            destHeight = 160;

                        } else {
                            destWidth = params[0].getWidth();
                            destHeight = params[0].getHeight();
                        }

                        bitmap = Bitmap.createScaledBitmap(params[0], destWidth, destHeight, true);

                        ByteArrayOutputStream output = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);

                        int quality = 100;
                        // Halves quality until the JPEG is at most 524288 bytes: 100, 50, 25, 12,
                        // 6, 3, 1, 0. Once quality reaches 0 the loop stops and that output is
                        // returned even if it is still larger.
                        while (output.toByteArray().length > 512 * 1024 && quality > 0) {
                            quality = quality / 2;
                            output.reset();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
                        }

                        // Guards against recycling the same object twice when scaling returned the
                        // source itself.
                        if (bitmap != params[0]) {
                            bitmap.recycle();
                        }
                        params[0].recycle();

                        data = output.toByteArray();
                    }

                    return data;
                }

                // Runs on the main thread; a null result is still returned with RESULT_OK.
                protected void setResultImage(byte[] data) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putByteArray(EXTRA_IMAGE, data);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }.execute(cropBitmap);

        }

    }

}
