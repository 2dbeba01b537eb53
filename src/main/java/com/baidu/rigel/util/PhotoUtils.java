/*
 * Helpers for picking or capturing photos and for turning the returned Uri into a file path.
 * openCamera and openGallery start the system activities for a result under the caller's
 * requestCode. Each shows a toast when external storage isn't mounted or no activity handles the
 * intent. getPathFromUri then maps a file Uri, a Uri without a scheme, or a content Uri to a
 * file-system path; for content Uris it queries the media store through queryContentResolver.
 */
package com.baidu.rigel.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

public final class PhotoUtils {

    /**
     * Evaluated once at class load from the external storage root plus a fixed folder name;
     * openCamera replaces it with the capture path.
     */
    public static String baseDir =
            Environment.getExternalStorageDirectory() + File.separator + "BaiduBridge" + File.separator;

    public static Cursor queryContentResolver(Context context, Uri uri, String[] projection,
                                              String selection, String[] selectionArgs, String sortOrder) {
        ContentResolver cr = context.getContentResolver();
        return cr.query(uri, projection, selection, selectionArgs, sortOrder);
    }


    /**
     * Returns null for a null uri. Without a scheme, or with the file scheme, it returns the Uri's
     * path. For the content scheme it returns the DATA column of the first row. Any other scheme,
     * or a query that finds nothing usable, gives an empty string.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String path = null;
        if (null != uri) {
            path = "";
            String scheme = uri.getScheme();

            if (null == scheme) {

                path = uri.getPath();
            } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {

                path = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {

                Cursor cursor = queryContentResolver(context, uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (null != cursor) {

                    if (cursor.moveToFirst()) {
                        int index = 0;
                        index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        if (index >= 0) {
                            path = cursor.getString(index);
                        }
                    }
                    // The cursor is closed whether or not a row was read.
                    cursor.close();
                }
            }
        }
        return path;
    }

    public static void openCamera(Activity activity, int requestCode, String photoPath) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                baseDir = photoPath;
                // EXTRA_OUTPUT makes the camera write the full picture to photoPath rather than
                // return a thumbnail.
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
                activity.startActivityForResult(intentFromCapture, requestCode);
            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(activity, "找不到系统相册！", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity, "没有存储卡不可以拍照哦！", Toast.LENGTH_LONG).show();
        }
    }


    public static boolean openGallery(Activity activity, int requestCode) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            try {

                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                activity.startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(activity, "找不到系统相机！", Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(activity, "没有存储卡取不到相册哦！", Toast.LENGTH_LONG).show();
        }

        // true is returned in every branch, including when no picker was started.
        return true;
    }

}
