/*
 * Logs a failed face archive download and starts no retry; a later ensureLoaded or registration
 * may request the archive again.
 */
package com.baidu.rigel.util;

import com.baidu.rigel.net.ErrorCallback;
import com.baidu.rigel.net.RequestError;

class SmileyDownloadErrorCallback implements ErrorCallback {
    final SmileyParser parser;


    SmileyDownloadErrorCallback(SmileyParser parser) {
        this.parser = parser;
    }

    @Override
    public void onError(RequestError error) {
        Logger.info("OfflineSmileyParser", " chat_face.zip download fail ");
    }
}
