package com.baidu.rigel.util;

import com.baidu.rigel.response.ErrorCallback;
import com.baidu.rigel.response.NetworkError;

class SmileyDownloadErrorCallback implements ErrorCallback {
    final SmileyParser parser;


    SmileyDownloadErrorCallback(SmileyParser paramSmileyParser) {
        this.parser = paramSmileyParser;
    }

    @Override
    public void onError(NetworkError error) {
        Logger.info("OfflineSmileyParser", " chat_face.zip download fail ");
    }
}
