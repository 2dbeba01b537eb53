package com.baidu.bainuo.QRCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import com.alvatix.R;
import com.baidu.bainuo.QRCode.fragment.QRCodeScanFragment;
import com.baidu.cyvoto.QRCode.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import shopserver.ShopServer;

/** The scanner page: a camera frame that shows a code of the app's link opens that link. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeActivityTest {

    /** A camera preview frame (NV21: the luminance plane first) that shows the code of text. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        int side = Math.min(width, height);
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] nv21 = new byte[width * height * 3 / 2];
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dark = x >= left && x < left + side && y >= top && y < top + side
                        && m.get(x - left, y - top);
                nv21[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return nv21;
    }

    @Test
    public void aFramedCodeOfTheAppsLinkOpensIt() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            QRCodeActivity activity = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
            QRCodeScanFragment page = (QRCodeScanFragment) activity.getSupportFragmentManager()
                    .findFragmentById(android.R.id.primary);
            SurfaceView preview = (SurfaceView) activity.findViewById(R.id.preview_view);
            page.surfaceCreated(preview.getHolder());
            assertNotNull("the scan loop runs once the camera opened", page.getHandler());

            Camera camera = CameraManager.getInstance().getCamera();
            Camera.Size size = camera.getParameters().getPreviewSize();
            shadowOf(camera).invokePreviewCallback(frame("cyvoto://tuandetail?tuanid=101", size.width, size.height));
            for (int i = 0; i < 50 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals("cyvoto://tuandetail?tuanid=101", opened.getDataString());
        } finally {
            server.stop();
        }
    }
}
