package com.baidu.rigel.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.rigel.util.Logger;

import java.io.IOException;
import java.io.InputStream;

/**
 * BitmapDecoder,only decode bitmap here. 这个类完成了bitmap的大小调整过程
 */
public class BitmapDecoder2 {
	private final String imageUri;

	private final ImageDownloader downloader;

	private final DisplayOptions options;

	/**
	 * 
	 * @param imageUri
	 *            the uri to decode the image resource
	 * @param downloader
	 *            Download to connect the image resource and decode it, so called a downloader
	 * @param options
	 *            main content for decoding options, etc: bitmapConfig,sampleSize and so on.
	 */
	BitmapDecoder2(String imageUri, ImageDownloader downloader, DisplayOptions options) {
		this.imageUri = imageUri;
		this.downloader = downloader;
		this.options = options;
	}

	/**
	 * Bitmap compression method
	 */
	private Bitmap scaleToTarget(Bitmap sourceBitmap, ImageSize imageWidthImageHeight, int viewScaleType,
			int imageScaleType) {
		// Rescales a decoded bitmap to the target box. Example: 800x600 into 400x400 gives
		// widthScale 2.0 and heightScale 1.5. Fit-inside (type 1) follows the larger scale and
		// yields 400x300. Crop (type 2) yields 533x400.
		int srcWidth = sourceBitmap.getWidth();
		int srcHeight = sourceBitmap.getHeight();
		int destWidth = 0;
		int destHeight = 0;

		// 决定图片是根据宽度的比例缩放还是根据高度的比例缩放
		float widthScale = srcWidth / (float) imageWidthImageHeight.getWidth();
		float heightScale = srcHeight / (float) imageWidthImageHeight.getHeight();
		// imageScaleType 1 fits inside, 2 crops
		if ((imageScaleType == 1 && widthScale >= heightScale)
				|| (imageScaleType == 2 && widthScale < heightScale)) {
			destWidth = imageWidthImageHeight.getWidth();
			destHeight = (int) (srcHeight / widthScale);
		} else {
			destWidth = (int) (srcWidth / heightScale);
			destHeight = imageWidthImageHeight.getHeight();
		}

		// viewScaleType 5 only shrinks, 6 rescales whenever both sides differ
		boolean compress = false;
		// Type 5 rescales only when both sides shrink. Type 6 rescales when both sides differ from
		// the source, so a change in only one side keeps the bitmap as it is.
		if (viewScaleType == 5 && destWidth < srcWidth && destHeight < srcHeight) {
			compress = true;
		} else if (viewScaleType == 6 && (destWidth != srcWidth && destHeight != srcHeight)) {
			compress = true;
		}

		if (compress) {
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, destWidth, destHeight, true);
			// createScaledBitmap can hand back the source itself when the size is unchanged.
			// Recycling it then would free the bitmap being returned.
			if (scaledBitmap != sourceBitmap) {
				sourceBitmap.recycle();
				sourceBitmap = scaledBitmap;
			}
		}

