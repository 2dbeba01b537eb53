package com.baidu.bainuo.app;

import static com.baidu.cyvoto.splash.AppStartTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.augmentreality.ProjectionManager;
import com.baidu.augmentreality.parser.ParserJson;
import com.baidu.augmentreality.spirit.ui.SpiritGLSurfaceView;
import com.baidu.augmentreality.task.TaskManager;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.ar.ARUtils;
import com.baidu.cyvoto.nativehome.homecommunity.CommunityHomeTest;
import com.baidu.cyvoto.order.TradeSession;
import com.baidu.cyvoto.splash.AppStartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import shopserver.ShopServer;

/**
 * The AR page opened with a deal's case: on a device with a back camera, storage and Wi-Fi it asks
 * the AR server for the case, downloads and unzips it, and shows the case's hint over the camera;
 * a sprite case and a tracking case's shared shot.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackCameraProjectActivityTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        TaskManager.getInstance(RuntimeEnvironment.getApplication()).release();
        ProjectionManager.release();
        server.stop();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void dealCaseIsLoadedAndItsHintShown() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://trackcamera?caseId=deal_3&title=AR"));
        TrackCameraProjectActivity activity =
                Robolectric.buildActivity(TrackCameraProjectActivity.class, intent).setup().get();
        assertTrue(awaitShown(activity.findViewById(com.baidu.bainuo.R.id.augment_reality_fragment), "对准「自助晚餐单人」的海报"));
    }

    /**
     * A deal's case that an earlier visit asked the AR server for but did not download (the page was left during
     * the download) is downloaded when the page opens again, and its hint shown.
     */
    @Test
    public void caseQueriedButNotDownloadedIsDownloadedOnTheNextVisit() throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "/naserver/ar/artrack/queryARResource").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write("{\"ar_key\":\"deal_3\"}".getBytes(StandardCharsets.UTF_8));
        }
        ProjectionManager.getProjectionManagerInstance().setTrackArRes(
                ParserJson.parseARResource(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8)));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://trackcamera?caseId=deal_3&title=AR"));
        TrackCameraProjectActivity activity =
                Robolectric.buildActivity(TrackCameraProjectActivity.class, intent).setup().get();
        assertTrue(awaitShown(activity.findViewById(com.baidu.bainuo.R.id.augment_reality_fragment), "对准「自助晚餐单人」的海报"));
    }

    private static boolean awaitShown(View root, String text) throws InterruptedException {
        boolean shown = false;
        for (int i = 0; i < 400 && !shown; i++) {
            ShadowLooper.idleMainLooper();
            shown = shows(root, text);
            Thread.sleep(25);
        }
        return shown;
    }

    /**
     * The AR link without a case (SchemaInterceptor's host) asks the server for the current activity; the page's
     * AR layer queries that case, downloads and unzips it and reads its scene.
     */
    @Test
    public void linkWithoutACaseLoadsTheCurrentActivity() throws Exception {
        Intent intent = BDApplication.instance().urlMap(
                new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://trackingarnologin?entry=1")), false);
        assertEquals(com.baidu.cyvoto.ar.TrackCameraProjectActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(com.baidu.cyvoto.ar.TrackCameraProjectActivity.class, intent).setup();
        ProjectionManager pm = ProjectionManager.getProjectionManagerInstance();
        String folder = null;
        for (int i = 0; i < 400 && folder == null; i++) {
            ShadowLooper.idleMainLooper();
            folder = pm.getTrackArRes() == null ? null
                    : pm.getTrackResPath(pm.getTrackArRes().getKey() + pm.getTrackArRes().getVersionCode());
            Thread.sleep(25);
        }
        assertEquals("deal_4", pm.getTrackArRes().getKey());
        assertTrue(new File(folder, "ar_scene/scene.json").exists());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    private static Object field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    /**
     * A component page's arLaunch of the sprite case (type 2) opens the sprite AR with the case's name; a caught
     * sprite (the end of its catch, which the 3D scene's touch would start) asks for its prize: the signed-in user
     * gets a prize of each kind once, its page shown, and the app's own message when none is left for the user.
     */
    @Test
    public void arLaunchOfTheSpriteCaseGivesAPrizeOncePerUserAndKind() throws Exception {
        try {
            Activity page = openSpriteCase("13800000040");
            assertEquals(com.baidu.cyvoto.ar.TrackCameraProjectActivity.class, page.getClass());
            SpiritGLSurfaceView sprites = find(page.getWindow().getDecorView(), SpiritGLSurfaceView.class);
            WebView web = find(page.getWindow().getDecorView(), WebView.class);

            sprites.onSpiritCatchedEnd("hotpot");
            TradeSession.idleUntil(() -> web.isShown());
            String prizePage = Shadows.shadowOf(web).getLastLoadedUrl();
            assertTrue(prizePage.endsWith("/naserver/ar/prize/page.html?id=arp1"));
            assertTrue(new String(new URL(prizePage).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("火锅5元代金券"));

            sprites.onSpiritCatchedEnd("hotpot");
            TradeSession.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("手慢了，精灵逃走了，再玩一次吧~", ShadowToast.getTextOfLatestToast());
            sprites.onSpiritCatchedEnd("cake");
            TradeSession.idleUntil(() -> Shadows.shadowOf(web).getLastLoadedUrl().endsWith("id=arp2"));
            assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().endsWith("id=arp2"));

            // the one cake prize is gone for another user; the second of two hotpot prizes is still there
            server.store("sessions").put("other", Collections.singletonMap("uid", "u2"));
            assertTrue(queryPrize("cake").contains("\"err_code\":3"));
            assertTrue(queryPrize("hotpot").contains("\"id\":\"arp1\""));
        } finally {
            BNApplication.instance().accountService().logout();
        }
    }

    /** The sprite's prize page that fails to load shows its error view, 重试 and 返回; 返回 goes back to the sprites. */
    @Test
    public void spritePrizePagesLoadErrorOffersReloadAndBack() throws Exception {
        try {
            Activity page = openSpriteCase("13800000041");
            WebView web = find(page.getWindow().getDecorView(), WebView.class);
            find(page.getWindow().getDecorView(), SpiritGLSurfaceView.class).onSpiritCatchedEnd("hotpot");
            TradeSession.idleUntil(() -> web.isShown());
            Shadows.shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_FAILED", web.getUrl());
            TradeSession.idleUntil(() -> AppStartTest.findText(page.getWindow().getDecorView(), "页面加载失败") != null);
            View root = page.getWindow().getDecorView();
            assertTrue(TradeSession.texts(root).contains("页面加载失败|重试|返回|"));
            CommunityHomeTest.tapOn(AppStartTest.findText(root, "返回"));
            TradeSession.idleUntil(() -> !web.isShown());
            assertEquals("about:blank", Shadows.shadowOf(web).getLastLoadedUrl());
            assertFalse(TradeSession.texts(root).contains("页面加载失败"));
        } finally {
            BNApplication.instance().accountService().logout();
        }
    }

    /** The sprite case's AR page, as a component page's arLaunch opens it, on a device with a rotation sensor, the phone signed in. */
    private Activity openSpriteCase(String phone) throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Shadows.shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        TradeSession.signIn(server, phone);
        return TradeSession.open(ARUtils.buildViewIntent("sprite_1", "2", "", "AR_FROM_COMP"), TradeSession.showing("抓美食精灵"));
    }

    /** This app's AR page: its back button shows and closes the page. */
    @Test
    public void backButtonClosesTheArPage() throws Exception {
        Activity page = TradeSession.open(new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://trackingar?ar_key=deal_1&ar_type=0")),
                TradeSession.showing("对准「双人火锅套餐」的海报"));
        ImageView back = (ImageView) field(field(client(page), "mARObj"), "mIconCloseView");
        assertTrue(back.isShown());
        assertNotNull(back.getDrawable());
        CommunityHomeTest.tapOn(back);
        TradeSession.idleUntil(page::isFinishing);
        assertTrue(page.isFinishing());
    }

    private static Object client(Activity page) throws Exception {
        return field(((com.baidu.cyvoto.ar.TrackCameraProjectActivity) page).getSupportFragmentManager()
                .findFragmentById(com.alvatix.R.id.fragment_container), "mARClient");
    }

    private String queryPrize(String kind) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "/naserver/ar/prize/queryPrize").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("{\"ar_key\":\"sprite_1\",\"session_key\":\"" + kind + "\",\"app_key\":\"other\"}").getBytes(StandardCharsets.UTF_8));
        }
        return new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * A deal's tracking AR: the shot it took (the renderer's capture message) shows with a share button, which
     * uploads it; the shop server keeps it and answers its address, which the share hands to the host.
     */
    @Test
    public void sharedShotIsKeptAndItsAddressHandedToTheHost() throws Exception {
        Activity page = TradeSession.open(new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://trackingar?ar_key=deal_1&ar_type=0")),
                TradeSession.showing("对准「双人火锅套餐」的海报"));
        Object client = client(page);
        Bitmap shot = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        ((Handler) field(field(client, "mARObj"), "mHandler")).obtainMessage(209, shot).sendToTarget();
        TradeSession.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null || TradeSession.texts(page.getWindow().getDecorView()).contains("图片已保存至本地相册"));
        ImageView share = (ImageView) field(field(client, "mARObj"), "mShareIcon");
        assertTrue(share.isEnabled());
        assertNotNull(share.getDrawable());
        assertNotNull(((ImageView) field(field(client, "mARObj"), "mBackIcon")).getDrawable());
        share.performClick();
        TradeSession.idleUntil(() -> share.isEnabled());
        String address = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TrackCameraProjectActivity")) {
            address = item.msg.startsWith("executeCommandWithO2O s ") ? item.msg.substring(24) : address;
        }
        assertTrue(address.startsWith(server.baseUrl() + "/naserver/ar/artrack/pic?id="));
        byte[] kept = new URL(address).openStream().readAllBytes();
        assertEquals((byte) 0xFF, kept[0]);
        assertEquals((byte) 0xD8, kept[1]);
    }
}
