package com.baidu.rigel.cache;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Protocol support for image uri.
 *
 */
public abstract class ImageFetcher {
	
	/**
     * @param uri
     * @return  An open stream for the given URI or null if the URI
     *   isn't supported.
     * @throws IOException
     */
    public InputStream fetch(String uri) throws IOException {
        // parseScheme gives an empty string for null or unrecognised input, which falls through to
        // openUnknownStream.
        String scheme = SchemeUri.parseScheme(uri);

        if (scheme.equalsIgnoreCase("http")) {
            return openNetworkStream(uri);
        } else if (scheme.equalsIgnoreCase("https")) {
            return openNetworkStream(uri);
        } else if (scheme.equalsIgnoreCase("file")) {
            return openFileStream(uri);
        } else {
            return openUnknownStream(uri);
        }
    }

    /** Handle unknown or unsupported protocols. Override if necessary. */
    protected InputStream openUnknownStream(String uri) {
        return null;
    }

    protected abstract InputStream openNetworkStream(String uri)
    		throws IOException;

    protected InputStream openFileStream(String uri) throws FileNotFoundException {
        String filePath = new SchemeUri("file").removeScheme(uri);
        // 32 KB read buffer.
        return new BufferedInputStream(
        		new FileInputStream(filePath), 32768);
    }
}
