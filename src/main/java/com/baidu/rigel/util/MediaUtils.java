/*
 * Provides helpers for picking images: resolving a content or file Uri to a file path, and
 * launching the system camera or gallery for a result. imageDirectory is shared static state that
 * startCameraCapture overwrites with the path it was given. After any capture it therefore holds
 * the most recent capture target, not the default folder.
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

public final class MediaUtils {

	public static  String imageDirectory = Environment.getExternalStorageDirectory()
			+ File.separator + "ExampleChat" + File.separator;

	/**
	 * A thin wrapper over ContentResolver.query; the cursor may be null, and the caller must close
	 * it.
	 */
	public static Cursor query(Context context, Uri contentUri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		ContentResolver resolver = context.getContentResolver();
		return resolver.query(contentUri, projection, selection, selectionArgs, sortOrder);
	}

	public static String getPathFromUri(Context context, Uri uri) {
		String path = null;
		// Returns null for a null uri, and "" when the scheme is neither file nor content or the
		// lookup finds nothing; for example, an http uri yields "".
		if (uri != null) {
			path = "";
			String scheme = uri.getScheme();
			// A uri without a scheme is treated like a plain file path.
			if (scheme == null) {
				path = uri.getPath();
			} else if ("file".equals(scheme)) {
				path = uri.getPath();
			} else if ("content".equals(scheme)) {
				int propertyIndex = -1;
				String[] projection = { MediaStore.Images.Media.DATA };
				Cursor cursor = MediaUtils.query(context, uri, projection, null, null,
						null);
				if (null != cursor) {
					// Only the first row is read; the media store's DATA column holds the file
					// path.
					if (cursor.moveToFirst()) {
						propertyIndex = cursor
								.getColumnIndex(MediaStore.Images.Media.DATA);
						if (propertyIndex >= 0) {
							path = cursor.getString(propertyIndex);
						}
					}
					cursor.close();
				}
			}
		}
		return path;
	}

	/**
	 * 启动系统相机拍照
	 * 
	 * @param activity
	 *            调用者Activity
	 * @param activityRequestCode
	 *            调用者请求码
	 * @param path
	 *            照片保存路径
	 */
	public static void startCameraCapture(Activity activity, int activityRequestCode,
			String path) {
		// Nothing is launched unless external storage is mounted; the user gets a toast instead.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				/* 通过系统相机拍照 */
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The shared field is overwritten even if the camera app then fails to start.
				imageDirectory = path;
				/* 设置保存路径 */
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
				// EXTRA_OUTPUT asks the camera app to write the full-size photo to the given path.
				activity.startActivityForResult(intent, activityRequestCode);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(activity, "找不到系统相册！", Toast.LENGTH_LONG).show();
			} 

		} else {
			Toast.makeText(activity, "没有存储卡不可以拍照哦！", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 打开系统相册
	 * 
	 * @param activity
	 *            调用者Activity
	 * @param activityRequestCode
	 *            请求码
	 */
	public static boolean startGalleryPick(Activity activity, int activityRequestCode) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				activity.startActivityForResult(intent, activityRequestCode);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(activity, "找不到系统相机！", Toast.LENGTH_LONG).show();
			} 

		} else {
			Toast.makeText(activity, "没有存储卡取不到相册哦！", Toast.LENGTH_LONG).show();
		}

		// Returns true on every path, including missing storage or no matching activity, so the
		// result does not tell whether the picker opened.
		return true;
	}

}
