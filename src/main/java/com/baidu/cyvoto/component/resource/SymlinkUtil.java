/*
 * Points a component's versioned directory at the shared common package by creating a symbolic
 * link from comps/<id>/<version>/__BNJSComPackage to comps/__BNJSComPackage under the files
 * directory. It then logs the outcome as a statistics event. On API 21 and later it uses
 * Os.symlink; below that, createSymlinkReflective makes the same call through the os field of
 * libcore.io.Libcore.
 */
package com.baidu.cyvoto.component.resource;

import android.content.Context;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.system.Os;
import android.util.Log;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.cyvoto.component.utils.FileUtils2;
import com.baidu.cyvoto.component.utils.JsonUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

public class SymlinkUtil {

    /**
     * Synchronized on the class, so concurrent calls cannot race while deleting and recreating the
     * same link.
     */
    public static synchronized void createSymlink(Context context, Component component) {

        String preCommonRootPath = context.getFilesDir() + File.separator + "comps";
        String preCommonResourcePath = preCommonRootPath + File.separator + "__BNJSComPackage";
        String virtualCommonResDir = preCommonRootPath + File.separator + component.getID() + File.separator + component.getVersion() + File.separator + "__BNJSComPackage";

        // symlink fails when the destination path already exists, so any old link or directory
        // there is removed first.
        FileUtils2.deleteFile(new File(virtualCommonResDir));

        boolean result = false;
        // 创建软链
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // On any exception result stays false, and the failure is still reported below.
                Os.symlink(preCommonResourcePath, virtualCommonResDir);
                result = true;
            } catch (Exception e) {

            }
        } else {
            result = createSymlinkReflective(preCommonResourcePath, virtualCommonResDir);
        }
        // The event carries one ComExtraParams entry. Its JSON records success, the component id,
        // the version and the component's resource list as a string.
        Map<String, Object> ext = new ArrayMap<>();
        JsonUtils.JsonObjectBuilder extParams = JsonUtils.newBuilder();
        extParams.put("success", result);
        extParams.put("comid", component.getID());
        extParams.put("compv", component.getVersion());
        extParams.put("sPath", Arrays.toString(component.getResources()));
        ext.put("ComExtraParams", extParams.build());

        ServiceManager2.getInstance().getStatistics().onEventNALog("CompComPackageSymbolicLink", "CompComPackageSymbolicLinkExt", null, ext);
    }

    private static boolean createSymlinkReflective(String srcFolderPath, String destFolderPath) {
        boolean success = false;
        File originalFolder = new File(srcFolderPath);
        File symbolicFolder = new File(destFolderPath);
        // API 21以下使用反射获取libcore类创建软链接
        try {
            // Below API 21 the symlink call is reached through the static os field of
            // libcore.io.Libcore. Any reflection or call failure is logged and returned as false.
            Class<?> libcore = Class.forName("libcore.io.Libcore");
            Field field = libcore.getDeclaredField("os");
            field.setAccessible(true);
            Object os = field.get(null);
            Method method = os.getClass().getMethod("symlink", String.class, String.class);
            method.invoke(os, originalFolder.getAbsolutePath(), symbolicFolder.getAbsolutePath());
            success = true;
        } catch (Exception e) {
            Log.e("compres_softlinkutil", "create symlink is error!", e);
        }
        return success;
    }
}
