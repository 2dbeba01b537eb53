package com.baidu.bainuo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.augmentreality.ProjectionManager;
import com.baidu.augmentreality.task.TaskManager;
import com.baidu.bainuolib.app.BDApplication;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import shopserver.ShopServer;

/**
 * The AR page opened with a deal's case: on a device with a back camera, storage and Wi-Fi it asks
 * the AR server for the case, downloads and unzips it, and shows the case's hint over the camera.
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
}
