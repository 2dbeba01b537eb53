/*
 * Parcelable log of editor operations sent between processes. Keys combine the action and the
 * preference key, so repeated puts to one key keep only the last value, while a put and a remove
 * of the same key stay as separate entries. It is written as an entry count followed by key/value
 * pairs, and the Parcel constructor reads them back in the same order.
 */
package com.baidu.cyvoto.component.servicebridge.shared;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ArrayMap;

import java.util.Map;

/* package */ class OperationRecorder implements Parcelable {
    public static final Creator<OperationRecorder> CREATOR = new Creator<OperationRecorder>() {
        @Override
        public OperationRecorder createFromParcel(Parcel in) {
            return new OperationRecorder(in);
        }

        @Override
        public OperationRecorder[] newArray(int size) {
            return new OperationRecorder[size];
        }
    };

    /**
     * Keys are action names ("put", "remove", "clear"), put and remove followed by ":" and the
     * preference key, so that each key's change is kept. The receiving side switches on the name.
     */
    final ArrayMap<String, Object> values = new ArrayMap<String, Object>();



    OperationRecorder(){
    }
    OperationRecorder(Parcel in) {
        int size = in.readInt();
        // A count of zero or less leaves the map empty.
        if(size > 0) {
            for(int i=0; i< size; i++){
                // The class loader of this class is passed so that Tuple values can be resolved
                // when they are unparceled.
                values.put(in.readString(), in.readValue(getClass().getClassLoader()));
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(values.size());
        for (Map.Entry<String,Object> entry : values.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }
    }



    public void  put(String key, Object value) {
        // The Tuple keeps the raw key next to the value, so the receiver never has to parse it out
        // of the map key. For example, put("volume", 5) stores "put:volume" → Tuple(volume, 5).
        values.put("put:" + key, new Tuple<>(key,value));
    }

    public void remove(String key) {
        values.put("remove:" + key, key);
    }

    public void clear() {
        // Every clear shares the single key "clear" with a null value, so repeated clears collapse
        // into one entry.
        values.put("clear", null);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public String toString(){
        // Entries with a null value print only their key. For example: "put:volume-> volume:5,
        // clear".
        StringBuilder builder = new StringBuilder();
        for(Map.Entry<String, Object> entry : values.entrySet()){
            if(entry != null) {
                builder.append(entry.getKey());
                if (entry.getValue() != null) {
                    builder.append("-> ").append(entry.getValue().toString()).append(", ");
                }
            }
        }
        return builder.toString();
    }

    /**
     * Immutable pair that is parceled as two values through writeValue and readValue.
     */
    public static class Tuple<T1, T2> implements Parcelable {

        public static final Creator<Tuple> CREATOR = new Creator<Tuple>() {
            @Override
            public Tuple createFromParcel(Parcel in) {
                return new Tuple(in);
            }

            @Override
            public Tuple[] newArray(int size) {
                return new Tuple[size];
            }
        };

        public final T1 first;
        public final T2 second;

        @Override
        public String toString() {
            return first + ":" + second;
        }

        public Tuple(T1 first, T2 second) {
            this.first = first;
            this.second = second;
        }


        protected Tuple(Parcel in) {
            // Reads happen in the same order as writeToParcel writes. The casts are unchecked, so
            // the declared type parameters are not verified.
            this.first = (T1) in.readValue(getClass().getClassLoader());
            this.second = (T2) in.readValue(getClass().getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(this.first);
            dest.writeValue(this.second);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
