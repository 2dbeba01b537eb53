/*
 * Holds the files and open input streams of one DiskStore entry, together with its key, sequence
 * number and lengths.
 */
package com.baidu.rigel.cache;

import java.io.Closeable;
import java.io.File;
import java.io.InputStream;

public final class Snapshot implements Closeable {
	final DiskStore owner;
    private final String key;
    private final long sequenceNumber;
    private final long[] lengths;
    private final InputStream[] streams;
    private File[] files;

     /**
      * The index must fall within the files array, or ArrayIndexOutOfBoundsException is thrown.
      */
     public File getFile(int index) {
        return files[index];
    }

    /**
     * The arrays are kept by reference, not copied, so later changes made by the caller show
     * through.
     */
    Snapshot(DiskStore store, String key, long sequenceNumber,
    		File[] files,
            InputStream[] streams, long[] lengths) {
    	this.owner = store;
        this.key = key;
        this.sequenceNumber = sequenceNumber;
        this.files = files;
        this.streams = streams;
        this.lengths = lengths;
    }

    /**
     * Passes each stream in turn to StreamUtils.closeQuietly; the files stay reachable through
     * getFile afterwards.
     */
    @Override
    public void close() {
        for (InputStream in : streams) {
            StreamUtils.closeQuietly(in);
        }
    }
}
