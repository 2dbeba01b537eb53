/*
 * Drives a deal's tracking case end to end: the deal_2 package is fetched from the local server
 * and its scene parsed. The shared ProjectionManager is given camera, screen and target sizes and
 * a found pose, and GLTrackRenderer then draws frames until the sign is visible and scaled. Two
 * further tests check that object and scene instruction executors paused before running still
 * report DELAYED, and that the sprite renderer builds a SpiritScene from a scene with an empty
 * object list. ProjectionManager is released after every test so settings do not carry over.
 */
package com.baidu.augmentreality.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.baidu.augmentreality.ProjectionManager;
import com.baidu.augmentreality.bean.BaseBean;
import com.baidu.augmentreality.bean.TrackRes;
import com.baidu.augmentreality.executor.InstructionExecutor.InstructRunningStatus;
import com.baidu.augmentreality.executor.object.BaseInsExecutorObject;
import com.baidu.augmentreality.executor.scene.BaseInsExecutorScene;
import com.baidu.augmentreality.orientationprovider.RotationVectorProvider;
import com.baidu.augmentreality.parser.ParserJson;
import com.baidu.augmentreality.renderer.GLTrackRenderer;
import com.baidu.augmentreality.spirit.SpiritProjectionManager;
import com.baidu.augmentreality.spirit.parser.SpiritParserJson;
import com.baidu.augmentreality.spirit.renderer.GLSpiritRenderer;
import com.baidu.augmentreality.spirit.scene.SpiritScene;
import com.baidu.augmentreality.util.AssetsUtil;
import com.baidu.augmentreality.widget.ITargetContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.zip.ZipInputStream;

import rajawali.b_2;
import shopserver.ShopServer;

