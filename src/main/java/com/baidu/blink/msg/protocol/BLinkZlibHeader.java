package com.baidu.blink.msg.protocol;

/**
 * Head of one sub-packet inside an ex-heartbeat or poll body: message type (2), body size (4),
 * message id (8), user id (8) and sequence id (4), big-endian like the packet header.
 */
public class BLinkZlibHeader {

    public static final int ZLIBHEAD_LENGTH = 26;

    public byte[] messageType = new byte[2];
    public byte[] messageSize = new byte[4];
    public byte[] msgId = new byte[8];
    public byte[] userId = new byte[8];
    public byte[] seqId = new byte[4];

    public BLinkZlibHeader(byte[] head) {
        int pos = 0;
        for (byte[] field : new byte[][] { messageType, messageSize, msgId, userId, seqId }) {
            System.arraycopy(head, pos, field, 0, field.length);
            pos += field.length;
        }
    }
}
