/*
 * Installs a scheme database from a downloaded zip. The zip is either a full package or a diff
 * that is merged against the zip bundled as a raw resource. When the download is missing or fails
 * a check, the code falls back to extracting that bundled zip. update picks the path, applyUpdate
 * does the merge, MD5 checks, unzip and directory swap, and restoreDefaultDb reuses applyUpdate on
 * the raw resource. applyUpdate fills the timing, MD5 and status fields that reportResult reads,
 * so a report only reflects attempts made before it.
 */
package com.baidu.schema.dbupdate;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.schema.SchemePatch;
import com.baidu.schema.stats.StatsPreferences;
import com.baidu.schema.stats.StatsRecord;
import com.baidu.cyvoto.component.utils.FileUtils2;
import com.baidu.schema.util.ZipUtils;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.MD5Tool;
import com.baidu.tuan.core.util.NativeTool;
import com.baidu.tuan.core.util.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * Scheme数据库更新处理类
 *
 * 机制为（针对整个压缩包文件）：
 * 全量：整体md5校验，若一致，则整体更新，若不一致，回滚到内置数据库
 * 增量：整体md5校验，若一致，则增量更新，若不一致，回滚到内置数据库
 */
public class DbUpdater {
    private static String TAG = "srcomp_schema";

    private Context context;
    /**
     * Supplies every path, expected MD5 and the raw resource id used below; the code assumes its
     * temp and database paths are writable.
     */
    private SchemeConfig config;

    public DbUpdater(Context context, SchemeConfig config) {
        this.context = context;
        this.config = config;
    }

    // 解压并拷贝包文件用时.
    long copyTimeMs = 0;

    // 增量合并时间.
    long patchTimeMs = 0;

    // 复制包文件结果操作md5值
    String copiedMd5 = "";

    // 增量合并后合并包的md5值
    String patchedMd5 = "";

    // 增量合并是否成功 -1 不需要合并, 0 合并失败, 1 合并成功
    String patchStatus = "-1";

    // unzip load zipfile to db directory op. -1 It is not op; 0 means op is not ok; 1 means op is ok
    String copyStatus = "-1";

    // 此次更新的结果是什么
    String resultMessage = "[Android]success";

    /**
     * Sends one update statistic that combines this instance's copy and merge fields with the
     * download values kept in StatsPreferences; fields an attempt never touched keep their "-1" or
     * empty defaults.
     */
    private void reportResult(boolean bIncrement, boolean success) {
        String sourceMatch = bIncrement ? "1" : "0";
        // 为原包md5为空串的情况指定特别的值给后台统计
        if (TextUtils.isEmpty(config.getSourceMd5())) {
            // An empty source MD5 overrides the incremental flag, so sourceMatch is "-1", "0" or
            // "1".
            sourceMatch = "-1";
        }

        String incremental = bIncrement ? "1" : "0";

        long runloopstarttime = StatsPreferences.getInstance().getRunloopStartTime();
        long endTime = System.currentTimeMillis();
        // Elapsed time since the stored run-loop start, e.g. a start of 1000 and an end of 4500
        // gives 3500 ms.
        long runloop = endTime - runloopstarttime;

        new StatsRecord.UpdateRecordBuilder()
                .setSuccess(success ? "1" : "0")
                .setRunloop(runloop)
                .setIncremental(incremental)
                .setSourceMatch(sourceMatch)
                .setDownloadSuccess(StatsPreferences.getInstance().getDownloadSuccess())
                .setDownloadRunloop(StatsPreferences.getInstance().getDownloadRunloop())
                .setDownloadMD5(StatsPreferences.getInstance().getDownloadMD5())
                .setMergeMD5(patchedMd5)
                .setMergeSuccess(patchStatus)
                .setMergeRunloop(patchTimeMs)
                .setUnzipSuccess(copyStatus)
                .setUnzipMD5(copiedMd5)
                .setUnzipRunloop(copyTimeMs)
                .setErrorInfo(resultMessage)
                .setOriginUpdateInfo(StatsPreferences.getInstance().getIsRedirect())
                .build()
                .reportUpdate();
    }

