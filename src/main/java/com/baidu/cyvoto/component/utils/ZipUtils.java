/*
 * Extracts every entry of a zip file under a target directory. Entries whose resolved path would
 * land outside that directory are skipped. Existing files are replaced, and a plain file standing
 * where a directory entry needs a folder is deleted first.
 */
package com.baidu.cyvoto.component.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压zip--不支持加密
 */
public class ZipUtils {
	/**
	 * @param filepath
	 *            filepath
	 * @param dirpath
	 *            dirpath
	 * @throws IOException
	 *             IOException
	 */
	public static void unzip(String filepath, String dirpath)
			throws IOException {
		ZipInputStream zipInputStream = new ZipInputStream(
				new FileInputStream(filepath));

		ZipEntry zipEntry;

		try {
		while ((zipEntry = zipInputStream.getNextEntry()) != null) {
			String entryName = zipEntry.getName();
			if (zipEntry.isDirectory()) {
				// A directory entry name ends with "/". That last character is dropped, so "img/"
				// becomes the folder "img".
				String name = entryName
						.substring(0, entryName.length() - 1);
				File folder = new File(dirpath + File.separator + name);
				if (!isInsideDir(folder, dirpath)) {
					// 跳过解压目录之外的条目
					continue;
				}
				// A plain file with the directory's name is removed, so mkdirs can create the
				// folder.
				if (folder.exists() && !folder.isDirectory()) {
					folder.delete();
				}
				folder.mkdirs();
			} else {
				File file = new File(dirpath + File.separator + entryName);
				if (!isInsideDir(file, dirpath)) {
					// 跳过解压目录之外的条目
					continue;
				}
				File parentFile = file.getParentFile();

				parentFile.mkdirs();

				// An existing file at the entry's path is deleted and recreated empty before the
				// entry's bytes are written.
				if (file.exists()) {
					FileUtils2.deleteFile(file);
				}
				file.createNewFile();

				FileOutputStream fout = new FileOutputStream(file);
				try {
				byte[] buffer = new byte[1024];
				int readSize;
				while ((readSize = zipInputStream.read(buffer)) != -1) {
					fout.write(buffer, 0, readSize);
					fout.flush();
				}
				} finally {
					fout.close();
				}
			}

		}
		} finally {
			zipInputStream.close();
		}
	}

	/**
	 * Both paths are made canonical, so "..", "." and symbolic links are resolved before
	 * comparing. The separator is appended so that a sibling such as "/data/outX" does not pass
	 * for "/data/out". Example: target "/data/out" and entry "../x" give "/data/x", which fails
	 * the check. An entry that resolves to the target directory itself also fails.
	 */
	private static boolean isInsideDir(File file, String dirpath)
			throws IOException {
		String dir = new File(dirpath).getCanonicalPath();
		if (!dir.endsWith(File.separator)) {
			dir = dir + File.separator;
		}
		return file.getCanonicalPath().startsWith(dir);
	}
}