		return sourceBitmap;
	}

	/**
	 * Create bitmap decoding part of the parameter part of the method is called by the decode method,
	 * This part of the return or assign any variable is the decoding parameters.
	 * This method is called in the decoding process.
	 * 
	 * @param imageWidthImageHeight
	 *            the width and height of image display pixel.
	 * @param viewScaleType
	 *            how the view scales the image
	 * @param imageScaleType
	 *            whether the image is fitted inside or cropped
	 * @return the options used for decoding
	 * @throws IOException
	 */
	private BitmapFactory.Options createDecodingOptions(ImageSize imageWidthImageHeight, int viewScaleType,
			int imageScaleType) throws IOException {
		BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
		decodingOptions.inSampleSize = computeSampleSize(imageWidthImageHeight, viewScaleType, imageScaleType);
		decodingOptions.inPreferredConfig = options.getBitmapConfig();

		return decodingOptions;
	}

	/**
	 * Decoding the image to obtain the appropriate sampling size.
	 * 
	 * @param imageWidthImageHeight
	 *            The width and height of the picture display
	 * @return the sample size, at least 1
	 * @throws IOException
	 */
	private int computeSampleSize(ImageSize imageWidthImageHeight, int viewScaleType, int imageScaleType)
			throws IOException {

		int sampleSize = 1;
		int widthToFit = imageWidthImageHeight.getWidth();
		int heightToFit = imageWidthImageHeight.getHeight();

		/*
		 * The boolean value inJustDecodeBounds if set
		 * to true, the decoder will return null (no bitmap), but the out... fields
		 * will still be set, allowing the caller to query the bitmap without
		 * allocating the memory for its pixels.
		 */
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		/*
		 * before the decode, get the width and the height of the picture
		 * we use the downloader to open the stream
		 */
		InputStream input = downloader.getStream(imageUri);
		// This pass reads only the bounds and always closes the stream, even if decoding throws.
		// decode opens a second stream afterwards, so getStream runs twice per image.
		try {
			BitmapFactory.decodeStream(input, null, options);
		} finally {
			input.close();
		}

		int imageWidth = options.outWidth;
		int imageHeight = options.outHeight;
		// These are integer ratios. A source smaller than the target gives 0 here, and the clamp
		// below turns that into 1.
		int widthScale = imageWidth / widthToFit;
		int heightScale = imageHeight / heightToFit;

		if (imageScaleType == 1) {
			if (viewScaleType == 2 || viewScaleType == 1) {
				// Fit-inside keeps halving while either half-side still reaches the target, so the
				// result is a power of two. Example: 2000x1000 for 400x400 gives sample 4 and
				// 500x250.
				while (true) {
					if (imageWidth / 2 < widthToFit && imageHeight / 2 < heightToFit) {
						break;
					}
					imageWidth /= 2;
					imageHeight /= 2;
					sampleSize *= 2;
				}
				Logger.info("jdoe", " imageWidth FIT_INSIDE");
			} else {
				// The other view types use the plain integer ratio, not a power of two: the larger
				// ratio for fit-inside, the smaller for crop.
				sampleSize = Math.max(widthScale, heightScale);
				Logger.info("jdoe", " imageWidth FIT_INSIDE else");
			}
		} else {
			if (viewScaleType == 2 || viewScaleType == 1) {
				// Crop stops as soon as either half-side would drop below the target, so both
				// sides stay at least the target size. Example: 2000x1000 for 400x400 gives sample
				// 2 and 1000x500.
				while (true) {
					if ((imageWidth / 2 < widthToFit) || imageHeight / 2 < heightToFit) {
						break;
					}
					imageWidth /= 2;
					imageHeight /= 2;
					sampleSize *= 2;
				}
				Logger.info("jdoe", " imageWidth ViewScaleType.CROP ");
			} else {
				sampleSize = Math.min(widthScale, heightScale);
				Logger.info("jdoe", " imageWidth ViewScaleType.CROP else");
			}
		}

		// inSampleSize must be at least 1. A ratio of 0 means the image is smaller than the
		// target.
		if (sampleSize < 1) {
			sampleSize = 1;
		}
		Logger.info("jdoe", sampleSize + " imageWidth :" + imageWidth + "imageHeight:" + imageHeight + " widthScale:"
				+ widthScale + " heightScale:" + heightScale);

		return sampleSize;
	}

	public Bitmap decode(ImageSize imageWidthImageHeight, int viewScaleType, int imageScaleType) throws IOException {
		/*
		 * The createDecodingOptions() get the BitmapFactory.Options which
		 * is needed by BitmapFactory.decodeStream(input, null, options).
		 * It has a inSampleSize which tells the compression rate and so on.
		 */
		BitmapFactory.Options decodingOptions = createDecodingOptions(imageWidthImageHeight, viewScaleType,
				imageScaleType);
		
		//download the input stream
		InputStream input = downloader.getStream(imageUri);
		Bitmap result;
		try {
			//decode it
			result = BitmapFactory.decodeStream(input, null, decodingOptions);
		} finally {
			input.close();
		}

		// decodeStream returns null for data it cannot decode. The caller then gets null and no
		// scaling is done.
		if (result == null) {
			return null;
		} else {
			/*
			 * here need to do some modification by ImageView's ScaleType
			 * so that the image will not be wrong size.
			 */
			switch (viewScaleType) {
			// Only view scale types 5 and 6 get an exact rescale after sampling. All other types
			// keep the sampled size.
			case 5:
			case 6:
				result = scaleToTarget(result, imageWidthImageHeight, viewScaleType, imageScaleType);
				break;
			default:
				break;
			}
			return result;
		}
	}

}