    /**
     * 更新数据库
     * 说明：数据库采用增量升级，如果损坏则复制内置数据库进行回滚
     *
     * @param downLoadZipFile 从net端下载的文件，可能是文件损坏，可能压缩包文件内容不符合预期
     * @param bIncrement      是否为增量更新
     */
    public boolean update(File downLoadZipFile, boolean bIncrement) {
        // Returns true when a usable database is left on disk, not only when the download was
        // applied; failures are still reported as unsuccessful.
        boolean result = false;

        // With no download, a failure is reported, but an existing database is kept as is.
        if (downLoadZipFile == null) {
            resultMessage = "[Android]zipfile is empty, abandon update";
            reportResult(bIncrement, false);

            Log.w(TAG, "zipfile is null, do nothing.");
            File file = new File(config.getAbsolutePath());
            // Only a missing database file triggers extraction of the bundled copy.
            if (!file.exists()) {
                // 下载文件为空并且数据库文件不存在时, 尝试从raw资源拷贝db
                result = restoreDefaultDb();
            } else {
                result = true;
            }
        } else {
            Random random = new Random(System.currentTimeMillis());
            // nextInt(61440) yields 0 to 61439, plus 4096 gives 4096 to 65535, so the suffix is
            // always four hex digits, e.g. 4096 becomes "1000" and 65535 becomes "ffff".
            String subdir = Integer.toHexString(4096 + random.nextInt(61440));
            File tempDestFile = new File(config.getTempPath(), "tempdbdir." + subdir);
            FileUtils2.deleteFile(tempDestFile);
            tempDestFile.mkdirs();

            // Only diffs are checked against the patch MD5 here; full downloads are checked
            // against the full MD5 inside applyUpdate.
            if (bIncrement && !checkMd5(downLoadZipFile, config.getPatchMd5())) {
                // 增量且md5检验失败
                resultMessage = "[Android]failed patch download";
                reportResult(bIncrement, false);

                File file = new File(config.getAbsolutePath());
                if (!file.exists()) {
                    result = restoreDefaultDb();
                } else {
                    result = true;
                }
            } else {
                boolean bSuccess = applyUpdate(config.getFullMd5(), config.getFileMd5(), downLoadZipFile, tempDestFile,
                        bIncrement);
                // The report is sent before any rollback, so it describes the downloaded package;
                // the restore below can overwrite the status fields afterwards without reporting
                // them.
                reportResult(bIncrement, bSuccess);
                if (bSuccess) {
                    result = true;
                } else {
                    Log.w(TAG, "oh shit, unzip downLoad file failed,start rollBack default dbZip");
                    result = restoreDefaultDb();
                }
            }
        }
        return result;
    }

    /**
     * 复制默认存储的db文件
     */
    public boolean restoreDefaultDb() {

        // Same random four-hex-digit suffix scheme as in update, shared by the copied zip and its
        // extraction directory.
        Random random = new Random(System.currentTimeMillis());
        String subdir = Integer.toHexString(4096 + random.nextInt(61440));
        File tempDbFile = new File(config.getTempPath(), "schemedb." + subdir);
        File tempDestFile = new File(config.getTempPath(), "tempdbdir." + subdir);

        FileUtils2.deleteFile(tempDestFile);
        tempDestFile.mkdirs();

        OutputStream out = null;
        InputStream in = null;
        boolean bSuccess = false;
        try {
            // The raw resource is copied to a real file because applyUpdate works on file paths
            // and deletes its zip input when done.
            out = new FileOutputStream(tempDbFile);
            final byte[] buffer = new byte[4096];
            in = context.getResources().openRawResource(config.getRawResId());
            StreamUtils.copyStream(in, out, buffer);
            out.flush();

            // Runs as a full update checked against the bundled zip's own MD5s; applyUpdate's
            // finally block removes tempDbFile and tempDestFile on this path.
            bSuccess = applyUpdate(config.getDefaultZipMd5(), config.getDefaultFileMd5(), tempDbFile, tempDestFile,
                    false);
        } catch (Exception e) {
            // Cleanup here covers failures while opening or copying the resource, before
            // applyUpdate could run.
            FileUtils2.deleteFile(tempDbFile);
            FileUtils2.deleteFile(tempDestFile);
            Log.e(TAG, "copy db from raw fail", e);
        } finally {
            StreamUtils.closeQuietly(out);
            StreamUtils.closeQuietly(in);
        }
        return bSuccess;
    }

