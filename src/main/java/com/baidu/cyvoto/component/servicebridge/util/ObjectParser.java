package com.baidu.cyvoto.component.servicebridge.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.charset.Charset;

/**
 * Turns the values that cross processes into bytes and back: any value a Parcel can hold
 * (strings, numbers, maps, lists, arrays, Parcelables, Serializables), and plain booleans, ints
 * and strings. Null stays null. Callers name the object pair toBytes/objectToBytes and
 * fromBytes/bytesToObject.
 */
public class ObjectParser {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static byte[] toBytes(Object value) {
        if (value == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeValue(value);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    public static Object fromBytes(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            return parcel.readValue(ObjectParser.class.getClassLoader());
        } finally {
            parcel.recycle();
        }
    }

    public static byte[] objectToBytes(Object value) {
        return toBytes(value);
    }

    public static Object bytesToObject(byte[] data) {
        return fromBytes(data);
    }

    public static byte[] parcelableToBytes(Parcelable value) {
        if (value == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    public static <T> T bytesToParcelable(byte[] data, Parcelable.Creator<T> creator) {
        if (data == null || data.length == 0) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    public static byte[] booleanToBytes(boolean value) {
        return ByteConverter.booleanToBytes(value);
    }

    public static boolean bytesToBoolean(byte[] data) {
        return ByteConverter.bytesToBoolean(data);
    }

    public static boolean bytesToBoolean(byte[] data, boolean defaultValue) {
        return data == null || data.length == 0 ? defaultValue : ByteConverter.bytesToBoolean(data);
    }

    public static byte[] intToBytes(int value) {
        return ByteConverter.intToBytes(value);
    }

    public static int bytesToInt(byte[] data) {
        return ByteConverter.bytesToInt(data);
    }

    public static int bytesToIntOrDefault(byte[] data, int defaultValue) {
        return data == null || data.length < 4 ? defaultValue : ByteConverter.bytesToInt(data);
    }

    public static byte[] stringToBytes(String value) {
        return value == null ? null : value.getBytes(UTF8);
    }

    public static byte[] parse(String value) {
        return stringToBytes(value);
    }

    public static String bytesToString(byte[] data) {
        return data == null ? null : new String(data, UTF8);
    }
}
