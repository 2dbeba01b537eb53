/*
 * Builds, parses and parcels the fixed binary header that precedes each message: magic, version
 * bytes, compression status, device and OS bytes, a 2-byte message/command type, payload size,
 * message id, user id, sequence id and reserved bytes. getBytes writes the fields in the order the
 * class Javadoc lists, and createFromBytes reads them back in that order. createFromBatchHeadBytes
 * reads a different 32-byte batch layout in which the type and message id bytes are stored in
 * reverse order. HeaderBuilder packs and unpacks the type word and makes message ids, and the
 * instance keeps the raw bytes and their decoded enums in step.
 */
package com.baidu.blink.msg.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.blink.utils.BlkLogUtil;
import com.baidu.blink.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Random;

/**
 * BLINK_HEAD定义
 *  * <p>
 *  * u32 magic; //4byte
 *  * u8 ver_main; //1byte 主要版本号
 *  * u8 ver_sec; //1byte 次要版本号
 *  * u8 compression_status; //1byte 压缩状态
 *  * u8 device_type; //1byte 设备类型
 *  * u8 ver_os_main; //1byte 操作系统主版本号
 *  * u8 ver_os_sec; //1byte 操作系统次版本号
 *  * u16 MsgType:4; //2byte高 4bit    业务类型
 *  * u16 CmdType:12; //2byte低12bit    命令类型
 *  * u32 MsgDataLen; //4byte数据长度
 *  * u64 MsgId; //8byte消息id
 *  * u64 Uid; //8byte用户id
 *  * u32 SequenceId; //4byte顺序序号 
 *  * u8 Resv[4]; //4byte 预留
 *  *
 *  *
 */
public class BLinkPacketHeader implements Parcelable, Cloneable {

    /**
     * Every header starts with these four bytes; createFromBytes throws BLinkHeaderReadException
     * if the input's first four bytes differ.
     */
    private static byte[] magic = { 0x42, 0x6c, 0x6b, 0x50 };// BlkP

    /**
     * Fixed values written by getBytes for every header; createFromBytes reads these bytes but
     * does not store them.
     */
    private static byte[] versionMajor = { 0x01 };
    private static byte[] versionMinor = { 0x00 };
    private static byte[] device = { 0x05 };
    private static byte[] osVersionMajor = { 0x04 };
    private static byte[] osVersionMinor = { 0x04 };

    /**
     * Byte form of compressStatus; setCompressStatus and the four-argument constructor update both
     * together.
     */
    byte[] compressionStatus = new byte[1];
    /**
     * Two bytes, big-endian in getBytes: the high 4 bits are the message type and the low 12 bits
     * are the command type. The no-argument constructor leaves it null, so it must be set before
     * getBytes or writeToParcel.
     */
    public byte[] messageType;
    public int messageSize;
    byte[] msgId;
    private long userId;
    private int seqId;
    public byte[] reserve = new byte[4];

    /**
     * Neither flag is written by getBytes or writeToParcel; toString is their only use here.
     */
    public int bEncrypt = 0;
    public int bCompress = 0;

    /**
     * Only createFromBatchHeadBytes fills this, and it is not serialized.
     */
    public long loginId;

    /**
     * Decoded forms of messageType. setMessageType and the constructors refresh them, but
     * setMsgType and setCmdType change only the enum and leave the bytes as they are.
     */
    private BLinkMsgType msgType;
    private BLinkCmdType cmdType;
    private BLinkCompressStatus compressStatus = BLinkCompressStatus.UNCOMPRESSION_ACCEPT;

    public static class HeaderBuilder {
        /**
         * Packs the two types into one big-endian word, e.g. msg 1 and cmd 5 give (1<<12)|5 =
         * 0x1005, which becomes {0x10, 0x05}. The cmd value must fit in 12 bits and the msg value
         * in 4, or the bits overlap. A null input yields an empty array.
         */
        public static byte[] getMessageType(BLinkMsgType msgType, BLinkCmdType cmdType) {
            if ((msgType == null) || (cmdType == null)) {
                return new byte[] {};
            }
            short result = (short) (msgType.getShort() << 12 | cmdType.getShort());
            return new byte[] { (byte) (result >> 8 & 0xFF), (byte) (result & 0xFF) };
        }

        /**
         * Relies on Utils.byteArray2Short for byte order; the shift drops the 12 command bits.
         */
        public static int getMsgTypeInteger(byte[] messageType) {
            int h = Utils.byteArray2Short(messageType);
            return h >> 12 & 0xFF;
        }

        public static int getCmdTypeInteger(byte[] messageType) {
            int h = Utils.byteArray2Short(messageType);
            return h & 0x0FFF;
        }

