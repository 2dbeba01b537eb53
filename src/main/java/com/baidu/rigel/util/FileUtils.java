/*
 * Provides file helpers: deleting a file or one directory level, extracting a zip archive into a
 * freshly cleared directory, and listing a directory's files.
 */
package com.baidu.rigel.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

	// 删除文件；若为目录，先删除其直接子文件
	public static void deleteRecursively(File file) {
		if (file != null && file.exists()) {
			if (file.isDirectory()) {
				File[] childFiles = file.listFiles();
				if (childFiles != null) {
					for (File child : childFiles) {
						// File.delete returns false for a non-empty directory, and the result is
						// not checked. A nested directory with contents therefore remains, and
						// then so does this directory.
						child.delete();
					}
				}
			}
			file.delete();
		}
	}

	/**
	 * 解压缩
	 * 
	 * @param zipPath
	 *            zip文件的绝对路径
	 * @param decompressPath
	 *            解压缩位置
	 * @throws IOException
	 */
	public static void unzip(String zipPath, String decompressPath)
			throws IOException {
		
		File outDir=new File(decompressPath);
		// The target is cleared first, one level deep, as deleteRecursively does.
		deleteRecursively(outDir);   //删除该目录下所有文件
		// mkdir creates only the last path element, so the parent of decompressPath must already
		// exist.
		outDir.mkdir();
		// The trailing separator stops a sibling such as /data/out2 from passing the prefix check
		// for /data/out.
		String canonicalRoot = outDir.getCanonicalPath() + File.separator;
		
		ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath));
		ZipEntry entry = null;
		byte[] buffer = new byte[1024];

		try {
		while ((entry = zin.getNextEntry()) != null) {
			String zipName = entry.getName();
			// 跳过会写到解压目录之外的条目
			if (!new File(decompressPath + File.separator + zipName).getCanonicalPath().startsWith(canonicalRoot)) {
				// Example: with the target /data/out, an entry named ../x resolves to /data/x and
				// is skipped.
				continue;
			}
			if (entry.isDirectory()) { // 是目录
				// ZipEntry treats a name ending in '/' as a directory, and this drops that last
				// character before mkdirs; for example, "img/" becomes "img".
				zipName = zipName.substring(0, zipName.length() - 1);
				new File(
						decompressPath 
								+ File.separator + zipName).mkdirs();
			} else { // 是文件
				File outFile = new File(
						decompressPath
								+ File.separator
								+ zipName);
				// Parent directories are created for entries whose folders have no directory entry
				// of their own, such as "a/b.png" without an "a/" entry.
				outFile.getParentFile().mkdirs();
				outFile.createNewFile(); // 创建文件
				FileOutputStream fout = new FileOutputStream(
						outFile);
				try {
				int dataRead = -1;
				// zin.read returns -1 at the end of the current entry, not of the whole archive,
				// so this loop copies exactly one entry in 1024-byte chunks.
				while ((dataRead = zin.read(buffer)) != -1) {
					fout.write(buffer, 0, dataRead);
					fout.flush();
				}
				} finally {
					fout.close();
				}
			}
		}
		} finally {
			zin.close();
		}
	}

	/**
	 * Returns null when the path is missing or is not a directory; listFiles can also return null
	 * on an I/O error.
	 */
	public static File[] listFilesIn(String path) {
		File dir = new File(path);
		if(dir.isDirectory()) {
			return dir.listFiles();
		}

		return null;
	}

}