/**
 * A deal's AR case from the shop server, drawn by the tracking renderer once the target is found:
 * the scene builds its objects and its start instructions run on them (the sign is moved onto the
 * poster and scaled, and shown after its delay).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaseInstructionTest {

    private ShopServer server;
    private Application app;

    @Before
    public void setUp() {
        server = ShopServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Releases the instance returned by getProjectionManagerInstance before the server stops,
        // so the next test starts without this test's sizes and pose.
        ProjectionManager.release();
        server.stop();
    }

    @Test
    public void startInstructionsPlaceShowAndScaleTheSign() throws Exception {
        // the deal's case package as the page downloads it (ar_scene/scene.json)
        File folder = new File(app.getCacheDir(), "case");
        File scene = new File(folder, "ar_scene/scene.json");
        try (ZipInputStream zip = new ZipInputStream(
                new URL(server.baseUrl() + "/naserver/ar/resource?key=deal_2").openStream())) {
            // Only the first zip entry is read, and it is written out as scene.json.
            zip.getNextEntry();
            scene.getParentFile().mkdirs();
            // REPLACE_EXISTING keeps Files.copy from throwing when scene.json is already in the
            // cache folder.
            Files.copy(zip, scene.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The scene file's path is passed along with its text; the target bean's path then becomes
        // the file's ar_scene folder, as TrackCaseDownloadTest checks.
        TrackRes res = ParserJson.parseTrackRes(AssetsUtil.getFromFile(app, scene.getPath()), scene.getPath());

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
        // The background buffer is 640 * 480 * 3 / 2 = 460800 bytes, the size of a 4:2:0 YUV frame
        // for the 640 by 480 camera.
        pm.setProjectionMatrixAndBackgroud(true, new float[] {1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 500},
                new byte[640 * 480 * 3 / 2]);

        GLTrackRenderer renderer = new GLTrackRenderer(app, false);
        // The surface is given the same 480 by 640 size set as the screen size above.
        renderer.onSurfaceChanged(null, 480, 640);
        renderer.setTrackRes(res);

        b_2 sign = null;
        boolean placedButHidden = false;
        // Runs up to 600 frames, 10 ms apart, so delayed instructions get real time to fire. Each
        // frame the sign is read again as the last target among the track scene's containers,
        // because the scene appears only after some frames.
        for (int frame = 0; frame < 600; frame++) {
            renderer.onDrawFrame(null);
            RajawaliScene current = renderer.getCurrentScene();
            if (current instanceof RajawaliTrackScene) {
                for (ITargetContainer container : ((RajawaliTrackScene) current).get3DObjects()) {
                    sign = container.getTarget();
                }
            }
            // Records whether any frame showed the sign already moved to x 300 but still hidden,
            // which proves the move ran before the delayed show.
            placedButHidden |= sign != null && !sign.isVisible() && sign.getPosition().x == 300f;
            // The loop stops on the first frame where the sign is both visible and scaled to 1.5.
            if (sign != null && sign.isVisible() && sign.getScale().x == 1.5f) {
                break;
            }
            Thread.sleep(10);
        }
        assertNotNull(sign);
        // the show instruction waits its delay (1 s) after the move
        assertTrue(placedButHidden);
        assertTrue(sign.isVisible());
        assertEquals(300f, sign.getPosition().x, 0);
        assertEquals(700f, sign.getPosition().y, 0);
        assertEquals(1.5f, sign.getScale().y, 0);
        // The parsed object's own visibility flag stays false; the show instruction changes the
        // rendered object, not the parsed data.
        assertFalse(res.getSceneList().get(0).getObjList().get(0).isVisible());
    }

    /** The scene is paused (the page left) before a delayed instruction has run: once it runs, it still waits its delay. */
    @Test
    public void instructionPausedBeforeItRunsKeepsItsDelay() {
        // Moves the Robolectric clock 5 seconds ahead first, so uptime already exceeds the 1000 ms
        // delay. A DELAYED status at the end therefore shows the delay is counted from when the
        // instruction runs, not from clock zero.
        SystemClock.sleep(5000);
        BaseBean.GLAtomInstruction show = new BaseBean.GLAtomInstruction();
        show.setDelay(1000);
        BaseInsExecutorObject onObject = new BaseInsExecutorObject() {
            @Override
            protected void performRun(b_2 obj) {
            }
        };
        onObject.init(show, new ArrayList<BaseBean.GLAtomInstruction>());
        // The pause comes before toPerform and run, which is the order this test is about.
        onObject.pause(null);
        onObject.toPerform();
        onObject.run(new b_2());
        assertEquals(InstructRunningStatus.DELAYED, onObject.getStatus());

        BaseInsExecutorScene onScene = new BaseInsExecutorScene() {
            @Override
            protected void performRun(RajawaliTrackScene scene) {
            }
        };
        onScene.init(show, new ArrayList<BaseBean.GLAtomInstruction>());
        onScene.pause(null);
        onScene.toPerform();
        // The scene executor runs on a fresh track scene that owns its own renderer.
        onScene.run(new RajawaliTrackScene(new GLTrackRenderer(app, false)));
        assertEquals(InstructRunningStatus.DELAYED, onScene.getStatus());
        // Both executors are cancelled so that no delayed instruction is left pending after the
        // test.
        onObject.cancel(null);
        onScene.cancel(null);
    }

    /** A sprite case whose scene has no game config: the scene is still built and shown. */
    @Test
    public void spriteSceneWithoutAGameConfigIsShown() throws Exception {
        ProjectionManager.CameraSize camera = new ProjectionManager.CameraSize();
        camera.cameraWidth = 640;
        camera.cameraHeight = 480;
        // The camera size goes to the sprite manager before the renderer is built and sized.
        SpiritProjectionManager.getProjectionManagerInstance().setCameraSize(camera);
        GLSpiritRenderer renderer = new GLSpiritRenderer(app);
        // The renderer gets a rotation-vector orientation provider built on the system sensor
        // service.
        renderer.setOrientationProvider(new RotationVectorProvider((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)));
        renderer.onSurfaceChanged(null, 480, 640);
        // The scene JSON holds only an empty objList and no game config.
        renderer.setSpiritRes(SpiritParserJson.parseScene("{\"objList\":[]}", app.getCacheDir().getPath()));
        // Draws up to 300 frames, 10 ms apart, stopping once the current scene is a SpiritScene.
        for (int frame = 0; frame < 300 && !(renderer.getCurrentScene() instanceof SpiritScene); frame++) {
            renderer.onDrawFrame(null);
            Thread.sleep(10);
        }
        assertTrue(renderer.getCurrentScene() instanceof SpiritScene);
        // Releases the sprite manager so its camera size does not leak into later tests.
        SpiritProjectionManager.release();
    }
}
