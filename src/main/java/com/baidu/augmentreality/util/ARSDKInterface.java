package com.baidu.augmentreality.util;

import java.io.File;

/**
 * @ClassName ARSDKInterface
 * @Description 将ar渲染显示工程中通用公开接口放在此处
 *
 */
public class ARSDKInterface {
    /**
     * @Title deleteARCache
     * @Description 删除ar增强现实的缓存目录
     */
    public static void deleteARCache() {
        // The deletion runs on a thread of its own, so this returns at once, before the deletion
        // has finished. Errors are only printed.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    File dir = new File(FileUtils.getARCachePath());
                    FileUtils.deleteDir(dir);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }
}
