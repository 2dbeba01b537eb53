/*
 * Sends real system broadcasts to the app's receivers under Robolectric and checks what each one
 * starts: a service after a Wi-Fi change, an install activity or a toast after a download event,
 * and a ready broadcast after a patch download. Each test first sets the state the receiver reads,
 * such as the active network, package archive info, or the download id and MD5 kept in the app
 * preference. It then sends the broadcast and idles the main looper so the receiver runs before
 * the assertions. Only the patch test uses a local ShopServer, and it polls because the download
 * work runs off the main thread.
 */
package com.baidu.cyvoto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.baidu.bainuolib.util.Md5Utils;
import com.baidu.cyvoto.app.andpatch.ConfigFile;
import com.baidu.cyvoto.app.andpatch.PatchDownloadJob;
import com.baidu.cyvoto.app.andpatch.PatchReadyReceiver;
import com.baidu.cyvoto.comment.CommentOffLineUploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import shopserver.ShopServer;

/**
 * The system's broadcasts reach the app's receivers through their manifest entries: Wi-Fi back starts the
 * offline comment upload, the update's finished download is installed, a patch download job fetches the
 * patch and announces it ready.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemBroadcastsTest {

    /**
     * The Robolectric application shared by the tests; its shadow records started services,
     * activities and sent broadcasts, which the assertions read back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void wifiBackStartsTheOfflineCommentUpload() {
        // The active network is made a connected Wi-Fi network before the broadcast, so the
        // receiver sees the state the test name describes.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        // Broadcasts are delivered on the main looper, so idling it runs the receiver before the
        // started service is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CommentOffLineUploadService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void wifiConnectedStartsTheOfflineCommentUpload() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // Unlike the first test, a null started intent becomes a null class name, so a missing
        // start fails the assertion instead of throwing NullPointerException.
        assertEquals(CommentOffLineUploadService.class.getName(), started == null ? null : started.getComponent().getClassName());
    }

    @Test
    public void theUpdatesFinishedDownloadIsInstalled() throws Exception {
        // The file's content is never parsed here: its package info comes from the shadow package
        // manager set below, and its MD5 is what the preference records.
        File apk = new File(app.getCacheDir(), "update.apk");
        Files.write(apk.toPath(), "apk".getBytes(StandardCharsets.UTF_8));
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.alvatix";
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        // Enqueueing in the shadow DownloadManager yields the id that both the preference and the
        // completion broadcast carry.
        long id = app.getSystemService(DownloadManager.class).enqueue(
                new DownloadManager.Request(Uri.parse("http://127.0.0.1/update.apk")).setDestinationUri(Uri.fromFile(apk)));
        BNApplication.getPreference().setUpdateDownloadId(id);
        // The MD5 is computed from the same file the download points to, so the stored value
        // agrees with the file on disk.
        BNApplication.getPreference().setUpdateApkMD5(Md5Utils.md5(apk));

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        // The install intent must carry the package-archive MIME type and a content URI from the
        // app's FileProvider authority (package name plus .fileprovider), not the file URI the
        // download wrote to.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", apk), install.getData());
    }

    @Test
    public void aTapOnTheUpdatesDownloadNotificationSaysItIsNotDoneYet() {
        // Only enqueued and never completed, so the tapped download is the update's but still
        // unfinished.
        long id = app.getSystemService(DownloadManager.class).enqueue(
                new DownloadManager.Request(Uri.parse("http://127.0.0.1/update.apk")));
        BNApplication.getPreference().setUpdateDownloadId(id);

        // The click extra is an array of ids; here it holds only the update's id.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED)
                .putExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS, new long[]{id}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载尚未完成,请稍候...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPatchDownloadJobFetchesThePatchAndAnnouncesItReady() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            byte[] patch = "patch dex".getBytes(StandardCharsets.UTF_8);
            // The served bytes are also written to a local file only to compute their MD5, which
            // the job is given as the expected checksum.
            server.route("/patch/7.apk", call -> patch);
            File served = new File(app.getCacheDir(), "served.apk");
            Files.write(served.toPath(), patch);
            String md5 = Md5Utils.md5(served);

            // The download runs off the main thread, which is why the loop below polls instead of
            // idling once.
            PatchDownloadJob.start(app, md5, server.baseUrl() + "/patch/7.apk", "sign", "9.9.9");
            // Up to 200 rounds of 20 ms (about 4 s), reading the config file each round until it
            // records the served MD5; idling each round lets work posted to the main thread run.
            for (int i = 0; i < 200 && (ConfigFile.read(app) == null || !md5.equals(ConfigFile.read(app).getMd5())); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(md5, ConfigFile.read(app).getMd5());
            // ready: the broadcast that PatchReadyReceiver's entry takes (from Android 7 it installs nothing itself)
            Intent ready = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
            boolean resolved = false;
            // Resolving through the package manager passes only if the manifest declares
            // PatchReadyReceiver for this intent; |= keeps a match found among several receivers.
            for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(ready, 0)) {
                resolved |= new ComponentName(app, PatchReadyReceiver.class).getClassName().equals(r.activityInfo.name);
            }
            // The intent's string is the failure message, showing what was actually sent.
            assertTrue(ready.toString(), resolved);
        } finally {
            server.stop();
        }
    }
}
