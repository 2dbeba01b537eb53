/*
 * Follows a tracking case through TaskManager: the case is queried, then its package is downloaded
 * and unzipped from the local ShopServer, and finally its scene description is parsed. Each step
 * reports to the track handler as a Message; the handler keeps a copy, and await polls those
 * copies for a given what code. TaskManager, ProjectionManager and the server are all released
 * after the test.
 */
package com.baidu.augmentreality.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.augmentreality.ProjectionManager;
import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.TrackRes;
import com.baidu.augmentreality.data.ARResource;
import com.baidu.augmentreality.parser.ParserJson;
import com.baidu.augmentreality.util.AssetsUtil;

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

import shopserver.ShopServer;

/**
 * A tracking case arrives as the AR page asks for it: the case is queried (117 with the resource),
 * its package downloaded and unzipped (101 with the folder), and its scene description parsed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackCaseDownloadTest {

    private ShopServer server;
    /**
     * Handler messages are delivered when the test idles the main looper, so this list is filled
     * and read on the test's own thread.
     */
    private final List<Message> messages = new ArrayList<Message>();
    private Application app;

    @Before
    public void setUp() {
        server = ShopServer.start();
        app = RuntimeEnvironment.getApplication();
        TaskManager.getInstance(app).setHandlerTrack(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because the looper recycles the original after
                // handleMessage returns, clearing its fields and data.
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

    /**
     * Idles the main looper up to 800 times, 25 ms apart (about 20 seconds), and returns the first
     * collected message with the code, or null on timeout. Collected messages are never removed,
     * so a later await can still match an earlier message.
     */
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
    public void caseIsQueriedDownloadedUnzippedAndParsed() throws Exception {
        // Queries case deal_1; the 117 message carries the resource under "ar_resource", and it
        // must be a type 0 resource with that key.
        TaskManager.getInstance(app).doQueryARResourceWork(app, "1", "deal_1", 1);
        Message found = await(117);
        assertNotNull(found);
        ARResource resource = (ARResource) found.getData().getSerializable("ar_resource");
        assertEquals("deal_1", resource.getKey());
        assertEquals(0, resource.getType());

        // Downloads index 0 of a one-item list built from a copy of the queried resource; the 101
        // message lists the unzipped folders under "uncompression_dir_list".
        TaskManager.getInstance(app).doDownLoadWork(app, 0,
                new ArrayList<ARResource>(Collections.singletonList(new ARResource(resource))),
                new TrackDownloadListener(app), null);
        Message unzipped = await(101);
        assertNotNull(unzipped);
        String folder = unzipped.getData().getStringArrayList("uncompression_dir_list").get(0);
        // The unzipped folder must match the track path ProjectionManager holds for "deal_11".
        assertEquals(folder, ProjectionManager.getProjectionManagerInstance().getTrackResPath("deal_11"));

        // The scene description sits at ar_scene/scene.json inside the unzipped folder.
        String scene = folder + File.separator + "ar_scene" + File.separator + "scene.json";
        TrackRes res = ParserJson.parseTrackRes(AssetsUtil.getFromFile(app, scene), scene);
        assertEquals("对准「双人火锅套餐」的海报", res.getTargetBean().getHint());
        assertEquals(600f, res.getTargetBean().getTargetWidth(), 0);
        assertEquals(AttrData.ActionType.BROWSER, res.getTargetBean().getActionType());
        // The target bean's path is the folder that holds scene.json.
        assertEquals(folder + File.separator + "ar_scene", res.getTargetBean().getPath());
        assertEquals(1, res.getSceneList().size());
        // The first scene's shake action must point to a URL ending in tuanid=1.
        assertTrue(res.getSceneList().get(0).getActionShake().getUrl().endsWith("tuanid=1"));

        // an unknown case is the server's error (in the same test: the task manager and its queue live as long as the process)
        TaskManager.getInstance(app).doQueryARResourceWork(app, "1", "nothing", 1);
        // A query for a key the server does not know must produce message 115.
        assertNotNull(await(115));
    }
}
