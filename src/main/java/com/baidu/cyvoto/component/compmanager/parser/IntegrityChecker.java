/*
 * Records and checks a fingerprint of a component's version directory. generateFingerprint stores
 * the NativeTool.fileMd5 value of that directory in a dcpscompfingerprint file inside it.
 * checkFingerprint later recomputes the value and compares it with the stored text.
 * verifyComponent combines that comparison with the directory's existence and the component's own
 * validate() result, and any failure becomes false.
 */
package com.baidu.cyvoto.component.compmanager.parser;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.compmanager.sync.AssembleError;
import com.baidu.cyvoto.component.compmanager.sync.AssemblerException;
import com.baidu.cyvoto.component.utils.FileUtils2;
import com.baidu.cyvoto.component.utils.StreamUtils2;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.NativeTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 组件完整性校验
 *
 */
public class IntegrityChecker {
    private static final String COMP_FLAGE_FILE_NAME = "dcpscompfingerprint";

    /**
     * Any old fingerprint file is deleted first and a new empty one is created before the hash is
     * computed, so the hash is taken while that file exists in the directory.
     */
    public static void generateFingerprint(Component component) {
        File compRoot = new File(component.getVersionDir());
        File flague = new File(compRoot, COMP_FLAGE_FILE_NAME);

        if (flague.exists()) {
            FileUtils2.deleteFile(flague);
        }

        FileOutputStream fileOutputStream = null;
        try {
            // If createNewFile returns false, nothing is written and no exception is raised.
            if (flague.createNewFile()) {
                String fingerprint = NativeTool.fileMd5(compRoot.getAbsolutePath());
                Log.d("comp_integrity", "generateFingerprint:" + fingerprint);

                fileOutputStream = new FileOutputStream(flague);
                fileOutputStream.write(fingerprint.getBytes());
                fileOutputStream.flush();
                fileOutputStream.close();
            }
        } catch (Throwable throwable) {
            // On any failure the possibly partial fingerprint file is removed, leaving no file,
            // which checkFingerprint treats as passing.
            if (flague.exists()) flague.delete();
        } finally {
            StreamUtils2.closeQuietly(fileOutputStream);
        }
    }

    public static boolean verifyComponent(Component comp) {
        boolean success = false;
        File compRoot = new File(comp.getVersionDir());
        // Both the directory and validate() must pass before the fingerprint is checked; a
        // mismatch exception is swallowed and reported as false.
        if (compRoot.exists() && comp.validate()) {
            try {
                success = checkFingerprint(compRoot);
            } catch (AssemblerException e) {
            }
        }
        return success;
    }

    /**
     * 检验组件当前文件夹的文件指纹与指纹文件中记录的指纹是否一致
     *
     * @param compRoot 组件文件夹
     * @return true  组件文件夹的指纹一致，或没有指纹文件
     * false 组件文件夹不存在，或指纹不一致
     */
    public static boolean checkFingerprint(File compRoot) throws AssemblerException {
        boolean success = false;
        File flague = new File(compRoot, COMP_FLAGE_FILE_NAME);
        if (compRoot.exists()) {
            if (flague.exists() && flague.isFile()) {
                FileInputStream fileInputStream = null;
                ByteArrayOutputStream byteArrayOutputStream = null;
                try {
                    fileInputStream = new FileInputStream(flague);
                    byte[] bytes = new byte[1024];
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    int len;
                    while ((len = fileInputStream.read(bytes)) != -1) {
                        byteArrayOutputStream.write(bytes, 0, len);
                    }
                    // The stored bytes are decoded with the platform default charset and compared
                    // as text with the fresh hash.
                    String oldFlague = new String(byteArrayOutputStream.toByteArray());
                    String newFlague = NativeTool.fileMd5(compRoot.getAbsolutePath());

                    success = oldFlague.toString().equals(newFlague);

                    if (!success) {
                        Log.d("comp_integrity", "fingerprint error: old:" + oldFlague + " new:" + newFlague);
                        // The handlers below catch this within the method, so a mismatch ends as a
                        // false return after the stack trace is printed.
                        throw new AssemblerException(AssembleError.ERROR_BASE_VERSION_INVALID, "fingerprint error: old:" + oldFlague + " new:" + newFlague);
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (UnsatisfiedLinkError error) {
                    error.printStackTrace();
                    // If the native hashing library cannot be loaded, the check passes.
                    success = true;
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    success = false; //防止出异常时跳过校验
                } finally {
                    StreamUtils2.closeQuietly(fileInputStream);
                    StreamUtils2.closeQuietly(byteArrayOutputStream);
                }
            } else {
                // A directory without a fingerprint file, or where that name is not a regular
                // file, passes; a missing directory returns false.
                success = true;
            }
        }
        return success;
    }
}
