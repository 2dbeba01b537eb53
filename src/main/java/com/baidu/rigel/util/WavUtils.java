/*
 * Wraps raw 16-bit PCM bytes in a WAV container by building the 44-byte RIFF header and copying
 * the audio after it into one array, returned as an input stream.
 */
package com.baidu.rigel.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class WavUtils {

    public static ByteArrayInputStream toWavStream(ByteArrayOutputStream os, long dataLen, long sampleRate, int channels) {
        // The RIFF size leaves out the chunk's first 8 bytes: 44 - 8 = 36 header bytes, plus the
        // audio.
        long totalDataLen = 36 + dataLen;
        long longSampleRate = sampleRate;
        int bitsPerSample = 16;
        // Bytes per second; at 16000 Hz mono this is 16*16000*1/8 = 32000. Each (byte) cast below
        // keeps the low 8 bits, so the shifts by 8, 16 and 24 put out the remaining bytes in turn.
        long byteRate = bitsPerSample * longSampleRate * channels / 8;
        // The 44-byte header of a PCM WAV file, numbers little-endian.
        byte[] header = {
                'R', 'I', 'F', 'F',
                (byte) totalDataLen, (byte) (totalDataLen >> 8), (byte) (totalDataLen >> 16), (byte) (totalDataLen >> 24),
                'W', 'A', 'V', 'E', 'f', 'm', 't', ' ',
                16, 0, 0, 0, // size of the fmt chunk
                1, 0, // format: PCM
                (byte) channels, 0,
                (byte) longSampleRate, (byte) (longSampleRate >> 8), (byte) (longSampleRate >> 16), (byte) (longSampleRate >> 24),
                (byte) byteRate, (byte) (byteRate >> 8), (byte) (byteRate >> 16), (byte) (byteRate >> 24),
                (byte) (channels * bitsPerSample / 8), 0, // block align
                (byte) bitsPerSample, 0,
                'd', 'a', 't', 'a',
                (byte) dataLen, (byte) (dataLen >> 8), (byte) (dataLen >> 16), (byte) (dataLen >> 24)};
        // The header records dataLen while the copy uses os.size(), so the header matches the
        // audio only when the two are equal.
        byte[] newData = new byte[os.size() + 44];
        System.arraycopy(header, 0, newData, 0, 44);
        System.arraycopy(os.toByteArray(), 0, newData, 44, os.size());

        Logger.info("voice", "data len :" + os.size() + " new data len " + newData.length);
        return new ByteArrayInputStream(newData);
    }
}
