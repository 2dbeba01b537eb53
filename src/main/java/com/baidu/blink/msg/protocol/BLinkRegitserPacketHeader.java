/*
 * Replaces the parent's header with a registration header: a 4-byte magic, a result byte, a
 * reconnect flag, a 32-byte connection name and 2 reserved bytes, 40 bytes in all. getBytes writes
 * that layout, createFromBytes_2 reads it, and writeToParcel and CREATOR carry the same fields.
 * magic and reserve are static, so parsing or unparceling replaces them for every instance, and
 * the next getBytes call on any instance writes the new values. The inherited parent fields are
 * not included in either form.
 */
package com.baidu.blink.msg.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.blink.utils.BlkLogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class BLinkRegitserPacketHeader extends BLinkPacketHeader {
	private static final String TAG = "BLinkRegitserPacketHeader";
	static byte[] magic = { 0x42, 0x72, 0x65, 0x67 };// Breg
	byte[] result = new byte[1];
	static byte[] reserve = new byte[2];
	byte[] isReconnect = new byte[1];
	/**
	 * The default value repeats the four magic bytes eight times to fill the 32 bytes.
	 */
	byte[] connName = { 0x42, 0x72, 0x65, 0x67, 0x42, 0x72, 0x65, 0x67,
			0x42, 0x72, 0x65, 0x67, 0x42, 0x72, 0x65, 0x67, 0x42, 0x72, 0x65,
			0x67, 0x42, 0x72, 0x65, 0x67, 0x42, 0x72, 0x65, 0x67, 0x42, 0x72,
			0x65, 0x67 };

	public BLinkRegitserPacketHeader() {
		super();
	}

	/**
	 * Hides the parent's static method, so calls made through this class parse the registration
	 * layout.
	 */
	public static BLinkPacketHeader createFromBytes(byte[] byt)
			throws BLinkHeaderReadException {
		return createFromBytes_2(byt);
	}

	public static byte[] getMagic() {
		return magic;
	}

	public byte[] getResult() {
		return result;
	}	

	public byte[] getIsReconnect() {
		return isReconnect;
	}	

	public void setIsReconnect(byte[] isReconnect) {
		this.isReconnect = isReconnect;
	}

	public byte[] getConnName() {
		return connName;
	}

	public void setConnName(byte[] connName) {
		this.connName = connName;
	}

	/**
	 * Writes 4+1+1+32+2 bytes, using the shared static magic and reserve arrays.
	 */
	public byte[] getBytes() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.write(magic);
			dos.write(result);
			dos.write(isReconnect);
			dos.write(connName);
			dos.write(reserve); // reserved
			dos.flush();
		} catch (IOException e) {
			BlkLogUtil.e(TAG, e.toString());
		}
		return bos.toByteArray();
	}

	/**
	 * Unlike the parent parser, a wrong magic returns null rather than throwing. An IOException
	 * also yields null.
	 */
	public static BLinkRegitserPacketHeader createFromBytes_2(byte[] byt){
		ByteArrayInputStream byteInputStream = new ByteArrayInputStream(byt);
		DataInputStream dataInputStream = new DataInputStream(byteInputStream);
		BLinkRegitserPacketHeader header = null;
		try {
			byte[] magic = new byte[4];
			dataInputStream.read(magic, 0, 4);
			if (magic[0] != BLinkRegitserPacketHeader.magic[0]
					|| magic[1] != BLinkRegitserPacketHeader.magic[1]
					|| magic[2] != BLinkRegitserPacketHeader.magic[2]
					|| magic[3] != BLinkRegitserPacketHeader.magic[3]) {
				return header;
			}
			byte[] result = new byte[1];
			dataInputStream.read(result, 0, 1);
			byte[] isReconnect = new byte[1];
			dataInputStream.read(isReconnect, 0, 1);
			byte[] connName = new byte[32];
			dataInputStream.read(connName, 0, 32);
			// The two trailing bytes are never read; reserve is reset to a new zeroed array
			// instead.
			byte[] reserve = new byte[2];	
			header = new BLinkRegitserPacketHeader();
			BLinkRegitserPacketHeader.magic = magic;
			header.result = result;
			header.isReconnect = isReconnect;
			header.connName = connName;
			BLinkRegitserPacketHeader.reserve = reserve;
		} catch (IOException e) {
		}
 
		return header;
	}

	

	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the same fields as getBytes, in the order CREATOR reads them.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeByteArray(magic);
		out.writeByteArray(result);
		out.writeByteArray(isReconnect);
		out.writeByteArray(connName);
		out.writeByteArray(reserve);
	}

	public String toString(){
		return "magic:"+Arrays.toString(magic)+" result:"+Arrays.toString(result)+" is_reconnect:"+Arrays.toString(isReconnect)+" conn_name:"+Arrays.toString(connName)+" reserve:"+Arrays.toString(reserve);
	}
	public static final Parcelable.Creator<BLinkRegitserPacketHeader> CREATOR = new Parcelable.Creator<BLinkRegitserPacketHeader>() {
		// Each array's length must match the length written by writeToParcel, or
		// Parcel.readByteArray throws.
		public BLinkRegitserPacketHeader createFromParcel(Parcel in) {
			byte[] magic =  new byte[4];
			in.readByteArray(magic);
			byte[] result =  new byte[1];
			in.readByteArray(result);
			byte[] isReconnect =  new byte[1];
			in.readByteArray(isReconnect);
			byte[] connName = new byte[32];
			in.readByteArray(connName);
			byte[] reserve = new byte[2];
			in.readByteArray(reserve);
			BLinkRegitserPacketHeader header = new BLinkRegitserPacketHeader();
			BLinkRegitserPacketHeader.magic = magic;
			header.result = result;
			header.isReconnect = isReconnect;
			header.connName = connName;
			BLinkRegitserPacketHeader.reserve = reserve;
			return header;
		}

		public BLinkRegitserPacketHeader[] newArray(int size) {
			return new BLinkRegitserPacketHeader[size];
		}
	};

}
