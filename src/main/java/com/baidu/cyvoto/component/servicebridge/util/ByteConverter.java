/*
 * Converts Java primitives and strings to byte arrays and back, writing every multi-byte number
 * lowest byte first so each xToBytes output reads back through the matching bytesToX method. The
 * float and double readers reuse bytesToInt and bytesToLong on the raw IEEE 754 bit patterns. The
 * readers do not check array length, so a short array raises ArrayIndexOutOfBoundsException; only
 * bytesToBoolean accepts null or empty input.
 */
package com.baidu.cyvoto.component.servicebridge.util;

@SuppressWarnings("unused")
public class ByteConverter {
    /**
     * float转byte[]
     */
    public static byte[] floatToBytes(float x) {
        int l;
        l = Float.floatToIntBits(x);
        byte[] result = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Builds the bytes highest first; for 1.0f the bits 0x3F800000 give {3F, 80, 00, 00}.
            result[i] = (byte) (l >> (24 - i * 8));
        }
        // 交换高低位
        byte[] newByte = new byte[result.length];
        System.arraycopy(result, 0, newByte, 0, result.length);
        int len = newByte.length;
        byte temp;
        // Reversing the four bytes turns the example into {00, 00, 80, 3F}, the same lowest-first
        // layout intToBytes produces, so bytesToFloat reads it back.
        for (int i = 0; i < len / 2; ++i) {
            temp = newByte[i];
            newByte[i] = newByte[len - i - 1];
            newByte[len - i - 1] = temp;
        }
        return newByte;
    }

    /**
     * short转byte[]
     * 小端模式
     */
    public static byte[] shortToBytes(short x) {
        byte[] result = new byte[2];
        result[0] = (byte) (x & 0xFF);
        // After int promotion the 0xFF00 mask keeps only bits 8 to 15, so a negative short such as
        // -2 still yields {FE, FF}.
        result[1] = (byte) ((x & 0xFF00) >> 8);
        return result;
    }


    /**
     * long转byte[]
     * 小端模式
     */
    public static byte[] longToBytes(long x) {
        byte[] result = new byte[8];
        long mask = 0xFF;
        for (int i = 0; i < 8; i++) {
            result[i] = (byte) ((x >> (8 * i)) & mask);
        }
        return result;

    }

    /**
     * byte[]转long
     * 小端模式
     */
    public static long bytesToLong(byte[] b) {
        return bytesToLongAt(b, 0);
    }

    public static long bytesToLongAt(byte[] b, int offset) {
        // Each byte is sign-extended when widened to long, so each term is masked to its own byte
        // lane before the OR; eight bytes starting at offset are needed.
        return 0xFFL & (long) b[offset] | 0xFF00L & ((long) b[offset + 1] << 8)
                | 0xFF0000L & ((long) b[offset + 2] << 16)
                | 0xFF000000L & ((long) b[offset + 3] << 24)
                | 0xFF00000000L & ((long) b[offset + 4] << 32)
                | 0xFF0000000000L & ((long) b[offset + 5] << 40)
                | 0xFF000000000000L & ((long) b[offset + 6] << 48)
                | 0xFF00000000000000L & ((long) b[offset + 7] << 56);
    }


    /**
     * byte[]转int
     * 小端模式
     */
    public static int bytesToInt(byte[] bytesInt) {
        // Reads exactly the first four bytes and ignores any others; {01, 02, 00, 00} gives
        // 0x0201, which is 513.
        int LH = 0xff & bytesInt[0] | 0xff00 & (bytesInt[1] << 8)
                | 0xff0000 & (bytesInt[2] << 16)
                | 0xff000000 & (bytesInt[3] << 24);
        return LH;
    }

    /**
     * int转byte[]
     * 小端模式
     */
    public static byte[] intToBytes(int x) {
        byte[] data = new byte[4];
        data[0] = (byte) (x & 0xFF);
        data[1] = (byte) ((x >> 8) & 0xFF);
        data[2] = (byte) ((x >> 16) & 0xFF);
        data[3] = (byte) ((x >> 24) & 0xFF);
        return data;
    }

    /**
     * double转byte[]
     * 小端模式
     */
    public static byte[] doubleToBytes(double x) {
        long l = Double.doubleToLongBits(x);
        return longToBytes(l);
    }


    /**
     * string转byte[]
     */
    public static byte[] stringToBytes(String x) {
        // getBytes with no argument uses the platform default charset, so the bytes can differ
        // between runtimes.
        return x.getBytes();
    }


    /**
     * byte[]转short
     * 小端模式
     */
    public static short bytesToShort(byte[] bytesShort) {
        // Needs at least two bytes; the int result is cut back to 16 bits by the cast.
        return (short) (0xff & bytesShort[0] | 0xff00 & (bytesShort[1] << 8));
    }

    /**
     * byte[]转float
     * 小端模式
     */
    public static float bytesToFloat(byte[] bytesFloat) {
        return Float.intBitsToFloat(bytesToInt(bytesFloat));
    }


    /**
     * byte[]转double
     * 小端模式
     */
    public static double bytesToDouble(byte[] bytesDouble) {
        return Double.longBitsToDouble(bytesToLong(bytesDouble));
    }

    /**
     * boolean转byte[]
     */
    public static byte[] booleanToBytes(boolean x) {
        byte[] result = new byte[1];
        result[0] = (byte) (x ? 1 : 0);
        return result;
    }


    /**
     * byte[]转boolean
     */
    public static boolean bytesToBoolean(byte[] bytesBoolean) {
        if (bytesBoolean == null || bytesBoolean.length <= 0)
            return false;

        // Bytes are signed, so any value from 0x80 to 0xFF reads as false, while the 1 written by
        // booleanToBytes reads as true.
        return bytesBoolean[0] > 0 ? true : false;
    }
}
