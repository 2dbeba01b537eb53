package com.baidu.rigel.cache;

import java.util.Locale;

/**
 * uri scheme support.
 *
 */
public class SchemeUri {
	private String scheme;
	// uri prefix added before arguments.
	private String prefix;

	public SchemeUri(String scheme) {
		this.scheme = scheme;
		this.prefix = scheme + "://";
	}
	
    /**
     * @return  A scheme that the given URL uses, or the empty string if no scheme is found.
     */
    public static String parseScheme(String uri) {
    	// This is a plain, case-sensitive prefix match, and null gives an empty string.
    	if (uri != null) {
    		if (uri.startsWith("http") && !uri.startsWith("https")) {
    			return "http";
    		} else if (uri.startsWith("https")) {
    			return "https";
    		} else if (uri.startsWith("file")) {
    			return "file";
    		}
    	}
    	
    	return "";
    }

    /** @param uri
     * @return true uri start with this scheme(ignore case).
     */
    private boolean hasPrefix(String uri) {
    	// Only the uri is lowercased, so the scheme given to the constructor must already be
    	// lowercase to match.
    	return uri.toLowerCase(Locale.US).startsWith(prefix);
    }
    
    /** @param key key without scheme
     * @return  key with scheme
     */
	public String addScheme(String key) {
		return prefix + key;
	}
	
    /** @param uri
     * @return  key without scheme
     */
	public String removeScheme(String uri) {
		if (hasPrefix(uri)) {
			return uri.substring(prefix.length());
		} else {
			throw new IllegalArgumentException("没有和uri匹配的scheme");
		}
	}
}
