/*
 * Maps an image URI to a file name for disk-cache entries.
 */
package com.baidu.rigel.imageloader;

public interface FileNameGenerator {
	
	String generateFileName(String imageUri);
}
