/*
 * Lazily created singleton that builds a BLinkPacket from an already decoded header and the
 * message bytes waiting in a MINA IoBuffer. It decompresses the body with zlib when the header's
 * compress status is COMPRESSION_ACCEPT.
 */
package com.baidu.blink.msg.protocol;

import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.blink.utils.Utils;
import com.baidu.blink.utils.ZlibUtil;

import org.apache.mina.core.buffer.IoBuffer;

import java.nio.BufferUnderflowException;

public class BLinkPacketFactory {
    private static final String TAG = "BLinkPacketFactory";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile BLinkPacketFactory instance;

    private BLinkPacketFactory() {
    }

    public static BLinkPacketFactory getInstance() {
        if (instance == null) {
            synchronized (BLinkPacketFactory.class) {
                if (instance == null) {
                    instance = new BLinkPacketFactory();
                }
            }
        }
        return instance;
    }

    /**
     * msgMaxLen is the body length to read. A register header, or a length of 0 or less, gives a
     * header-only packet without touching the buffer.
     */
    public BLinkPacket create(BLinkPacketHeader packetHead, IoBuffer buffer, int msgMaxLen) {
        BLinkPacket packet = new BLinkPacket();
        packet.packetHead = packetHead;

        if (((packetHead instanceof BLinkRegitserPacketHeader)) || msgMaxLen <= 0) {// 注册包或无消息体
            return packet;
        }
        // The length check runs before any read, so a short buffer leaves its position unchanged.
        // For msgMaxLen 120 and 80 bytes remaining it throws; with 200 remaining it reads exactly
        // 120 and leaves 80.
        if (msgMaxLen > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] data = new byte[msgMaxLen];
        buffer.get(data);

        Message msg = new Message();
        // For a compressed body, the stored data is the result of ZlibUtil.decompress, not the
        // bytes read from the buffer.
        msg.data = packetHead.getCompressStatus() == BLinkCompressStatus.COMPRESSION_ACCEPT
                ? ZlibUtil.decompress(data)
                : data;

        packet.message = msg;
        return packet;
    }

    private byte[] needDecompress(byte[] data, int length) {
        byte[] ret = null;
        byte[] uzipResult = Utils.decompressData(data, length);
        if (uzipResult == null || uzipResult.length != length) {
            BlkLogUtil.e(TAG, "uzipResult Error");
            ret = null;
        } else {
            ret = uzipResult;
        }

        return ret;
    }

    private byte[] needDecrypt(byte[] data, int length) {
        byte[] ret = null;
        byte[] aesRusult = null;
        if (aesRusult == null) {
            BlkLogUtil.d(TAG, "AES coder faile");
            ret = null;
        } else {
            if (aesRusult.length != length) {
                byte[] aesCheck = new byte[(aesRusult.length - length)];
                System.arraycopy(aesRusult, length, aesCheck, 0, (aesRusult.length - length));
                boolean checkFaile = false;
                for (int i = 0; i < aesCheck.length; i++) {
                    if (aesCheck[i] != 0) {
                        checkFaile = true;
                        break;
                    }
                }

                // 解密结果尾部应全部补零，否则视为失败
                if (checkFaile) {
                    BlkLogUtil.e(TAG, "aesRusult Error");
                    ret = null;
                } else {
                    ret = new byte[length];
                    System.arraycopy(aesRusult, 0, ret, 0, length);
                }
            } else {
                ret = null;
            }
        }
        return ret;
    }

}
