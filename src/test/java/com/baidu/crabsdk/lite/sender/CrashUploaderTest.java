/*
 * Checks that a crash record already on disk gets uploaded. The test starts a local shop server,
 * points CrabLite at it, and writes one record file by hand. It then asks the uploader to send the
 * records stored for the app name and polls until the file is gone. Finally it checks that the
 * server's crab store holds the same bytes under "Crash/" plus the file name.
 */
package com.baidu.crabsdk.lite.sender;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.baidu.crabsdk.lite.CrabLite;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import shopserver.ShopServer;

/** A stored crash record is uploaded to the crash server and, accepted, removed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashUploaderTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aCrashRecordIsUploadedAndRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CrabLite.init(app, "shop", server.baseUrl());
        // The record file name also becomes the key that the server stores it under.
        File record = new File(app.getFilesDir(), "crab/shop/lite_crash_1700000000000");
        // FileOutputStream does not create missing parent directories, so they are made first.
        record.getParentFile().mkdirs();
        byte[] content = "{\"exception\":\"java.lang.IllegalStateException\"}".getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream(record)) {
            out.write(content);
        }

        CrashUploader.scheduleRecordUpload("shop", app);
        // Waits at most 200 × 20 ms = 4 s and stops as soon as the file has been deleted.
        for (int i = 0; i < 200 && record.exists(); i++) {
            Thread.sleep(20);
        }

        assertFalse(record.exists());
        // The bytes are compared exactly, so the upload must carry the file's raw content.
        assertArrayEquals(content, (byte[]) server.store("crab").get("Crash/lite_crash_1700000000000"));
    }
}
