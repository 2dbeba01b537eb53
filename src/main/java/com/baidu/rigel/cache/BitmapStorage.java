/*
 * Builds app and image directory paths under external storage, creates both directories when the
 * class loads, and writes bitmaps there as PNG files.
 */
package com.baidu.rigel.cache;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapStorage {

    public static String appDir = "BaiduBridge" + File.separator;
    public static String imageDir = appDir + "BdImages" + File.separator;

    public static String externalAppDir = Environment
            .getExternalStorageDirectory()
            + File.separator
            + appDir;
    public static String externalImageDir = Environment
            .getExternalStorageDirectory()
            + File.separator
            + imageDir;

    static String defaultDir = externalAppDir;

    static {
    	// Runs at class load, so any first use of the class triggers directory creation; the
    	// parent app directory is created before the image directory inside it.
    	ensureDir(externalAppDir);
    	ensureDir(externalImageDir);
    }
    
    /**
     * Returns 0 after writing, -3 if the file already exists (it is never overwritten), -4 if it
     * cannot be created, and -5 for a null bitmap or an IOException.
     */
    public static int saveBitmap(Bitmap bitmap, String filePath) {
		int result = -5;
		try {
			if (bitmap != null) {
				File file = new File(filePath);
				if (file.exists()) {
					result = -3;
				} else {
					boolean bRet = file.createNewFile();
					if (bRet) {
						FileOutputStream out = new FileOutputStream(file);
						try {
							// PNG is lossless, so the quality value 100 is ignored by the
							// compressor; the finally block closes the stream even if compress
							// throws.
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
							out.flush();
						} finally {
							out.close();
						}
						result = 0;
					} else {
						result = -4;
					}
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return result;
	}
    
    private static void ensureDir(String dir) {
    	File file = new File(dir);
    	if (!file.exists()) {
    		file.mkdirs();
    		try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    }
}
