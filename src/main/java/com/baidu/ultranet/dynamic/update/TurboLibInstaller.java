/*
 * Moves a downloaded library file into the turbolib directory under its md5 name and verifies its
 * checksum. It reports true only when the moved file's md5 matches the expected one. The
 * downloaded file is always deleted, and the moved copy is deleted unless it verified.
 */
package com.baidu.ultranet.dynamic.update;

import com.baidu.ultranet.Log;
import com.baidu.ultranet.utils.FileHash;
import com.baidu.ultranet.utils.FileUtils2;

import java.io.File;

public final class TurboLibInstaller {
    private LibUpdater updater;

    public TurboLibInstaller(final LibUpdater updater) {
        this.updater = updater;
    }

    /**
     * 移动
     *
     * @param downloaded 下载完成的so包文件
     * @param newLib     包含so包信息的对象
     * @return true: 安装成功
     */
    public final boolean install(final File downloaded, final LibInfo newLib) {
        // Returns before the try, so nothing is deleted when the file is missing or no lib info is
        // given.
        if (newLib == null || !downloaded.exists()) {
            return false;
        }
        File assemble = null;
        boolean installed = false;
        try {
            final String baseDir = updater.getTurboLibDir();
            final File libDir = new File(baseDir);
            // A plain file occupying the turbolib path is removed so the directory can be created.
            if (libDir.exists() && libDir.isFile()) {
                libDir.delete();
            }
            libDir.mkdirs();
            assemble = new File(baseDir + File.separator + newLib.getMd5());
            // renaming, which can avoid extra copying
            if (downloaded.renameTo(assemble)) {
                final String md5 = FileHash.md5(assemble);
                // The case-insensitive match accepts an md5 given in either case; on mismatch
                // installed stays false and the finally block deletes the file.
                if (!newLib.getMd5().equalsIgnoreCase(md5)) {
                    Log.w("ultranet_updater", "turbo lib verify failed, expect: "
                            + newLib.getMd5() + ", actual: " + md5);
                } else {
                    installed = true;
                }
            } else {
                Log.w("ultranet_updater", "fail to rename turbo lib from " + downloaded
                        + " to  " + assemble);
            }
        } catch (final Throwable e) {
            e.printStackTrace();
            Log.w("ultranet_updater", "fail to install turbo lib"
                    + ", download: " + downloaded
                    + ", assemble: " + assemble
                    + ", error: " + e.getMessage());
        } finally {
            // delete the downloaded lib, and the assembled one unless it was installed
            FileUtils2.delete(downloaded);
            // After a successful rename the download path no longer exists, so this delete only
            // matters when the rename failed.
            if (!installed) {
                FileUtils2.delete(assemble);
            }
        }

        return installed;
    }
}
