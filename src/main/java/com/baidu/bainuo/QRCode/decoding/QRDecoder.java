/*
 * Decodes a still picture in one call with a fresh reader each time, so it keeps no state between
 * calls. The picture's ARGB pixels become a luminance source. A fast pass runs first, and only if
 * it finds nothing does a slower pass with a different binarizer and TRY_HARDER run. The hints
 * method builds the shared format and charset hints.
 */
package com.baidu.bainuo.QRCode.decoding;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Decodes a code from a picture (the scanner's "pick from album"): QR codes first, then the
 * one-dimensional formats of a deal's coupon.
 */
public final class QRDecoder {

    private QRDecoder() {
    }

    /**
     * Returns a new, mutable map on each call, so callers may add hints such as TRY_HARDER without
     * affecting others; a null character set defaults to UTF-8.
     */
    static Map<DecodeHintType, Object> hints(String characterSet) {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
                BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.CODE_128,
                BarcodeFormat.CODE_39));
        hints.put(DecodeHintType.CHARACTER_SET, characterSet == null ? "UTF-8" : characterSet);
        return hints;
    }

    /** The code in the picture, or null when there is no picture or no code is found in it. */
    public static Result decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Copies the whole bitmap row by row with stride equal to width, giving width*height ARGB
        // ints for RGBLuminanceSource.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = hints(null);
        MultiFormatReader reader = new MultiFormatReader();
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException e) {
            // The second pass adds TRY_HARDER and switches to GlobalHistogramBinarizer over the
            // same source; it runs only when the first pass found nothing.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            try {
                return reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints);
            } catch (NotFoundException again) {
                return null;
            }
        }
    }
}
