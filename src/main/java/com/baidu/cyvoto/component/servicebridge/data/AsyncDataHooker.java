/*
 * Defines a tagged holder of byte-array data that the bridge reads and updates; EMPTY_HOOKER is
 * the no-op fallback that lookups return instead of null.
 */
package com.baidu.cyvoto.component.servicebridge.data;

public interface AsyncDataHooker {

    String getTag();

    byte[] getValue();

    void setValue(byte[] value);

    void setProperty(String property, byte[] value);

    /**
     * Empty Hooker means NULL
     */
    AsyncDataHooker EMPTY_HOOKER = new AsyncDataHooker() {

        @Override
        public void setValue(byte[] value) {

        }

        @Override
        public byte[] getValue() {

            // Returns a new zero-length array on each call, so readers get empty data, not null.
            return new byte[0];
        }

        @Override
        public String getTag() {
            return "AsyncDataHooker";
        }

        @Override
        public void setProperty(String property, byte[] value) {

        }
    };
}
