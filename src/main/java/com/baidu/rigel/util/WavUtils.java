package com.baidu.rigel.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class WavUtils {

    public static ByteArrayInputStream toWavStream(ByteArrayOutputStream os, long dataLen, long sampleRate, int channels) {
        long totalDataLen = 36 + dataLen;
        long longSampleRate = sampleRate;
        int bitsPerSample = 16;
        long byteRate = bitsPerSample * longSampleRate * channels / 8;
        byte[] header = {};
        byte[] newData = new byte[os.size() + 44];
        System.arraycopy(header, 0, newData, 0, 44);
        System.arraycopy(os.toByteArray(), 0, newData, 44, os.size());

        Logger.info("voice", "data len :" + os.size() + " new data len " + newData.length);
        return new ByteArrayInputStream(newData);
    }
}
