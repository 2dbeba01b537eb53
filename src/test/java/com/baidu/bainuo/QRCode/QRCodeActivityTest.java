/*
 * Drives the QR scanner page end to end under Robolectric. scan builds the page, opens its camera
 * by calling the fragment's surfaceCreated, and feeds one NV21 preview frame that frame renders
 * from ZXing's encoder. opened and TradeSession's idle helpers then run the main looper until a
 * started intent, dialog, toast or server record appears. The camera and its start count are
 * process-wide, so every test calls release in its finally block, and the community test also
 * releases between its two scans. The last test skips the camera and hands a built answer straight
 * to QRCodeResultHandler.
 */
package com.baidu.bainuo.QRCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.bainuo.QRCode.fragment.QRCodeScanFragment;
import com.baidu.cyvoto.QRCode.CameraRefCounter;
import com.baidu.cyvoto.QRCode.fragment.QRCodeResultHandler;
import com.baidu.cyvoto.QRCode.fragment.QRSchemaBean;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.QRCode.camera.CameraManager;
import com.baidu.cyvoto.order.TradeSession;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import shopserver.ShopServer;

/**
 * The scanner page: a camera frame that shows a code of the app's link opens that link; a merchant's code is
 * asked of the shop server (qrcodescan, then its act:// step), which shows the merchant and its deal; a community's
 * code joins the signed-in user to it (authbyuidcid), once.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeActivityTest {

    /** A camera preview frame (NV21: the luminance plane first) that shows the code of text. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The code fills the largest square the frame holds, so no part of it is cropped.
        int side = Math.min(width, height);
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds a full-size luminance plane followed by a quarter-size interleaved chroma
        // plane, so 640 x 480 needs 460800 bytes; only luminance is written here, and the chroma
        // bytes stay zero.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // These offsets centre the square: for 640 x 480 the side is 480, which gives left 80 and
        // top 0.
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dark = x >= left && x < left + side && y >= top && y < top + side
                        && m.get(x - left, y - top);
                // Dark modules are 0, and every other pixel, including the area outside the
                // square, is 255.
                nv21[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return nv21;
    }

    /** The scanner page with its camera open, shown the code of text. */
    private static QRCodeActivity scan(String text) throws Exception {
        QRCodeActivity activity = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        QRCodeScanFragment page = (QRCodeScanFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.primary);
        SurfaceView preview = (SurfaceView) activity.findViewById(R.id.preview_view);
        // The surface callback is invoked directly to open the camera and start the scan loop, and
        // the next line checks that loop through the page's handler.
        page.surfaceCreated(preview.getHolder());
        assertNotNull("the scan loop runs once the camera opened", page.getHandler());

        Camera camera = CameraManager.getInstance().getCamera();
        // The frame is built at the camera's own preview size so that its length and layout match
        // what the preview callback delivers.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Delivers the frame as if the camera had produced it, which starts decoding.
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
        return activity;
    }

    /** The camera and its start count are the process's: each test leaves them as the first start finds them. */
    private static void release() {
        // Both singletons are reset so that the next scan starts from a closed camera and the
        // count its first start expects.
        CameraManager.getInstance().closeCamera();
        CameraRefCounter.getInstance().releaseCamera();
    }

    private static Intent opened(QRCodeActivity activity) throws InterruptedException {
        // Polls up to 50 rounds, each sleeping 20 ms for background work and then running 100 ms
        // of main-looper tasks, and stops at the first started activity.
        for (int i = 0; i < 50 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // getNextStartedActivity consumes the intent it returns, and returns null if none appeared
        // within the rounds.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aFramedCodeOfTheAppsLinkOpensIt() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            // A code holding the app's own link is opened as that exact link.
            assertEquals("cyvoto://tuandetail?tuanid=101", opened(scan("cyvoto://tuandetail?tuanid=101")).getDataString());
        } finally {
            server.stop();
            release();
        }
    }

    @Test
    public void aMerchantsCodeShowsTheMerchantWithItsBestSellingDeal() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            QRCodeActivity scanner = scan("https://qr.shop.example/s?shopid=m1");
            // Waits for a dialog that carries the merchant title, because the scan first goes
            // through the shop server before anything is shown.
            TradeSession.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.qr_title) != null);
            Dialog shown = ShadowDialog.getLatestDialog();
            assertEquals("老街火锅", ((TextView) shown.findViewById(R.id.qr_title)).getText().toString());
            Button best = (Button) shown.findViewById(R.id.qr_button_left);
            assertEquals("100 元代金券", best.getText().toString());
            best.performClick();
            // Clicking the left button opens the deal named on it.
            assertEquals("cyvoto://tuandetail?tuanid=2", opened(scanner).getDataString());
        } finally {
            server.stop();
            release();
        }
    }

    @Test
    public void aCommunitysCodeJoinsTheSignedInUserThere() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            TradeSession.signIn(server, "13800008888");
            String uid = BNApplication.instance().accountService().account().getUid();
            scan("cyvoto://bindcommunity?communityId=2");
            // Joining shows up in the server's community_members store as a key made of the uid, a
            // colon and the community id.
            TradeSession.idleUntil(() -> server.store("community_members").containsKey(uid + ":2"));
            Intent home = null;
            // The home link is started from the application rather than the scanner, so it is
            // polled there for up to 30 rounds of 100 ms.
            for (int i = 0; i < 30 && home == null; i++) {
                TradeSession.idle(100);
                home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertEquals("cyvoto://home", home.getDataString());
            // The camera is released here so that the second scan can open it again.
            release();

            scan("cyvoto://bindcommunity?communityId=1");
            TradeSession.idleUntil(() -> "你已有小区，请查看...".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("你已有小区，请查看...", ShadowToast.getTextOfLatestToast());
            // A user already in a community gets a toast and is not added to the second one.
            assertFalse(server.store("community_members").containsKey(uid + ":1"));
        } finally {
            TradeSession.end(server);
            release();
        }
    }

    @Test
    public void aDialogAnswerWithoutButtonsShowsAnError() throws Exception {
        // No camera is opened here, because the handler is given a built answer instead of a
        // scanned frame.
        QRCodeActivity scanner = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        QRCodeScanFragment page = (QRCodeScanFragment) scanner.getSupportFragmentManager()
                .findFragmentById(android.R.id.primary);
        // the server's dialog answer (type 3) names a title and a message but no button
        QRSchemaBean answer = new QRSchemaBean();
        answer.data = new QRSchemaBean.Result();
        answer.data.type = 3;
        answer.data.ext = new QRSchemaBean.EXT();
        answer.data.ext.title = "老街火锅";
        answer.data.ext.msg = "东城区前门大街 12 号";
        // The local subclass reaches handleResult so that the built answer can be passed to it
        // directly.
        class Handler extends QRCodeResultHandler {
            Handler() {
                super(scanner, page);
            }

            void answer(QRSchemaBean bean) {
                handleResult(bean);
            }
        }
        try {
            new Handler().answer(answer);
            Dialog shown = ShadowDialog.getLatestDialog();
            assertTrue(shown.isShowing());
            // A type 3 answer with no buttons falls back to an alert that shows this exact
            // message.
            assertEquals("Unkown Type", shadowOf((AlertDialog) shown).getMessage().toString());
        } finally {
            release();
        }
    }
}
