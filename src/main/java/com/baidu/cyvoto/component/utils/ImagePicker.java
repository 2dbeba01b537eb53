/*
 * Gets an image from the gallery or the camera and returns it to an action callback as JSON
 * holding a type and a Base64 JPEG string. Each entry point first installs an activity-result
 * listener on the host, then asks for storage and camera permission through Permiso, and starts
 * the picker or camera activity only when both are granted. The listener then filters by request
 * code and reports error 50017 on cancel, 50018 when the image cannot be read, or success data.
 * Encoding decodes a subsampled bitmap, crops it to the target size, applies EXIF rotation and
 * compresses it.
 */
package com.baidu.cyvoto.component.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.context.ActivityResultListener;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.utils.permiso.Permiso;
import com.baidu.tuan.core.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class ImagePicker {
	/**
	 * Set by createImageFile before the camera starts and read by getCapturedPath when the result
	 * returns; it is shared by all callers, so a newer capture replaces the path an earlier one is
	 * waiting for.
	 */
	public static File photoFile = null;

	/**
	 * The two request codes let each listener ignore results meant for the other flow, so they
	 * must stay distinct.
	 */
	private static final int REQUEST_PICK_IMAGE = 1000;

	private static final int REQUEST_IMAGE_CAPTURE = 1001;

	public static void pickImageFromGallery(final HostContext hostContext, final Action.ResultCallback resultCallback, final int maxWidth, final int maxHeight, final int quality) {
		hostContext.replaceOnActivityResultListener(new ActivityResultListener() {
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				if (requestCode == REQUEST_PICK_IMAGE) {
					// A cancel maps to error 50017.
					if (resultCode == Activity.RESULT_CANCELED) {
						resultCallback.onResult(ActionResult.createError(50017L, "用户取消操作"));
					}
					else if (data != null) {
						// An unresolvable URI yields an empty path, which makes encoding return
						// empty and sends 50018 to the callback.
						String path = getPathFromUri(data.getData(), hostContext.getActivityContext().getContentResolver());
						String base64 = ImagePicker.encodeImageToBase64(path, maxWidth, maxHeight, quality);
						if (TextUtils.isEmpty(base64)) {
							resultCallback.onResult(ActionResult.createError(50018L, "读取图片失败"));
						}
						else {
							JsonUtils.JsonObjectBuilder builder = JsonUtils.newBuilder();
							String type = "";
							try {
								// Takes the text after the last dot as the type, so /sdcard/a.png
								// gives png, and a path without a dot gives the whole path because
								// lastIndexOf returns -1. The encoded data is JPEG whatever this
								// says.
								type = path.substring(path.lastIndexOf(".") + 1);
							}
							catch (Exception e) {
							}
							builder.put("type", type);
							builder.put("base64", base64);
							resultCallback.onResult(ActionResult.successWithData(builder.build()));
						}
					}
					else {
						resultCallback.onResult(ActionResult.createError(50018L, "读取图片失败"));
					}
				}
			}
		});
		// The listener is already installed before permission is requested, so it exists when the
		// result arrives. A denial only shows a toast and never calls resultCallback.
		Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {
			@Override
			public void onPermissionResult(Permiso.ResultSet permissionResult) {
				if (permissionResult.areAllPermissionsGranted()) {
					Intent intent = new Intent("android.intent.action.PICK", android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					hostContext.startActivityForResult(intent, REQUEST_PICK_IMAGE);
				}
				else {
					Toast.makeText(hostContext.getActivityContext(), "权限获取失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onRationaleRequested(Permiso.IOnRationaleProvided rationaleRequest, String... strings) {
				// Continues the request at once without showing the user any rationale.
				rationaleRequest.onRationaleProvided();
			}
		}, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
	}

	public static void captureImageFromCamera(final HostContext hostContext, final Action.ResultCallback resultCallback, final int maxWidth, final int maxHeight, final int quality) {
		hostContext.replaceOnActivityResultListener(new ActivityResultListener() {
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				if (requestCode == REQUEST_IMAGE_CAPTURE) {
					if (resultCode == Activity.RESULT_CANCELED) {
						resultCallback.onResult(ActionResult.createError(50017L, "用户取消操作"));
					}
					else {
						// The camera wrote into the file named by photoFile, so the path comes
						// from that static field rather than from the returned intent.
						String path = getCapturedPath();
						if (!TextUtils.isEmpty(path)) {
							String base64 = ImagePicker.encodeImageToBase64(path, maxWidth, maxHeight, quality);
							if (TextUtils.isEmpty(base64)) {
								resultCallback.onResult(ActionResult.createError(50018L, "读取图片失败"));
							}
							else {
								JsonUtils.JsonObjectBuilder builder = JsonUtils.newBuilder();
								// Fixed to jpg because createImageFile always gives the output
								// file a .jpg suffix.
								builder.put("type", "jpg");
								builder.put("base64", base64);
								resultCallback.onResult(ActionResult.successWithData(builder.build()));
							}
						}
						else {
							resultCallback.onResult(ActionResult.createError(50018L, "读取图片失败"));
						}
					}
				}
			}
		});
		Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {
			@Override
			public void onPermissionResult(Permiso.ResultSet permissionResult) {
				if (permissionResult.areAllPermissionsGranted()) {
					try {
						// createImageFile runs first and sets photoFile. The URI authority is the
						// package name plus .fileprovider, which must match the host's
						// FileProvider declaration.
						Uri photoURI = FileProvider.getUriForFile(hostContext.getActivityContext(), hostContext.getActivityContext().getPackageName() + ".fileprovider", createImageFile());
						Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
						intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
						hostContext.startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
					}
					catch (ActivityNotFoundException e) {
						// When no camera app can handle the intent, the caller gets the
						// read-failure error 50018.
						e.printStackTrace();
						resultCallback.onResult(ActionResult.createError(50018L, "读取图片失败"));
					}
				}
				else {
					Toast.makeText(hostContext.getActivityContext(), "权限获取失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onRationaleRequested(Permiso.IOnRationaleProvided rationaleRequest, String... strings) {
				rationaleRequest.onRationaleProvided();
			}
		}, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
	}

	public static String getCapturedPath() {
		// Gives an empty string, not null, before createImageFile has run, so the caller's isEmpty
		// check covers both cases.
		return photoFile == null ? "" : photoFile.getPath();
	}

	public static File createImageFile() {
		// Create an image file name
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// With external storage mounted, photos go to a baidu/cyvoto folder under its root; a
			// plain file already holding that name is deleted and replaced by a directory.
			File sd = new File(Environment.getExternalStorageDirectory(), "/baidu/cyvoto");
			if (!sd.exists()) {
				sd.mkdirs();
			}
			else if (!sd.isDirectory()) {
				sd.delete();
				sd.mkdirs();
			}
			photoFile = new File(sd, System.currentTimeMillis() + ".jpg");
		}
		else {
			// Without mounted storage, the photo goes in an image folder under the app cache, and
			// that parent folder is created here.
			photoFile = new File(EnvInfo.getContext().getCacheDir(), "image/" + System.currentTimeMillis() + ".jpg");
			photoFile.getParentFile().mkdirs();
		}
		return photoFile;
	}

	public static String getPathFromUri(Uri uri, ContentResolver cr) {
		String imgPath = "";

		if (uri != null) {
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = cr.query(uri, filePathColumn, null, null, null);

			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						// 获取图片路径
						imgPath = cursor.getString(cursor
								.getColumnIndex(filePathColumn[0]));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Closed in finally so the cursor is released even when reading the column
					// throws, for example when getColumnIndex returns -1.
					cursor.close();
				}
			}

			if (TextUtils.isEmpty(imgPath) && uri.toString().startsWith("file://")) {
				imgPath = uri.toString().replaceFirst("file://", "");
			}
		}

		return imgPath;
	}

	/**
	 * Returns an empty string for a missing file, a zero decoded size or a decode failure, and
	 * null when compression throws; callers test with TextUtils.isEmpty, which covers both. Limits
	 * that are not positive default to 600, and a quality outside 0 to 100 becomes 100.
	 */
	public static String encodeImageToBase64(String filePath, int maxWidth,
											 int maxHeight, int quality) {
		if (TextUtils.isEmpty(filePath)) {
			return "";
		}

		if (!FileUtils2.isExistingFile(filePath)) {
			return "";
		}

		if (maxWidth <= 0) {
			maxWidth = 600;
		}

		if (maxHeight <= 0) {
			maxHeight = 600;
		}

		if (quality < 0 || quality > 100) {
			quality = 100;
		}

		// 根据原图的大小，对图片进行缩小处理。
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight, so the sample size can be chosen
		// before any pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int imageWidth = options.outWidth;
		int imageHeight = options.outHeight;
		int newSize[] = new int[2];
		if (imageWidth == 0 || imageHeight == 0) {
			return "";
		}

		if (maxWidth > 0 && maxHeight > 0) {
			// Example: a 4000x3000 image with 600x600 limits gives newSize 800x600 and scale
			// 4000/800 = 5, so the image is decoded subsampled and then scaled to exactly 800x600.
			newSize = computeSampleSize(imageWidth, imageHeight,
					maxWidth, maxHeight);

			int scale = imageWidth / newSize[0];
			if (scale < 1) {
				scale = 1;
			}

			// Scale is 1 when the target is as wide as the image; if a target side still exceeds
			// 600, the sample size is recomputed in 600-pixel steps. A 1300x1300 image with 1300
			// limits decodes at scale 2 and is scaled back up to 1300x1300.
			boolean isNeedResize = scale == 1
					&& (newSize[0] > 600 || newSize[1] > 600);
			if (isNeedResize) {
				int tW = imageWidth / 600;
				int tH = imageHeight / 600;
				// Taking the smaller ratio keeps both decoded sides at 600 pixels or more, because
				// scale never exceeds either side divided by 600.
				scale = tW < tH ? tW : tH;
				if (scale <= 0) {
					scale = 1;
				}
			}

			options.inSampleSize = scale;
		} else {
			int scale = imageWidth / 600;
			int temp = imageHeight / 600;
			scale = scale >= temp ? temp : scale;
			if (scale <= 0) {
				scale = 1;
			}

			options.inSampleSize = scale;
		}

		// The second decode allocates pixels at the chosen sample size.
		options.inJustDecodeBounds = false;

		Bitmap sourceBitmap = null;
		try {
			sourceBitmap = BitmapFactory.decodeFile(filePath, options);
			if (sourceBitmap == null) {
				return "";
			}
		} catch (Exception e) {
			Log.e("album", "~~~bitmap decode error\n" + e.getMessage());

			return "";
		}

		Bitmap resizeBitmap = null;
		// extractThumbnail scales and centre-crops to exactly newSize, and OPTIONS_RECYCLE_INPUT
		// frees sourceBitmap, which must not be used afterwards.
		resizeBitmap = ThumbnailUtils.extractThumbnail(sourceBitmap, newSize[0], newSize[1], ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

		ByteArrayOutputStream baos = null;
		String bitmapString = null;
		// falls back to the resized bitmap so it is recycled if rotation fails
		Bitmap resultBitmap = resizeBitmap;
		try {
			baos = new ByteArrayOutputStream();
			// Rotation may recycle resizeBitmap and return a new bitmap; reassigning resultBitmap
			// lets the finally block free whichever bitmap remains. A 90 degree EXIF angle turns
			// 800x600 into 600x800.
			resultBitmap = correctOrientation(resizeBitmap, filePath);
			resultBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			baos.flush();
			baos.close();
			byte[] bitmapBytes = baos.toByteArray();
			// NO_WRAP keeps the Base64 text on one line with no line breaks.
			bitmapString = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e("album", "~~~bitmap convert base64 error\n" + e.getMessage());

			return null;
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}

				// The bitmap is freed on success and on failure alike, since only its encoded
				// bytes are returned.
				if (resultBitmap != null && !resultBitmap.isRecycled()) {
					resultBitmap.recycle();
					System.gc();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return bitmapString;
	}

	/**
	 * Chooses a size that fills the target box and keeps the aspect ratio. The side with the
	 * smaller ratio is set to its target, the other side is scaled, and both are clamped to the
	 * source size. For 4000x3000 into 600x600 the ratios are 6 and 5, so the height stays 600 and
	 * the width becomes 4000*600/3000 = 800. Both targets must be positive, or the first divisions
	 * fail.
	 */
	private static int[] computeSampleSize(int srcOutWidth,
										   int srcOutHeight, int dstOutWidth, int dstOutHeight) {
		int widthScale = srcOutWidth / dstOutWidth;
		int heightScale = srcOutHeight / dstOutHeight;
		int resultWidth = dstOutWidth;
		int resultHeight = dstOutHeight;
		if (widthScale < heightScale) {
			resultHeight = srcOutHeight * dstOutWidth / srcOutWidth;
		} else {
			resultWidth = srcOutWidth * dstOutHeight / srcOutHeight;
		}

		if (resultWidth > srcOutWidth) {
			resultWidth = srcOutWidth;
		}

		if (resultHeight > srcOutHeight) {
			resultHeight = srcOutHeight;
		}
		return new int[]{resultWidth, resultHeight};
	}

	/**
	 * Rotates by the EXIF angle read from the file, not from the bitmap. The input is recycled
	 * only when createBitmap returns a different object, so callers must use the returned bitmap;
	 * a null bitmap or a zero angle comes back unchanged.
	 */
	public static Bitmap correctOrientation(Bitmap bitmap, String filePath) {

		int rotate = ImagePicker.getExifRotation(filePath);

		if (bitmap != null) {
			if (rotate != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(rotate);
				Bitmap dst = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

				if (!dst.equals(bitmap)) {
					bitmap.recycle();
					bitmap = dst;
				}
			}

		}
		return bitmap;
	}

	/**
	 * Applies the same rotation for an angle the caller gives; the input is recycled whenever a
	 * new bitmap is made, so only the returned bitmap stays usable.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postRotate(rotate);
		Bitmap dst = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);

		if (!dst.equals(bitmap)) {
			bitmap.recycle();
		}

		return dst;
	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees; any other value, including a
	 * missing tag (-1) or a mirrored orientation, and any IOException give 0.
	 */
	public static int getExifRotation(String filePath) {
		int rotate = 0;

		try {
			ExifInterface exifInterface = new ExifInterface(filePath);
			int attibute = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			switch (attibute) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			}
		} catch (IOException e) {

		}

		return rotate;
	}
}