        /**
         * Combines the bytes big-endian, so {0x10, 0x05} gives 0x1005, whose top 4 bits give type
         * 1.
         */
        public static BLinkMsgType getMsgType(byte[] messageType) {
            int a = (messageType[0] & 0xFF) << 8;
            int h = 0 + a;
            int b = (messageType[1] & 0xFF) << 0;
            h += b;
            return BLinkMsgType.getInstance(h >> 12 & 0xFF);
        }

        // byte order reversed
        public static BLinkMsgType getMsgType2(byte[] messageType) {
            int a = (messageType[1] & 0xFF) << 8;
            int h = 0 + a;
            int b = (messageType[0] & 0xFF) << 0;
            h += b;
            return BLinkMsgType.getInstance(h >> 12 & 0xFF);
        }

        public static BLinkCompressStatus getCompressStatus(byte compress) {
            return BLinkCompressStatus.getInstance(compress);
        }

        /**
         * Big-endian combination as in getMsgType, keeping the low 12 bits, so {0x10, 0x05} gives
         * command 5.
         */
        public static BLinkCmdType getCmdType(byte[] messageType) {
            int a = (messageType[0] & 0xFF) << 8;
            int h = 0 + a;
            int b = (messageType[1] & 0xFF) << 0;
            h += b;
            return BLinkCmdType.getInstance(h & 0x0FFF);
        }

        /**
         * Little-endian counterpart of getCmdType, used by createFromBatchHeadBytes.
         */
        public static BLinkCmdType getCmdType2(byte[] messageType) {
        	    int a = (messageType[1] & 0xFF) << 8;
            int h = 0 + a;
            int b = (messageType[0] & 0xFF) << 0;
            h += b;
            return BLinkCmdType.getInstance(h & 0x0FFF);
        }

        /**
         * Builds 8 bytes: two zeros, three bytes of the current time, then three random bytes.
         * Each non-zero byte is masked to 7 bits, so no byte is negative and the leading zero
         * keeps the value positive as a long or a BigInteger.
         */
        public static byte[] getMsgId() {
            int randomInt = Math.abs((new Random()).nextInt()); // 随机3个字节
            byte[] randomByte = new byte[] { (byte) (randomInt & 0x7f), (byte) ((randomInt >> 8) & 0x7f),
                    (byte) ((randomInt >> 16) & 0x7f) };

            int time = (int) System.currentTimeMillis(); // 当前毫秒数中的3个字节
            // Only the first three bytes of the array Utils.int2ByteArray returns are used; which
            // part of the time they hold depends on that method's byte order.
            byte[] timeByte = Utils.int2ByteArray(time);
            timeByte[0] = (byte) (timeByte[0] & 0x7f);
            timeByte[1] = (byte) (timeByte[1] & 0x7f);
            timeByte[2] = (byte) (timeByte[2] & 0x7f);
            return new byte[] { 0, 0, timeByte[0], timeByte[1], timeByte[2], randomByte[0], randomByte[1], randomByte[2] };
        }
    }

    /**
     * Only a fresh message id is set; messageType, userId and the enums stay unset.
     */
    public BLinkPacketHeader() {
        msgId = HeaderBuilder.getMsgId();
    }

    /**
     * 
     * @param userId
     *            用户id
     * @param messageType
     *            消息类型
     */
    public BLinkPacketHeader(long userId, byte[] messageType) {
        this.userId = userId;
        this.messageType = messageType;
        msgId = HeaderBuilder.getMsgId();
        // Decodes the bytes big-endian; callers holding batch-order bytes overwrite these enums
        // afterwards.
        this.msgType = HeaderBuilder.getMsgType(messageType);
        this.cmdType = HeaderBuilder.getCmdType(messageType);
    }

    public BLinkPacketHeader(long userId, BLinkMsgType msgType, BLinkCmdType cmdType,
            BLinkCompressStatus compressStatus) {
        this.userId = userId;
        this.messageType = HeaderBuilder.getMessageType(msgType, cmdType);
        msgId = HeaderBuilder.getMsgId();
        this.msgType = msgType;
        this.cmdType = cmdType;
        this.compressStatus = compressStatus;
        // compressStatus must not be null, since its byte form is taken here.
        this.compressionStatus[0] = (byte) compressStatus.getShort();
    }

    public static byte[] getMagic() {
        return magic;
    }

    public long getMsgId() {
        return Utils.byteArray2Long(msgId);
    }

    public void setMsgId(byte[] msgId) {
        this.msgId = msgId;
    }

    /**
     * BigInteger reads the bytes as big-endian two's complement, so ids from getMsgId are always
     * non-negative.
     */
    public BigInteger getBiMsgId() {
        return new BigInteger(this.msgId);
    }

