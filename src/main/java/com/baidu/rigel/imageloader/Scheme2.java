package com.baidu.rigel.imageloader;

import java.util.Locale;

public class Scheme2 {
	private String scheme;
	private String schemePrefix;

	public Scheme2(String scheme) {
		this.scheme = scheme;
		this.schemePrefix = scheme + "://";
	}
	
	/**
	 * The checks are case-sensitive and need no ://, so httpfoo counts as http; null or anything
	 * else gives an empty string.
	 */
	public static String detectScheme(String uri) {
		if (uri != null) {
			if (uri.startsWith("http") && !uri.startsWith("https")) {
				return "http";
			}
			if (uri.startsWith("https")) {
				return "https";
			}
			if (uri.startsWith("file")) {
				return "file";
			}
		}
		return "";
	}

	private boolean matchesScheme(String uri) {
		return uri.toLowerCase(Locale.US).startsWith(schemePrefix);
	}

	public String buildUri(String path) {
		return schemePrefix + path;
	}

	public String extractPath(String uri) {
		if (!matchesScheme(uri)) {
			throw new IllegalArgumentException("没有和uri匹配的scheme");
		}
		return uri.substring(schemePrefix.length());
	}
}