    /**
     * @param originMD5    压缩包文件md5
     * @param defaultFile  预期结果文件md5
     * @param zipFile      下载文件
     * @param tempDestFile 用于存放解压文件的缓存文件夹
     * @param bIncrement   是否为增量更新
     */
    public boolean applyUpdate(String originMD5, String defaultFile, File zipFile, File tempDestFile, boolean bIncrement) {
        // For a diff, first builds a full zip from the bundled preset plus the first file unpacked
        // from the download, and puts it at zipFile's path. Then both cases go through one
        // check-and-install block. It returns true only after the installed database file matches
        // defaultFile.
        File newPresetZip = null;
        File patchDir = null;
        try {
            if (bIncrement) {
                long startTime = System.currentTimeMillis();
                Log.d(TAG, "oooook, start build patch....");
                // The bundled zip is the base that the diff is applied to, so it must match the
                // default zip MD5 before use.
                newPresetZip = copyPresetZip();
                if (newPresetZip == null) {
                    patchStatus = "0";
                    resultMessage = "[Android]copy original file for build patch error";
                    Log.e(TAG, "copy preset db error.");
                    return false;
                }
                String oldFilePath = newPresetZip.getAbsolutePath();
                String newPatchFilePath = config.getTempPath() + File.separator + "newpatch.zip";

                patchDir = new File(config.getTempPath(), "patch");
                try {
                    boolean bunzip = false;
                    try {
                        // Native unzip is tried first; on false or any Throwable the Java unzip
                        // runs instead and may throw IOException.
                        bunzip = NativeTool.unzip(zipFile.getAbsolutePath(), patchDir.getAbsolutePath());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    if (!bunzip) {
                        FileUtils2.deleteFile(patchDir);
                        if (!patchDir.getParentFile().exists()) {
                            patchDir.mkdirs();
                        }
                        ZipUtils.unzip(zipFile.getAbsolutePath(), patchDir.getAbsolutePath());
                    }
                    int ret = -1;
                    try {
                        // Only the first listed entry is used as the diff; if the directory is
                        // empty or patching throws, ret stays -1 and the merge counts as failed.
                        File[] diffFiles = patchDir.listFiles();
                        if (diffFiles != null && diffFiles.length > 0) {
                            ret = SchemePatch.patch(oldFilePath, newPatchFilePath, diffFiles[0].getAbsolutePath());
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // SchemePatch.patch returning 0 is the only case treated as a successful
                    // merge.
                    if (ret == 0) {
                        /**
                         * 构建完成后，对合并包进行处理，变成真实的压缩文件结构，删除原始压缩包后重命名！
                         */
                        File realZipFile = new File(newPatchFilePath);
                        // The downloaded diff is deleted and the merged zip takes its name, so the
                        // check below verifies the merged zip with the full MD5.
                        FileUtils2.deleteFile(zipFile);
                        if (realZipFile.renameTo(zipFile)) {
                            Log.d(TAG, "success to build patch file.");

                            // 合并包结果为成功
                            patchStatus = "1";
                            // 记录合并包的md5值
                            patchedMd5 = MD5Tool.md5(zipFile);

                            long endTime = System.currentTimeMillis();
                            patchTimeMs = endTime - startTime;
                        } else {
                            Log.w(TAG, "build patch file error, error in renameTo op.");
                            // 合并包结果为失败
                            patchStatus = "0";
                            resultMessage = "[Android]renameTo error in merge file";
                            return false;
                        }
                    } else {
                        Log.w(TAG, "build patch file error.");
                        // 合并包结果为失败
                        patchStatus = "0";
                        resultMessage = "[Android]build patch error";
                        return false;
                    }
                } catch (IOException e) {
                    Log.w(TAG, "unZipFullFile met a exception: " + e.getMessage());
                    // 解压出现IO异常，拷贝结果为失败
                    copyStatus = "0";
                    resultMessage = "[Android]unzip file occur io exception";
                    return false;
                }
            }

            /** 全量/增量，拷贝结果检查是否成功,checkBlock如果已经hit,以下逻辑就不会被执行 **/
            CHECK_BLOCK:
            try {
                // Each break leaves the labelled block and falls through to the final return
                // false, so every check that fails returns false with copyStatus "0".
                if (TextUtils.isEmpty(originMD5) || TextUtils.isEmpty(defaultFile)) {
                    copyStatus = "0";
                    resultMessage = "[Android]zipMd5 or fileMd5 is empty";
                    break CHECK_BLOCK;
                }

                // A full download, or the merged result of a diff, is checked against originMD5
                // before anything on disk is replaced.
                if (!checkMd5(zipFile, originMD5)) {
                    Log.d(TAG, "zipMd5 check fail");
                    copyStatus = "0";
                    resultMessage = "[Android]zipMd5 is not matching to zipMd5";
                    break CHECK_BLOCK;
                }

                long startTime = System.currentTimeMillis();

                boolean bunzip = false;
                try {
                    bunzip = NativeTool.unzip(zipFile.getAbsolutePath(), tempDestFile.getAbsolutePath());
                } catch (Exception e) {
                    Log.w(TAG, "unZipFullFile in native met a exception: " + e.getMessage());
                } catch (Error e) {
                    e.printStackTrace();
                    Log.w(TAG, "unZipFullFile in native met a exception: " + e.getMessage());
                }

                if (!bunzip) {
                    Log.d(TAG, "start try java unzip....");
                    // Clears whatever the native attempt left behind, so the Java unzip starts
                    // from an empty directory.
                    FileUtils2.deleteFile(tempDestFile);
                    tempDestFile.mkdirs();
                    ZipUtils.unzip(zipFile.getAbsolutePath(), tempDestFile.getAbsolutePath());
                }
                // The old database directory is removed before the rename, so a failure from here
                // on leaves no database until a restore runs.
                File destDirFile = new File(config.getDatabaseDir());
                if (destDirFile.exists()) {
                    FileUtils2.deleteFile(destDirFile);
                }
                destDirFile.mkdirs();

                // The extracted directory is moved as a whole onto the database directory.
                if (tempDestFile.exists() && tempDestFile.renameTo(destDirFile)) {
                    Log.d(TAG, "start final check!");
                    // md5 check.
                    if (!checkMd5(new File(config.getAbsolutePath()), defaultFile)) {
                        // The database file at the configured absolute path must match the
                        // expected file MD5; otherwise the new directory is discarded.
                        FileUtils2.deleteFile(destDirFile);
                        Log.d(TAG, "copy fail by md5 check or rename opration");
                        copyStatus = "0";
                        resultMessage = "[Android]unzip file md5 is not matching";
                        break CHECK_BLOCK;
                    }
                    Log.d(TAG, "copy success : " + destDirFile.getPath());

                    long endTime = System.currentTimeMillis();
                    copyTimeMs = endTime - startTime;

                    // 拷贝包文件的操作结果为成功
                    copyStatus = "1";
                    // 记录解压后文件的md5值
                    copiedMd5 = MD5Tool.md5(new File(config.getAbsolutePath()));

                    // Success is recorded only after the final file check passes, together with
                    // the unzip time and the installed file's MD5.
                    return true;
                } else {
                    Log.d(TAG, "copy fail : " + destDirFile.getPath());
                    FileUtils2.deleteFile(destDirFile);

                    copyStatus = "0";
                    resultMessage = "[Android]renameTo error in unzip file";
                    // A failed rename also removes the emptied database directory.
                    return false;
                }
            } catch (IOException e) {
                Log.w(TAG, "unZipFullFile met a exception: " + e.getMessage());

                // 拷贝包文件出现IO异常，结果为失败
                copyStatus = "0";
                resultMessage = "[Android]unzip file occur io exception";
                return false;
            }
            // Target of every break from the check block above.
            return false;
        } finally {
            Log.d(TAG, "unZipFullFile delete zipFile:"
                    + zipFile.getAbsolutePath() + " and tempDestFile: "
                    + tempDestFile.getAbsolutePath());
            // Runs on every return. It removes the input zip (the download, the merged zip or the
            // copied raw resource), the extraction directory and the diff temp files.
            FileUtils2.deleteFile(zipFile);
            FileUtils2.deleteFile(tempDestFile);
            FileUtils2.deleteFile(newPresetZip);
            FileUtils2.deleteFile(patchDir);
        }
    }

    /**
     * md5校验
     */
    private boolean checkMd5(File file, String originMD5) {
        // Returns false when the file is null, missing or a directory; otherwise it is an exact,
        // case-sensitive string match against the computed MD5.
        boolean bRet = false;
        if (file != null && file.exists() && file.isFile()) {
            // 本地文件MD5
            String localMD5 = MD5Tool.md5(file);
            if (originMD5.equals(localMD5)) {
                bRet = true;
            }
        }
        return bRet;
    }

    /**
     * 复制预设压缩文件到tempPath文件夹
     */
    private File copyPresetZip() {
        // Fixed name, so each call overwrites the previous preset copy in the temp path.
        File tempDbFile = new File(config.getTempPath(), "preset.zip");
        InputStream in = null;
        OutputStream out = null;
        try {
            out = new FileOutputStream(tempDbFile);
            final byte[] buffer = new byte[4096];
            in = context.getResources().openRawResource(config.getRawResId());
            StreamUtils.copyStream(in, out, buffer);
            out.flush();
        } catch (Exception e) {
            // A failed copy returns null, which applyUpdate turns into a merge failure.
            FileUtils2.deleteFile(tempDbFile);
            return null;
        } finally {
            StreamUtils.closeQuietly(out);
            StreamUtils.closeQuietly(in);
        }
        // A copy whose MD5 differs from the default zip MD5 is not handed back, so a diff is never
        // applied to an unexpected base.
        if (checkMd5(tempDbFile, config.getDefaultZipMd5())) {
            return tempDbFile;
        } else {
            return null;
        }
    }

}