    public byte[] getbyteMsgId() {
        return msgId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setMessageSize(int messageSize) {
        this.messageSize = messageSize;
    }

    public int getSeqId() {
        return seqId;
    }

    public void setSeqId(int seqId) {
        this.seqId = seqId;
    }

    /**
     * Returns the live array, so writing element 0 changes the header without updating
     * compressStatus.
     */
    public byte[] getCompressionStatus() {
        return compressionStatus;
    }

    public void setCompressionStatus(byte[] compressionStatus) {
        this.compressionStatus = compressionStatus;
    }

    public void setMessageType(byte[] messageType) {
        this.messageType = messageType;
        this.msgType = HeaderBuilder.getMsgType(messageType);
        this.cmdType = HeaderBuilder.getCmdType(messageType);
    }

    /**
     * Writes the layout createFromBytes expects: 4+6+2+4+8+8+4+4 = 40 bytes when every field has
     * its declared width. An IOException is only logged, and the bytes written so far are
     * returned.
     */
    public byte[] getBytes() {
        byte[] byteArray = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.write(magic);
            dos.write(versionMajor);
            dos.write(versionMinor);
            dos.write(compressionStatus);
            dos.write(device);
            dos.write(osVersionMajor);
            dos.write(osVersionMinor);
            dos.write(messageType);
            dos.write(Utils.int2ByteArray(messageSize));
            dos.write(msgId);
            dos.write(Utils.long2ByteArray(userId));
            dos.write(Utils.int2ByteArray(seqId));
            dos.write(reserve);
            dos.flush();
        } catch (IOException e) {
            BlkLogUtil.e("BLinkPacketHeader", e.toString());
        }

        byteArray = bos.toByteArray();
        return byteArray;
    }

    /**
     * Fields are read in the order getBytes writes them. A bad magic throws
     * BLinkHeaderReadException, while an IOException is swallowed and null is returned.
     */
    public static BLinkPacketHeader createFromBytes(byte[] byt) throws BLinkHeaderReadException {

        ByteArrayInputStream byteInputStream = new ByteArrayInputStream(byt);
        DataInputStream dataInputStream = new DataInputStream(byteInputStream);

        BLinkPacketHeader header = null;
        try {
            byte[] protocolNameBytes = new byte[4];
            dataInputStream.read(protocolNameBytes, 0, 4);
            if (protocolNameBytes[0] != magic[0] || protocolNameBytes[1] != magic[1] || protocolNameBytes[2] != magic[2]
                    || protocolNameBytes[3] != magic[3]) {
                throwInvalidPacket("protocal name error");
            }

            // Only index 2, the compression status, is kept from these six bytes.
            byte[] versionBytes = new byte[6]; // version major and minor
                                               // 1 byte each, 1 byte compress
                                               // status, 1 byte device type
                                               // and os version major and
                                               // minor 1 byte each
            dataInputStream.read(versionBytes, 0, 6);
            byte compressionStatus = versionBytes[2];

            byte[] messageTypeBytes = new byte[2];
            dataInputStream.read(messageTypeBytes, 0, 2);

            int messageSize = Utils.getInt(dataInputStream);

            byte[] msgIdBytes = new byte[8];
            dataInputStream.read(msgIdBytes, 0, 8);

            long uid = Utils.getLong(dataInputStream);
            // The constructor makes a new message id, which the next line replaces with the one
            // read from the input.
            header = new BLinkPacketHeader(uid, messageTypeBytes);
            header.msgId = msgIdBytes;

            header.setMessageSize(messageSize);

            // compression status data
            header.getCompressionStatus()[0] = compressionStatus;
            header.setCmdType(HeaderBuilder.getCmdType(messageTypeBytes));
            header.setMsgType(HeaderBuilder.getMsgType(messageTypeBytes));

            header.setCompressStatus(HeaderBuilder.getCompressStatus(compressionStatus));

            // read sequence id
            byte[] seqBytes = new byte[4];
            dataInputStream.read(seqBytes, 0, 4);

            header.setSeqId(Utils.byteArray2Int(seqBytes));

            byte[] reserve = new byte[4];
            dataInputStream.read(reserve, 0, 4);
            header.reserve = reserve;
        } catch (IOException e) {
        }

        return header;
    }

    /**
     * Reads a 32-byte batch layout by absolute offset: type at 0–1, user id at 8–15, login id at
     * 16–23 and message id at 24–31. Any exception, such as input shorter than 32 bytes, makes it
     * return null.
     */
    public static BLinkPacketHeader createFromBatchHeadBytes(byte[] byt) throws BLinkHeaderReadException {

        ByteArrayInputStream byteInputStream = new ByteArrayInputStream(byt);
        DataInputStream dataInputStream = new DataInputStream(byteInputStream);

        BLinkPacketHeader header = null;
        try {
            byte[] messageTypeBytes = read(byt, 0, 2);

            byte[] messageSizeBytes = read(byt, 2, 2);

            long userId = Utils.byteArray2Long2(read(byt, 8, 8));

            long loginId = Utils.byteArray2Long2(read(byt, 16, 8));

            byte[] msgIdBytes = read(byt, 24, 8);

            header = new BLinkPacketHeader(userId, messageTypeBytes);
            // The id bytes arrive in reverse order; reversing them gives the order getMsgId and
            // getBytes use.
            header.msgId = revese(msgIdBytes);

            // Replaces the big-endian decoding done by the constructor with the reversed-order
            // decoding this layout needs.
            header.setCmdType(HeaderBuilder.getCmdType2(messageTypeBytes));
            header.setMsgType(HeaderBuilder.getMsgType2(messageTypeBytes));
            header.loginId = loginId;
        } catch (Exception e) {
        }

        return header;
    }

