/*
 * Checks QRDecoder.decode on bitmaps. qr renders a ZXing-encoded code pixel by pixel, and that
 * bitmap must decode to its text and to the QR format. A blank white bitmap and a null bitmap both
 * yield null.
 */
package com.baidu.bainuo.QRCode.decoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The scanner's decoding of a picked picture (QRCodeScanFragment.decodeFromPath). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QRDecoderTest {

    /**
     * The bit matrix is drawn at its own size, with set modules black and all other pixels white.
     */
    private static Bitmap qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return b;
    }

    @Test
    public void pictureOfACodeGivesItsTextAndOthersGiveNothing() throws Exception {
        Result result = QRDecoder.decode(qr("cyvoto://tuandetail?tuanid=1"));
        assertEquals("cyvoto://tuandetail?tuanid=1", result.getText());
        assertEquals(BarcodeFormat.QR_CODE, result.getBarcodeFormat());

        // An all-white 120 x 120 bitmap contains no code, so decoding finds nothing.
        Bitmap blank = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertNull(QRDecoder.decode(blank));
        assertNull(QRDecoder.decode(null));
    }
}
