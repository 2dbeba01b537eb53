/*
 * Opens a stream for an image URI by its detected scheme. Both http and https go to the subclass's
 * openStream, file URIs are read from disk through a 32 KB buffer, and any other scheme yields
 * null.
 */
package com.baidu.rigel.imageloader;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public abstract class ImageDownloader {

	public InputStream getStream(String uri) throws IOException {
		// detectScheme returns an empty string for null or unrecognized URIs, so scheme is never
		// null here.
		String scheme = Scheme2.detectScheme(uri);
		if(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))
			return openStream(uri);
		else if (scheme.equalsIgnoreCase("file"))
			return openFileStream(uri);
		else
			return openUnsupportedStream(uri);
	}
	
	protected  abstract InputStream openStream(String uri) throws IOException;

	protected InputStream openFileStream(String uri) throws FileNotFoundException {
		Scheme2 scheme = new Scheme2("file");
		String filePath = scheme.extractPath(uri);
		return new BufferedInputStream(new FileInputStream(filePath),32 * 1024);
	}
	protected InputStream openUnsupportedStream(String uri){

		return null;
	}
}
