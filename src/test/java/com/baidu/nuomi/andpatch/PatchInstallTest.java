/*
 * Tests the hot-fix patch installer and verifier on real files. Each patch is built by patchFile
 * as a zip holding a JSON manifest and a dex entry. The manifest names this app's package, a
 * version code, its version name and an MD5 that may or may not match the dex. The tests check
 * that install with a version replaces the earlier one for the same name and that lookup matches
 * name and version. They also check that uninstall clears the name and that a stray file in the
 * install directory doesn't disturb lookup. The verifier accepts only a patch whose dex MD5 and
 * version code match.
 */
package com.baidu.nuomi.andpatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The hot-fix patch path of the app's start: install, lookup by version, verification. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PatchInstallTest {
    /**
     * Every test installs under the same "patch" directory in this context's files dir.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The fake dex payload; a correct manifest carries md5(dex) of exactly these bytes.
     */
    private final byte[] dex = "dex\n035 patch classes".getBytes(StandardCharsets.UTF_8);

    @Test
    public void anInstalledPatchIsFoundForItsVersionOnlyAndReplacesTheOlderOne() throws Exception {
        PatchInstaller installer = new PatchInstaller(new File(context.getFilesDir(), "patch"));
        // The same name installed twice: version 2.0 replaces 1.0, as the two lookups below show.
        installer.install("hotfix", patchFile(md5(dex), versionCode()), "1.0");
        Patch patch = installer.install("hotfix", patchFile(md5(dex), versionCode()), "2.0");

        assertEquals("2.0", patch.version);
        assertEquals(context.getPackageName(), patch.packageName);
        assertTrue(patch.dexPkg.isFile());
        assertNotNull(installer.getInstallPatch("hotfix", "2.0"));
        assertNull(installer.getInstallPatch("hotfix", "1.0"));
        assertTrue(installer.uninstall("hotfix"));
        // After uninstall, lookup with a null version finds nothing for the name.
        assertNull(installer.getInstallPatch("hotfix", null));
    }

    @Test
    public void onlyAPatchWhoseDexAndTargetVersionMatchPassesTheVerifier() throws Exception {
        PatchInstaller installer = new PatchInstaller(new File(context.getFilesDir(), "patch"));
        // Both version code and version name checks are on, so a wrong version code alone makes
        // verification fail.
        AndPatchConfig config = AndPatchConfig.builder().verifyVersionCode(true).verifyVersionName(true).build();
        PatchVerifier verifier = new PatchVerifier();

        assertTrue(verifier.verify(installer.install("good", patchFile(md5(dex), versionCode()), "1"), config, context));
        // Tampered: the manifest's MD5 is that of other bytes, while the zip still holds the real
        // dex.
        assertFalse(verifier.verify(installer.install("tampered", patchFile(md5("other".getBytes()), versionCode()), "1"),
                config, context));
        // Appending "9" makes a different version code, for example "1" becomes "19", so the patch
        // targets another app version.
        assertFalse(verifier.verify(installer.install("otherapp", patchFile(md5(dex), versionCode() + "9"), "1"),
                config, context));
    }

    @Test
    public void aLeftoverFileInTheInstallDirIsSkippedByTheLookup() throws Exception {
        File dir = new File(context.getFilesDir(), "patch");
        PatchInstaller installer = new PatchInstaller(dir);
        installer.install("hotfix", patchFile(md5(dex), versionCode()), "1.0");
        // A plain file with no patch content, left beside the installed patch.
        assertTrue(new File(dir, "leftover").createNewFile());

        // An unknown name returns null without the lookup failing on the leftover file, and the
        // real patch is still found.
        assertNull(installer.getInstallPatch("other", null));
        assertNotNull(installer.getInstallPatch("hotfix", "1.0"));
    }

    private String versionCode() throws Exception {
        // The manifest's version code is compared as a string, so the int is turned into its
        // decimal text.
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        return String.valueOf(info.versionCode);
    }

    /** A patch as the patch server ships it: its dex and a manifest naming the app version it fixes. */
    private File patchFile(String dexMd5, String versionCode) throws Exception {
        // The manifest entry is written first and classes.dex second; the dex bytes are always the
        // real ones, so only dexMd5 and versionCode vary between callers.
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        JSONObject manifest = new JSONObject()
                .put("packageName", context.getPackageName())
                .put("versionCode", versionCode)
                .put("versionName", info.versionName)
                .put("md5", dexMd5);
        // A fresh temp file per call, so patches installed in the same test don't share a source
        // file.
        File file = File.createTempFile("patch", ".jar", context.getCacheDir());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry(Patch.MANIFEST_NAME));
            zip.write(manifest.toString().getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(dex);
        }
        return file;
    }

    private static String md5(byte[] bytes) throws Exception {
        // Signum 1 keeps the digest non-negative, and %032x zero-pads to the full 32 hex digits. A
        // digest starting with byte 0x0f therefore gives "0f…", not a 31-digit string.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }
}
