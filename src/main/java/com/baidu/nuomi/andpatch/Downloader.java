/*
 * Declares a static download from a remote Uri into a local File, with a callback that receives
 * that File.
 */
package com.baidu.nuomi.andpatch;

import android.net.Uri;

import java.io.File;

public class Downloader {

    public static interface Callback {
        public void callback(File localFile);
    }

    public static void download(Uri remoteUri, File localFile, Callback callback) {
    }
}
