/*
 * Moves header data between flat name/value string arrays and the request builder and response
 * info objects.
 */
package com.baidu.ultranet.engine.cronet.util;

import java.util.List;
import java.util.Map;

import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;

public class CronetApiHelper {

    public static int addAllHeader(UrlRequest.Builder builder, String[] rawHeaders,
                                   boolean checkContentLength) {
        String cl = null;
        boolean clFound = false;
        if (null != rawHeaders) {

            // Each name sits at an even index i with its value at i + 1, so an odd length cannot
            // be split into pairs.
            if (rawHeaders.length % 2 != 0) {
                /*error, leave*/
                throw new IllegalArgumentException("Headers should be name & value pair");
            }

            /*fill all headers*/
            for (int i = 0; i < rawHeaders.length; i += 2) {
                // Only the first Content-Length, matched case-insensitively, is kept; it is still
                // passed to the builder like any other header.
                if (checkContentLength && !clFound && "Content-Length".equalsIgnoreCase(rawHeaders[i])) {
                    cl = rawHeaders[i + 1];
                    clFound = true;
                }
                // Accept-Encoding in any letter case is skipped. Example:
                // {"Content-Length","12","accept-encoding","gzip"} adds one pair and returns 12.
                if (!"Accept-Encoding".equalsIgnoreCase(rawHeaders[i])) {
                    builder.a(rawHeaders[i], rawHeaders[i + 1]);
                }
            }
        }
        int contentLength = -1;
        if (cl != null) {
            try {
                // A missing value, a non-numeric one or one outside int range leaves -1, the same
                // result as no header or checkContentLength false.
                contentLength = Integer.valueOf(cl);
            } catch (NumberFormatException e) {
            }
        }
        return contentLength;
    }


    public static String[] getHeaderAsStringArray(UrlResponseInfo responseInfo) {
        String[] strings = null;
        List<Map.Entry<String, String>> allHeaders = responseInfo.e();
        // A null or empty list gives a null result rather than an empty array.
        if (allHeaders != null && !allHeaders.isEmpty()) {
            int headerSize = allHeaders.size();
            strings = new String[headerSize * 2];
            Map.Entry<String, String> tmpEntry;
            for (int i = 0; i < headerSize; i++) {
                tmpEntry = allHeaders.get(i);
                // Entry i goes to slot 2i for the key and slot 2i + 1 for the value.
                strings[i << 1] = tmpEntry.getKey();
                strings[(i << 1) + 1] = tmpEntry.getValue();
            }
        }
        return strings;
    }
}
