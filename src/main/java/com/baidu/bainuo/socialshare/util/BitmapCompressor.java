/*
 * Bitmap helpers for sharing. One rescales a bitmap until its JPEG encoding fits a size budget in
 * kilobytes; the other encodes a bitmap as JPEG bytes at quality 85.
 */
package com.baidu.bainuo.socialshare.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapCompressor {

	/**
	 * The first scale assumes JPEG size grows with pixel area, so the side factor is the square
	 * root of the budget over the current size. For example, a 400 KB encoding with needSize 100
	 * gives sqrt(102400 / 409600) = 0.5, halving each side. Output still over budget then shrinks
	 * by 0.9 per pass. A bitmap already under budget gets a ratio above 1 and is enlarged first.
	 */
	public static Bitmap compressBitmapToSize(Bitmap sourceBitamp, long needSize) {
		if (sourceBitamp == null) {
			return null;
		} else {
			int jpegQuality = 90;
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			sourceBitamp.compress(Bitmap.CompressFormat.JPEG, jpegQuality, os);

			byte[] imageInByte = os.toByteArray();

			// caculate the ratio of transform
			double ratio = Math.sqrt((float) 1024 * needSize / (imageInByte.length));
			float scaleRatio = (float) ratio;
			Matrix matrix = new Matrix();
			matrix.setScale(scaleRatio, scaleRatio);
			Bitmap outputBitmap = Bitmap.createBitmap(sourceBitamp, 0, 0, sourceBitamp.getWidth(),
					sourceBitamp.getHeight(), matrix, true);
			os.reset();
			outputBitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, os);
			float shrinkRatio = 0.9f;
			// Each pass rescales the previous output, so after n passes the sides are scaled by a
			// further 0.9^n.
			while (os.toByteArray().length > 1024 * needSize) {
				matrix.setScale(shrinkRatio, shrinkRatio);
				outputBitmap = Bitmap.createBitmap(outputBitmap, 0, 0, outputBitmap.getWidth(),
						outputBitmap.getHeight(), matrix, true);
				os.reset();
				outputBitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, os);
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				// getByteCount needs API 12 and logs the in-memory bitmap size, not the JPEG size.
				Log.d("sharesdk_compress", "image compressed size: " + outputBitmap.getByteCount());
			}
			return outputBitmap;
		}
	}

	/**
	 * Returns null for a null bitmap, or when compress reports failure.
	 */
	public static byte[] compressToJpegBytes(Bitmap bitmap) {
		byte[] thumbData = null;
		if (bitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos)) {
				thumbData = baos.toByteArray();
			}
			try {
				baos.close();
			} catch (IOException e) {
				// do nothing
			}

		}
		return thumbData;
	}
}