    /**
     * Returns a new array in reverse order, e.g. {1, 2, 3} gives {3, 2, 1}; the input is left
     * unchanged.
     */
    public static byte[] revese(byte[] bs) {
        byte[] result = new byte[bs.length];
        for (int i = 0; i < bs.length; i++) {
            result[bs.length - i - 1] = bs[i];
        }
        return result;
    }

    /**
     * Copies length bytes starting at index and throws ArrayIndexOutOfBoundsException if index +
     * length exceeds the buffer.
     */
    public static byte[] read(byte[] buffer, int index, int length) {
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[i] = buffer[index + i];
        }
        return result;
    }

    private static String log(byte[] bytes) {
        String log = "";
        for (int i = 0; i < bytes.length; i++) {
            log = log + " ," + bytes[i];
        }
        return log;
    }

    public BLinkMsgType getMsgType() {
        return msgType;
    }

    public BLinkCompressStatus getCompressStatus() {
        return compressStatus;
    }

    /**
     * Keeps the enum and its byte form in step; a null status throws NullPointerException.
     */
    public void setCompressStatus(BLinkCompressStatus compressStatus) {
        this.compressStatus = compressStatus;
        this.compressionStatus[0] = (byte) compressStatus.getShort();
    }

    public BLinkCmdType getCmdType() {
        return cmdType;
    }

    public void setMsgType(BLinkMsgType msgType) {
        this.msgType = msgType;
    }

    public void setCmdType(BLinkCmdType cmdType) {
        this.cmdType = cmdType;
    }

    @Override
    public String toString() {
        return "BLinkPacketHeader [compressionStatus=" + Arrays.toString(compressionStatus) + ", messageType="
                + HeaderBuilder.getMsgTypeInteger(messageType) + ", messageSize=" + messageSize + ", msgId="
                + Utils.byteArray2Long(msgId) + ", userId=" + userId + ", seqId=" + seqId + ", reserve="
                + Arrays.toString(reserve) + ", bEncrypt=" + bEncrypt + ", bCompress=" + bCompress + ", msgType="
                + msgType + ", cmdType=" + cmdType + ", compressStatus=" + compressStatus + "]";
    }

    /**
     * Reads back the fields in the exact order writeToParcel writes them. Parcel.readByteArray
     * requires the written lengths to match, so messageType must be 2 bytes, msgId 8 and reserve
     * 4. loginId and the two flags are not carried across.
     */
    public static final Parcelable.Creator<BLinkPacketHeader> CREATOR = new Parcelable.Creator<BLinkPacketHeader>() {
        public BLinkPacketHeader createFromParcel(Parcel in) {
            byte compressionStatus = in.readByte();

            byte[] messageType = new byte[2];
            in.readByteArray(messageType);

            int messageSize = in.readInt();
            int seqId = in.readInt();
            byte[] msgId = new byte[8];
            in.readByteArray(msgId);

            long userId = in.readLong();

            // The enums are rebuilt from messageType here, because writeToParcel does not write
            // them.
            BLinkPacketHeader header = new BLinkPacketHeader(userId, messageType);
            header.msgId = msgId;
            header.setMessageSize(messageSize);
            header.setSeqId(seqId);

            header.getCompressionStatus()[0] = compressionStatus;
            header.setCompressStatus(HeaderBuilder.getCompressStatus(compressionStatus));

            byte[] reserve = new byte[4];
            in.readByteArray(reserve);
            header.reserve = reserve;
            return header;
        }

        public BLinkPacketHeader[] newArray(int size) {
            return new BLinkPacketHeader[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByte(compressionStatus[0]);
        out.writeByteArray(messageType);
        out.writeInt(messageSize);
        out.writeInt(seqId);
        out.writeByteArray(msgId);

        out.writeLong(userId);
        out.writeByteArray(reserve);
    }

    private static void throwInvalidPacket(String info) throws BLinkHeaderReadException {
        throw new BLinkHeaderReadException("Wrong Remote Packet: " + info);
    }

    public static class BLinkHeaderReadException extends Exception {
        private static final long serialVersionUID = 1L;

        public BLinkHeaderReadException(String reason) {
            super(reason);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
