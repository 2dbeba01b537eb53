/*
 * Joins two path pieces with the platform file separator, adding the separator only when the first
 * piece does not already end with one.
 */
package com.baidu.tts.util;

import java.io.File;

/**
 * 获取路径的辅助类
 * 
 */
public class PathUtils {

	/**
	 * 路径连接
	 */
	public static String join(String path, String append) {
		String joined;
		// For example, with "/" as the separator, join("a/", "b") and join("a", "b") both give
		// "a/b"; a null path throws NullPointerException here.
		if (path.endsWith(File.separator)) {
			joined = path + append;
		} else {
			joined = path + File.separator + append;
		}
		return joined;
	}
}
