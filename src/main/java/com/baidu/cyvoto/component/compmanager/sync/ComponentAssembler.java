/*
 * Turns component packages into installed version directories on disk, whether they are presets
 * copied from app assets, full downloads, or delta downloads layered over an installed base
 * version. Each path unpacks into a randomly named temporary directory under the configured
 * external install dir. It then renames that directory onto the component's version directory and
 * asks the component to validate itself. A finally block deletes the temporary files, and the
 * target directory is deleted whenever the install did not succeed. install picks delta or full by
 * package type, and clearOldVersions prunes older versions, consulting ComponentManager for the
 * version currently in use.
 */
package com.baidu.cyvoto.component.compmanager.sync;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.ComponentManager;
import com.baidu.cyvoto.component.compmanager.parser.IntegrityChecker;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.compmanager.repository.PresetComponent;
import com.baidu.cyvoto.component.config.LocalStringSource;
import com.baidu.cyvoto.component.utils.FileUtils2;
import com.baidu.cyvoto.component.utils.StreamUtils2;
import com.baidu.cyvoto.component.utils.ZipUtils;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.NativeTool;
import com.baidu.un7z.Un7z;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;

/**
 * 组件组装工厂，管理下载的component.zip包的组装工作。<br>
 * 如果获取component zip包，使用{@link #install(File, Component)} <br>
 */
public class ComponentAssembler {
    private Context context;
    /**
     * Holds the temporary archives and temporary unpack directories; its path comes from the local
     * config key comp_external_install_dir.
     */
    private File externalInstallDir;
    /**
     * Used only by clearOldVersions, to find which version must not be deleted.
     */
    private ComponentManager componentStore;

    ComponentAssembler(Context context, LocalStringSource appConfig, ComponentManager componentManager) {
        this.context = context;
        externalInstallDir = new File(appConfig.getLocalString("comp_external_install_dir"));
        componentStore = componentManager;
    }

