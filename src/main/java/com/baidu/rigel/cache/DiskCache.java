/*
 * Defines a file-based image cache keyed by path. Callers store content from an InputStream
 * (passing a CopyCancelCheck) or from a Bitmap, get a File back by path, query the directory, and
 * clear everything.
 */
package com.baidu.rigel.cache;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Disk image cache.
 */
public interface DiskCache {
	
	public File getDirectory();
	
	public boolean putStream(String path, InputStream stream, CopyCancelCheck check)
			throws IOException;

	public boolean putBitmap(String path, Bitmap bitmap)
			throws IOException;
	
	public File getFile(String path);
	
	public void clear();
}
