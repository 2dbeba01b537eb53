/*
 * Handles a finished face archive download by reloading faces from the chatsdk_face folder under
 * the stored directory, with the parser's storage directory as the archive location.
 */
package com.baidu.rigel.util;

import com.baidu.rigel.net.ResponseCallback;

import java.io.File;

class SmileyDownloadCallback implements ResponseCallback {
    final SmileyParser parser;
    final File dir;

    SmileyDownloadCallback(SmileyParser parser, File file) {
        this.parser = parser;
        this.dir = file;
    }

    @Override
    public void onResponse(Object result) {
        // The response must be a String; its text is not otherwise used.
        onDownloadSuccess((String) result);
    }

    public void onDownloadSuccess(String jsonStr) {
        File faceZip = new File(this.dir, "chatsdk_face");

        this.parser.loadFaces(faceZip, this.parser.getStorageDir());

        Logger.info("OfflineSmileyParser", " chat_face.zip download success ");
    }
}