    /**
     * Concatenates the asset files listed by the preset, in order, into one temporary archive
     * before unpacking it. Returns the version directory only when the unpack, the rename and
     * validation all succeed. Every other outcome, including a preset with no files, returns null
     * after cleanup, and a null component throws IllegalArgumentException.
     */
    public File assemblePreset(PresetComponent component) {
        if (component == null) {
            throw new IllegalArgumentException();
        }
        long startTs = System.nanoTime();
        String[] paths = component.getFiles();
        if (paths != null && paths.length > 0) {
            String compId = component.getID();
            String compVer = component.getVersion();
            // nextInt(0xf000) yields 0 to 0xefff, so after adding 0x1000 the hex suffix always has
            // four digits, from 1000 to ffff. For example, 0x2a3 becomes 0x12a3, giving the name
            // "<id>.12a3".
            int randomName = new Random(System.currentTimeMillis()).nextInt(0xf000) + 0x1000;
            File tempZipFile = new File(externalInstallDir, compId + "." + Integer.toHexString(randomName));
            File compDir = getComponentFile(component);
            // Any leftover directory with the same temporary name is removed, so the unpack starts
            // in an empty directory.
            File tempCompDir = createTempDir(compId, compVer);
            FileUtils2.deleteFile(tempCompDir);
            tempCompDir.mkdirs();
            // An existing target version directory is removed so that the later rename finds no
            // directory already in place. If it does not exist, its parent is created so the
            // rename has somewhere to land.
            if (compDir.exists()) {
                FileUtils2.deleteFile(compDir);
            } else {
                File parent = compDir.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
            }
            OutputStream out = null;
            InputStream in = null;
            try {
                out = new FileOutputStream(tempZipFile);
                // A single 4 KB buffer is reused for every asset.
                final int byteSize = 4 * 1024;
                int len = paths.length;
                byte[] buf = new byte[byteSize];
                // Each asset stream is closed in its own finally while out stays open, so every
                // asset appends to the same archive file.
                for (int i = 0; i < len; i++) {
                    in = null;
                    try {
                        in = context.getAssets().open(paths[i]);
                        StreamUtils2.copyStream(in, out, buf);
                        out.flush();
                    } finally {
                        StreamUtils2.closeQuietly(in);
                    }
                }
            } catch (IOException e) {
                // On a copy failure the partial files are deleted and the error is logged, and
                // execution then continues to the unpack step below.
                FileUtils2.deleteFile(tempZipFile);
                FileUtils2.deleteFile(compDir);
                FileUtils2.deleteFile(tempCompDir);
                Log.e(TAG, "read big file to temp dir failed", e);
            } finally {
                StreamUtils2.closeQuietly(out);
                StreamUtils2.closeQuietly(in);
            }
            boolean success = false;
            try {
                try {
                    // The native unzipper is tried first; any Exception or Error it raises is only
                    // printed and leaves success false.
                    success = NativeTool.unzip(tempZipFile.getAbsolutePath(), tempCompDir.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
                if (!success) {
                    // The temporary directory is emptied before the ZipUtils fallback so that it
                    // does not extract on top of partial native output.
                    FileUtils2.deleteFile(tempCompDir);
                    tempCompDir.mkdirs();
                    ZipUtils.unzip(tempZipFile.getAbsolutePath(), tempCompDir.getAbsolutePath());
                }
                // From this point success reports the rename, not the unzip.
                success = tempCompDir.renameTo(compDir);
                if (success) {
                    Log.i(TAG, "unzip and rename preset comp package: " + compId + "(" + compVer + ") success");
                    // Validation runs after the rename. If it fails, the renamed directory is
                    // deleted so that no unvalidated version stays installed.
                    if (component.validate()) {
                        Log.i(TAG, "validate comp package: " + compId + "(" + compVer + ") success");
                        return compDir;
                    } else {
                        Log.w(TAG, "unzip and rename succeed, but validate: " + compId + "(" + compVer + ") failed");
                        FileUtils2.deleteFile(compDir);
                    }
                } else {
                    Log.w(TAG, "unzip succeed, but rename comp package: " + compId + "(" + compVer + ") failed");
                    FileUtils2.deleteFile(compDir);
                }
            } catch (Exception e) {
                FileUtils2.deleteFile(compDir);
                Log.e(TAG, "unzip failed", e);
            } finally {
                // Once a rename has succeeded the temporary directory no longer exists, and the
                // archive is never needed after unpacking, so both deletions run on every outcome.
                Log.i(TAG, "delete temp file: " + tempCompDir.getAbsolutePath());
                FileUtils2.deleteFile(tempCompDir);
                Log.i(TAG, "delete temp file: " + tempZipFile.getAbsolutePath());
                FileUtils2.deleteFile(tempZipFile);
            }
        }
        long elapsed = System.nanoTime() - startTs;
        // elapsed is in nanoseconds, and dividing by 1e6 gives milliseconds; for example,
        // 25,000,000 ns logs as 25.0 ms.
        Log.i(TAG, "assemble cost " + (elapsed / 1e6f) + " ms");
        return null;
    }

    /**
     * install full package or delta package
     * @param zip
     * @param component
     * @return
     * @throws Exception
     */
    public boolean install(File zip, Component component) throws Exception {
        // Checks the arguments, then sends type-one packages to installDelta and all others to
        // installFull. Both of those repeat the null checks, so they can also be called directly.
        if (zip == null) {
            throw new AssemblerException(AssembleError.ERROR_ZIP_NOT_FOUND);
        }
        if (component == null) {
            throw new AssemblerException(AssembleError.ERROR_COMPONENT_NOT_FOUND);
        }
        if (component.isPackageTypeOne()) {
            return installDelta(zip, component);
        }
        return installFull(zip, component);
    }

    /**
     * 下载成功的组件文件，进行组装和校验。
     * @param delta
     *            增量更新的zip包
     * @param component
     *            包含当前的组件信息
     * @return
     * @throws IOException
     * @throws AssemblerException
     * @throws IllegalStateException
     */
    public synchronized boolean installDelta(File delta, Component component) throws IllegalStateException,
            AssemblerException, IOException {
        if (delta == null) {
            throw new AssemblerException(AssembleError.ERROR_ZIP_NOT_FOUND);
        }
        if (component == null) {
            throw new AssemblerException(AssembleError.ERROR_COMPONENT_NOT_FOUND);
        }
        // A delta needs a type-one component that names the version it builds on. Anything else is
        // a caller error and throws IllegalArgumentException rather than AssemblerException.
        if (!component.isPackageTypeOne() || TextUtils.isEmpty(component.getDepVersion())) {
            throw new IllegalArgumentException();
        }
        File preVersionDir = getBaseVersionDir(component);
        // The base directory must pass its fingerprint check before anything is deleted or
        // created, so a missing or altered base leaves the current install untouched.
        if (!IntegrityChecker.checkFingerprint(preVersionDir)) {
            throw new AssemblerException(AssembleError.ERROR_BASE_VERSION_NOT_FOUND,
                    "fail to delta update. "
                            + "base version is miss or invalide."
                            + component.getID()
                            + "(" + component.getVersion() + ") ");
        }
        String compId = component.getID();
        String compVer = component.getVersion();
        File compTempDir = createTempDir(compId, compVer);
        FileUtils2.deleteFile(compTempDir); // 删除临时目录
        compTempDir.mkdirs();
        File compDir = getComponentFile(component);
        if (compDir.exists()) {
            FileUtils2.deleteFile(compDir);
        } else {
            File parent = compDir.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
        }
        boolean result = false;
        try {
            // The whole base version is copied into the temporary directory and fingerprinted
            // again. The delta is then applied to that copy, and the base directory itself is
            // never written.
            result = FileUtils2.copyFiles(preVersionDir, compTempDir);
            if (result) {
                result = IntegrityChecker.checkFingerprint(compTempDir);
                if (!result) {
                    throw new AssemblerException(AssembleError.ERROR_DELTA_INVALID,
                            "delta update:integrityChecker failed on copy baseversion");
                }

                // Delta entries are extracted over the copied base files, so files the delta does
                // not contain come from the base.
                result = unzipDelta(delta, preVersionDir, compTempDir); // 解压zip

                Log.i(TAG, "unzip delta comp package: " + compId + "(" + compVer + ") success");
                if (!compTempDir.renameTo(compDir)) { // 重命名
                    throw new AssemblerException(AssembleError.ERROR_RENAME_FILE, "rename "
                            + compTempDir.getAbsolutePath() + " --> " + compDir.getAbsolutePath() + " failed");
                }
                Log.i(TAG, "rename " + compTempDir.getAbsolutePath() + " --> " + compDir.getAbsolutePath() + " succeed");
                result = component.validate();
                if (!result) {
                    throw new AssemblerException(AssembleError.ERROR_CONFIG_NOT_FOUND, "config.json miss");
                }
            }
        } catch (IOException e) {
            // An IOException from copying or unpacking is reported as ERROR_COPY_FILES, while
            // AssemblerExceptions thrown inside pass through unchanged.
            throw new AssemblerException(AssembleError.ERROR_COPY_FILES, "delta update:copy failed");
        } finally { // 删除临时目录
            FileUtils2.deleteFile(compTempDir);
            // Whenever result is false at this point, including after an exception thrown before
            // validation set it, the target directory is removed as well, so a failed delta
            // install leaves no directory for this version.
            if (!result) { // 失败的文件直接删除
                FileUtils2.deleteFile(compDir);
            }
        }
        return result;
    }

    /**
     * 增量更新解压
     * @param delta
     * @param preVersionDir
     * @param compTempDir
     * @return
     * @throws IOException
     * @throws AssemblerException
     */
    private boolean unzipDelta(File delta, File preVersionDir, File compTempDir) throws IOException, AssemblerException {
        boolean result = false;
        // Archives whose path ends in "7z" go to Un7z; an extraction failure is only printed and
        // the temporary directory deleted, and false is returned.
        if (delta.getAbsolutePath().endsWith("7z")) {
            try {
                Un7z.extract(delta.getAbsolutePath(), compTempDir.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                // 解压失败的目录删除
                FileUtils2.deleteFile(compTempDir);
            }
        } else {
            boolean unzipped = false;
            try {
                unzipped = NativeTool.unzip(delta.getAbsolutePath(), compTempDir.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
            // When the native unzipper fails, the temporary directory is rebuilt from the base and
            // fingerprinted again, because partial native output may have overwritten base files.
            // ZipUtils then extracts the delta over the fresh copy. This fallback branch is the
            // only one that can return true.
            if (!unzipped) {
                FileUtils2.deleteFile(compTempDir);
                compTempDir.mkdirs();
                result = FileUtils2.copyFiles(preVersionDir, compTempDir);
                if (!result) {
                    throw new AssemblerException(AssembleError.ERROR_COPY_FILES, "delta update:copy failed");
                } else {
                    result = IntegrityChecker.checkFingerprint(compTempDir);
                    if (!result) {
                        throw new AssemblerException(AssembleError.ERROR_DELTA_INVALID,
                                "delta update:integrityChecker failed on copy baseversion");
                    }
                }

                try {
                    ZipUtils.unzip(delta.getAbsolutePath(), compTempDir.getAbsolutePath());
                } catch (IOException e) {
                    throw new AssemblerException(AssembleError.ERROR_UNZIP, e.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * 全量更新。<br>
     * 把zip文件中的files解压到组件目录中。
     * @param zip
     *            下载的全量更新zip文件
     * @param component
     *            包含当前的组件信息
     * @return
     * @throws AssemblerException
     * @throws IOException
     */
    public synchronized boolean installFull(File zip, Component component) throws AssemblerException, IOException {
        if (zip == null) {
            throw new AssemblerException(AssembleError.ERROR_ZIP_NOT_FOUND);
        }
        if (component == null) {
            throw new AssemblerException(AssembleError.ERROR_COMPONENT_NOT_FOUND);
        }
        String compId = component.getID();
        String compVer = component.getVersion();
        // The previous directory for this version is deleted before unpacking begins, so a failed
        // full install leaves no directory for this version.
        File compDir = getComponentFile(component);
        if (compDir.exists()) {
            FileUtils2.deleteFile(compDir);
        } else {
            File parent = compDir.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
        }
        File compTempDir = createTempDir(compId, compVer);
        FileUtils2.deleteFile(compTempDir); // 删除临时目录
        compTempDir.mkdirs();
        boolean result = false;
        try {
            unzipFull(zip, compTempDir); // 解压zip
            Log.i(TAG, "unzip comp package: " + component.getID() + "(" + component.getVersion() + ") success");

            // The rename is the step that makes the version visible at its final path; until then
            // only the temporary directory holds the files.
            result = compTempDir.renameTo(compDir); // 重命名
            if (!result) {
                throw new AssemblerException(AssembleError.ERROR_RENAME_FILE, "rename "
                        + compTempDir.getAbsolutePath() + " --> " + compDir.getAbsolutePath() + " failed");
            }
            Log.i(TAG, "rename from " + compTempDir.getAbsolutePath() + " --> " + compDir.getAbsolutePath() + " succeed");
            result = component.validate();
            if (!result) {
                throw new AssemblerException(AssembleError.ERROR_CONFIG_NOT_FOUND);
            }
        } finally { // 删除临时目录
            FileUtils2.deleteFile(compTempDir);
            if (!result) { // 失败的文件直接删除
                FileUtils2.deleteFile(compDir);
            }
        }
        return result;
    }

    /**
     * 全量更新解压
     * @param zip
     * @param compTempDir
     * @throws AssemblerException
     */
    private void unzipFull(File zip, File compTempDir) throws AssemblerException {
        // Like unzipDelta but without a base copy. If Un7z fails, the temporary directory is
        // deleted, so the rename in installFull then fails with ERROR_RENAME_FILE. For other
        // archives the native unzipper runs first, then ZipUtils into an emptied directory, with
        // its IOException turned into ERROR_UNZIP.
        if (zip.getAbsolutePath().endsWith("7z")) {
            try {
                Un7z.extract(zip.getAbsolutePath(), compTempDir.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                // 解压失败的目录删除
                FileUtils2.deleteFile(compTempDir);
            }
        } else {
            boolean result = false;
            try {
                result = NativeTool.unzip(zip.getAbsolutePath(), compTempDir.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }

            if (!result) {
                FileUtils2.deleteFile(compTempDir);
                compTempDir.mkdirs();
                try {
                    ZipUtils.unzip(zip.getAbsolutePath(), compTempDir.getAbsolutePath());
                } catch (IOException e) {
                    throw new AssemblerException(AssembleError.ERROR_UNZIP, e.getMessage());
                }
            }
        }
    }

    /**
     * 用于清理掉旧的组件文件。最新版本不删除
     * @param component
     */
    public synchronized void clearOldVersions(Component component) {
        if (component != null) {
            File dir = getComponentDir(component);
            File[] files = dir.listFiles();
            // Nothing is pruned unless the component directory holds more than two entries.
            if (files != null && files.length > 2) {
                // 版本降序排列
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        if (rhs != null && lhs != null) {
                            // Dot-separated numeric parts are compared as numbers, so versions
                            // "9", "10" and "8" sort as "10", "9", "8".
                            return Component.compareVersionNames(rhs.getName(), lhs.getName());
                        }
                        return 0;
                    }
                });

                // 如果删除目标组件是当前正在使用的组件，先不删除
                Component currentComponent = null;
                if (componentStore != null) {
                    // Looked up before the loop, so the version in use at that moment is protected
                    // even if it is not among the two newest.
                    currentComponent = componentStore.getComponent(component.getID());
                }

                int len = files.length;
                File file;
                // Starting at index 2 keeps the two highest versions after the descending sort.
                // For example, entries 10, 9, 8 and 7 keep 10 and 9 and delete 8 and 7, unless one
                // of those is the version passed in or the one in use.
                for (int i = 2; i < len; i++) {
                    file = files[i];
                    // 避免误删
                    if (!TextUtils.isEmpty(component.getVersion()) && component.getVersion().equals(file.getName())) {
                        continue;
                    }
                    if (currentComponent != null && !TextUtils.isEmpty(currentComponent.getVersion())
                            && currentComponent.getVersion().equals(file.getName())) {
                        continue;
                    }
                    Log.d(TAG, " clear old version " + file.getName());
                    FileUtils2.deleteFile(file);
                }
            }
        }
    }

    public File createTempDir(String compId, String compVer) {
        // Names follow <id>.<version>.<four hex digits>; for example, id "abc" and version "1.2"
        // might give "abc.1.2.3f1a".
        Random random = new Random(System.currentTimeMillis());
        // 随机的存放目录
        String tempName = compId + "." + compVer + "."
                + Integer.toHexString(random.nextInt(0xf000) + 0x1000);
        // Rejects a name that contains a path separator or NUL, or that is "." or "..", so an id
        // or version cannot place the temporary directory outside externalInstallDir.
        if (!isPlainFileName(tempName)) {
            throw new IllegalArgumentException("invalid component id or version: " + compId + "(" + compVer + ")");
        }
        return new File(externalInstallDir, tempName);
    }

    private static boolean isPlainFileName(String name) {
        return name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0 && name.indexOf('\0') < 0
                && !".".equals(name) && !"..".equals(name);
    }

    public File getComponentDir(Component component) {
        // Directory that holds every installed version of the component; a null component yields
        // null.
        return component == null ? null : new File(component.getComponentDir());
    }

    public File getComponentFile(Component component) {
        // This version's own directory, which every install path uses as its rename target.
        return component == null ? null : new File(component.getVersionDir());
    }

    public File getBaseVersionDir(Component component) {
        // Resolves to <componentDir>/<depVersion>, or null when no dependency version is set;
        // installDelta checks depVersion before calling it.
        return component == null || TextUtils.isEmpty(component.getDepVersion()) ? null : new File(
                component.getComponentDir() + File.separator + component.getDepVersion());
    }

    private static String TAG = "comp_assembler";
}
