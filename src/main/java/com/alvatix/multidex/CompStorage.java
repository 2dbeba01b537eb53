/*
 * Computes a CRC32 over a zip file's central directory by finding the End Of Central Directory
 * (EOCD) record, reading the directory's size and start offset from it, and checksumming exactly
 * that byte range. getZipCrc opens the file read-only and passes the same RandomAccessFile to
 * findEocd and then computeCrc, closing it in finally. The search scans backwards, byte by byte,
 * from the last place the record could start.
 */
package com.alvatix.multidex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

final class CompStorage {

    static long getZipCrc(File apk) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(apk, "r");
        try {
            EocdInfo eocd = findEocd(raf);
            long crc = computeCrc(raf, eocd);

            return crc;
        } finally {
            raf.close();
        }
    }

    static EocdInfo findEocd(RandomAccessFile raf) throws IOException, ZipException {
        // 22 bytes is the smallest EOCD record (fixed fields, empty comment), so the last possible
        // start is length minus 22.
        long eocdOffset = raf.length() - 22;
        if (eocdOffset < 0) {
            throw new ZipException("File too short to be a zip file: " + raf.length());
        }

        // The zip comment is at most 65535 bytes, so the search goes no further back than 65536
        // bytes, clamped at the file start.
        long minPos = eocdOffset - 65536;
        if (minPos < 0) {
            minPos = 0;
        }

        // Zip fields are little-endian, but readInt reads big-endian, so the signature is
        // byte-reversed to compare directly.
        int eocdSignature = Integer.reverseBytes(0x06054b50);

        do {
            raf.seek(eocdOffset);
            if (raf.readInt() == eocdSignature) {

                raf.skipBytes(2); // diskNumber
                raf.skipBytes(2); // startDiskNumber
                raf.skipBytes(2); // entries
                raf.skipBytes(2); // entriesTotal
                EocdInfo info = new EocdInfo();
                // Reversing the bytes and masking reads an unsigned 32-bit value, so 0xFFFFFFFF
                // gives 4294967295 rather than -1.
                info.size = Integer.reverseBytes(raf.readInt()) & 0x0FFFFFFFFL;
                info.offset = Integer.reverseBytes(raf.readInt()) & 0x0FFFFFFFFL;

                return info;
            }
            eocdOffset--;
        } while (eocdOffset >= minPos);

        throw new ZipException("End Of Central Directory signature not found");
    }

    static long computeCrc(RandomAccessFile raf, EocdInfo eocd) throws IOException {
        CRC32 crc = new CRC32();
        long max = eocd.size;

        raf.seek(eocd.offset);

        byte[] buffer = new byte[1024 * 16];

        int got;

        // Each read is capped at the remaining byte count, so no bytes past the directory enter
        // the CRC; a zero size reads nothing and breaks at once.
        while ((got = raf.read(buffer, 0, (int) Math.min(buffer.length, max))) != -1) {
            crc.update(buffer, 0, got);
            max -= got;
            if (max == 0) {
                break;
            }
        }

        return crc.getValue();
    }

    static class EocdInfo {
        long offset;
        long size;
    }
}
