/*
 * Stand-in for the wallet SDK's code pictures (not served): the QR code of a content (ZXing) with
 * the logo in its middle, and the picture that is saved (the code over the payee's name).
 */
package com.baidu.wallet.collectioncode.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public final class CodeImageProcessor {
    private static final CodeImageProcessor INSTANCE = new CodeImageProcessor();

    public static CodeImageProcessor getInstance() {
        return INSTANCE;
    }

    /** The logo as it goes into the code. */
    public Bitmap processBitmap(Bitmap logo) {
        return logo;
    }

    /** The code, width x height, with a quiet zone of border modules and the logo in the middle. */
    public Bitmap createQrCode(String content, int width, int height, String border, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, border);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap code = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        if (logo != null) {
            Bitmap withLogo = code.copy(Bitmap.Config.ARGB_8888, true);
            int size = Math.min(width, height) / 5;
            Bitmap small = Bitmap.createScaledBitmap(logo, size, size, true);
            new Canvas(withLogo).drawBitmap(small, (width - size) / 2f, (height - size) / 2f, null);
            return withLogo;
        }
        return code;
    }

    /** The picture to save: the code on white with the payee's name under it. */
    public Bitmap composeSaveImage(Context context, Bitmap code, String name) {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        int text = (int) (16 * density);
        Bitmap out = Bitmap.createBitmap(code.getWidth() + 2 * pad, code.getHeight() + 3 * pad + text,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(code, pad, pad, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(text);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(name == null ? "" : name, out.getWidth() / 2f, code.getHeight() + 2 * pad + text, paint);
        return out;
    }
}
