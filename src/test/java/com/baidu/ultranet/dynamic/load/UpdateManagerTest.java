/*
 * Checks that an external native library is fetched, matched against its MD5, unpacked and
 * recorded as the active one, and that dropping it empties the cached record. The first test
 * serves a one-entry zip from a local HTTP server while the shadowed connectivity reports Wi-Fi,
 * waits for the manager's worker thread, then reads the result through the static query. The
 * second test seeds the active library in shared preferences before the manager is built, so the
 * seeded values are what the manager reports.
 */
package com.baidu.ultranet.dynamic.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.ultranet.utils.FileUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateManagerTest {

    @Test
    public void aNewLibraryIsDownloadedOverWifiCheckedUnpackedAndInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The connected Wi-Fi network is set before the manager is built, so it is in place
        // whenever the manager checks connectivity.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(zipped);
        zip.putNextEntry(new ZipEntry("libs/libcronet.so"));
        zip.write(new byte[] {1, 2, 3});
        zip.close();
        // The zip holds a single three-byte entry under libs/, yet the check at the end expects
        // libcronet.so directly inside the installed directory.
        byte[] pack = zipped.toByteArray();
        File packFile = File.createTempFile("lib", ".zip");
        Files.write(packFile.toPath(), pack);
        // The MD5 comes from a file holding exactly the bytes the server sends, so it matches what
        // the manager downloads.
        String md5 = FileUtils.md5(packFile);

        // Port 0 lets the system pick a free loopback port, which is read back through getAddress
        // when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/lib.zip", exchange -> {
            exchange.sendResponseHeaders(200, pack.length);
            OutputStream out = exchange.getResponseBody();
            out.write(pack);
            out.close();
        });
        server.start();
        try {
            UpdateManager manager = new UpdateManager(app);
            assertNull(manager.getActiveExternalSoLib());
            manager.setExternalSoLib("http://127.0.0.1:" + server.getAddress().getPort() + "/lib.zip", md5);
            // The manager's worker thread is joined when one is set; the ten-second cap keeps the
            // test from hanging if the download never finishes.
            Thread worker = manager.worker;
            if (worker != null) {
                worker.join(10000);
            }

            SoLib installed = UpdateManager.queryActiveSoLib(app);
            assertEquals(md5, installed.getMd5());
            assertTrue(new File(installed.getUrl(), "libcronet.so").exists());
            assertTrue(installed.exists());
            // Once installation is done, the temporary download directory is expected to be gone.
            assertTrue(!new File(manager.getTempDir()).exists());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void droppingTheExternalLibraryClearsTheCachedOne() {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes the preferences synchronously, so the manager built two lines below sees
        // the seeded path and MD5.
        app.getSharedPreferences("ultranet", Context.MODE_PRIVATE).edit()
                .putString("local_so_url", "/data/turbolib/abc").putString("local_so_md5", "abc").commit();
        UpdateManager manager = new UpdateManager(app);
        assertEquals("abc", manager.getActiveExternalSoLib().getMd5());

        // An empty URL and MD5 are expected to leave no active library afterwards.
        manager.setExternalSoLib("", "");

        assertNull(manager.getActiveExternalSoLib());
    }
}
