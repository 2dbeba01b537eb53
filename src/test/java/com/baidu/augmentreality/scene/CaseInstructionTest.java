package com.baidu.augmentreality.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.augmentreality.ProjectionManager;
import com.baidu.augmentreality.bean.TrackRes;
import com.baidu.augmentreality.data.ARResource;
import com.baidu.augmentreality.parser.ParserJson;
import com.baidu.augmentreality.renderer.GLTrackRenderer;
import com.baidu.augmentreality.task.TaskManager;
import com.baidu.augmentreality.task.TrackDownloadListener;
import com.baidu.augmentreality.util.AssetsUtil;
import com.baidu.augmentreality.widget.ITargetContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rajawali.b_2;
import shopserver.ShopServer;

/**
 * A deal's AR case from the shop server, drawn by the tracking renderer once the target is found:
 * the scene builds its objects and its start instructions run on them (the sign is moved onto the
 * poster, shown and scaled).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaseInstructionTest {

    private ShopServer server;
    private final List<Message> messages = new ArrayList<Message>();
    private Application app;

    @Before
    public void setUp() {
        server = ShopServer.start();
        app = RuntimeEnvironment.getApplication();
        TaskManager.getInstance(app).setHandlerTrack(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Message copy = Message.obtain();
                copy.copyFrom(msg);
                messages.add(copy);
            }
        });
    }

    @After
    public void tearDown() {
        TaskManager.getInstance(app).release();
        ProjectionManager.release();
        server.stop();
    }

    private Message await(int what) throws InterruptedException {
        for (int i = 0; i < 800; i++) {
            ShadowLooper.idleMainLooper();
            for (Message m : messages) {
                if (m.what == what) {
                    return m;
                }
            }
            Thread.sleep(25);
        }
        return null;
    }

    @Test
    public void startInstructionsPlaceShowAndScaleTheSign() throws Exception {
        TaskManager.getInstance(app).doQueryARResourceWork(app, "1", "deal_d1", 1);
        ARResource resource = (ARResource) await(117).getData().getSerializable("ar_resource");
        TaskManager.getInstance(app).doDownLoadWork(app, 0,
                new ArrayList<ARResource>(Collections.singletonList(new ARResource(resource))),
                new TrackDownloadListener(app), null);
        String folder = await(101).getData().getStringArrayList("uncompression_dir_list").get(0);
        String scene = folder + File.separator + "ar_scene" + File.separator + "scene.json";
        TrackRes res = ParserJson.parseTrackRes(AssetsUtil.getFromFile(app, scene), scene);

        // the camera and screen as the page sets them, and the tracker reporting the poster found
        ProjectionManager pm = ProjectionManager.getProjectionManagerInstance();
        ProjectionManager.CameraSize camera = new ProjectionManager.CameraSize();
        camera.cameraWidth = 640;
        camera.cameraHeight = 480;
        pm.setCameraSize(camera);
        pm.setCameraPreviewSize(camera);
        ProjectionManager.ScreenSize screen = new ProjectionManager.ScreenSize();
        screen.screenWidth = 480;
        screen.screenHeight = 640;
        pm.setScreenSize(screen);
        ProjectionManager.ImageTargetSize target = new ProjectionManager.ImageTargetSize();
        target.targetWidth = 600;
        target.targetHeight = 800;
        pm.setImageTargetSize(target);
        pm.setProjectionMatrixAndBackgroud(true, new float[] {1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 500},
                new byte[640 * 480 * 3 / 2]);

        GLTrackRenderer renderer = new GLTrackRenderer(app, false);
        renderer.onSurfaceChanged(null, 480, 640);
        renderer.setTrackRes(res);

        b_2 sign = null;
        for (int frame = 0; frame < 400; frame++) {
            renderer.onDrawFrame(null);
            RajawaliScene current = renderer.getCurrentScene();
            if (current instanceof RajawaliTrackScene) {
                for (ITargetContainer container : ((RajawaliTrackScene) current).get3DObjects()) {
                    sign = container.getTarget();
                }
            }
            if (sign != null && sign.isVisible() && sign.getScale().x == 1.5f) {
                break;
            }
            Thread.sleep(10);
        }
        assertNotNull(sign);
        assertTrue(sign.isVisible());
        assertEquals(300f, sign.getPosition().x, 0);
        assertEquals(700f, sign.getPosition().y, 0);
        assertEquals(1.5f, sign.getScale().y, 0);
        assertFalse(res.getSceneList().get(0).getObjList().get(0).isVisible());
    }
}
