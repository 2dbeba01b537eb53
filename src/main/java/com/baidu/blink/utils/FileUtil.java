/*
 * Static helpers that read, write, copy, delete, move, hash and measure files, both at plain
 * filesystem paths and in the app's private storage reached through a Context. Stream reads go
 * through readInputStream or similar chunked loops, and the writers writeByteArray2File,
 * writeString and writeStringMode first call makeDIRAndCreateFile so the parent directories exist.
 * Most methods catch their I/O errors, log them through BlkLogUtil, and report failure by
 * returning null, 0 or false. The getBytesFromFiles overloads throw on bad input, and a few
 * methods declare checked exceptions. No mutable state is shared; makeDIRAndCreateFile alone
 * synchronizes on the class.
 */
package com.baidu.blink.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

public class FileUtil {
	private static final String TAG = "FileUtil";
	
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final String FILENAME_TEMP_TXT = "updateTime.txt";
	public static final String FILE_LOG_TYPE = ".txt";
	public static final String NEWLINE = "\n";

	/**
	 * 得到某一文件数据
	 * @param filePath
	 * @return
	 */
	public static byte[] getBytesFromFiles(String filePath){
		// A path rejected by JudgementUtil.isNull fails before any File is built; the File
		// overload does the remaining checks.
		if(JudgementUtil.isNull(filePath)){
			throw new IllegalArgumentException("文件路径为空");
		}else{
			return getBytesFromFiles(new File(filePath));
		}
	}

	/**
	 * 获取某一文件数据
	 * @param file
	 * @return
	 */
	public static byte[] getBytesFromFiles(File file) {
		// Bad input throws IllegalArgumentException, while a read failure further down only yields
		// null.
		if (file == null || !file.exists() || file.isDirectory())
			throw new IllegalArgumentException("文件对象为空或文件不存在或文件是文件夹");
		// A file longer than Integer.MAX_VALUE bytes cannot fit in a single Java array, so it is
		// refused up front.
		if(file.length() > Integer.MAX_VALUE)
			throw new IllegalArgumentException("文件过大超过["+Integer.MAX_VALUE+"]，不可构建数组");

		byte[] data = null;
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// readInputStream already closes the stream; the closeQuietly in finally covers the
			// case where the stream opened but reading threw.
			data = readInputStream(in);
		} catch (FileNotFoundException e) {
			BlkLogUtil.e(TAG, "文件不存在", e);
		} catch (IOException e) {
			BlkLogUtil.e(TAG, "", e);
		} catch (Exception e) {
			BlkLogUtil.e(TAG, "", e);
		} finally {
			closeQuietly(in);
		}
		return data;
	}

	/**
	 * 读取文件中字符串
	 * @param fileName
	 * @param context
	 * @return
	 */
	public static String getStrByFile(String fileName, Context context){
		String str = null;
		InputStream in = null;
		try{
			in = context.openFileInput(fileName);
			byte[] bytes = new byte[1024];
			// A single read call takes at most 1024 bytes, and the String is built from the full
			// array with the platform default charset.
			in.read(bytes);
			str = new String(bytes);
		}catch(FileNotFoundException e){
			BlkLogUtil.i(TAG, "文件打开失败" + e);
		}catch(IOException e){
			BlkLogUtil.i(TAG, "文件读取失败" + e);
		}finally{
			if(in != null){
				try {
					in.close();
				} catch (IOException e) {
					BlkLogUtil.i(TAG, "文件关闭失败" + e);
				}
			}
		}
		return str;
	}

	/**
	 * 写入文件
	 * @param fileName
	 * @param context
	 */
	public static void writeFileData(String fileName, String message, Context context){
		FileOutputStream out = null;
		try{
			// MODE_PRIVATE replaces any existing content rather than appending.
			out = context.openFileOutput(fileName,
			Context.MODE_PRIVATE);
			// Encoded with the platform default charset; a null message throws inside the try and
			// is only logged.
			byte[] buffer = message.getBytes();
			out.write(buffer);
			out.close();
		}catch(Exception e){
			BlkLogUtil.i(TAG, "文件写入失败" + e);
		}finally{
			closeQuietly(out);
		}
	}

	/**
	 * 读取信息
	 * @param fileName
	 * @param context
	 * @return
	 */
	public static String readFileData(String fileName, Context context){
		String res = null;
		FileInputStream in = null;
		try{
			in = context.openFileInput(fileName);
			// available() on a local file stream gives its remaining byte count, which sizes the
			// buffer; the content is then decoded as UTF-8.
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			in.close();
		}catch(Exception e){
			BlkLogUtil.i(TAG, e.toString());
		}finally{
			closeQuietly(in);
		}
		return res;
	}

	/**
	 * 从输入流中获取字节数组
	 * @param in
	 * @return
	 * @throws IOException
	 */
	public static byte[] readInputStream(InputStream in) throws IOException {
		// Reads 1 KB chunks until end of stream and grows the output as needed; for example, a
		// 2500-byte file is typically read as 1024, 1024 and 452 bytes.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = in.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		// Closes the caller's stream, so the caller cannot read from it afterwards.
		in.close();
		bos.flush();
		return bos.toByteArray();
	}

	/**
	 * 初始化目录与文件
	 * @param path 文件路径
	 */
	public static synchronized File makeDIRAndCreateFile(String path){
		File file = new File(path);
		// getParent comes from the path string, so the path must contain a directory component.
		File dir = new File(file.getParent());
		try{
			if(!dir.exists()){
				// The file is created only when mkdirs succeeds; otherwise the returned File
				// points to nothing on disk.
				if(dir.mkdirs()){
					file.createNewFile();
				}
			}else{
				if(!file.exists()){
					// An existing file is left as it is and is not truncated here.
					file.createNewFile();
				}
			}
		}catch(FileNotFoundException e){
			BlkLogUtil.e(TAG, "", e);
		}catch(IOException e){
			BlkLogUtil.e(TAG, "", e);
		}
		return file;
	}

	/**
	 * 文件夹不存在时创建文件夹
	 * @param path
	 */
	public static void foundFolder(String path){
		File folder = new File(path);
		if(!folder.exists())
			folder.mkdirs();
	}

	/**
	 * 字节数组写入文件
	 * @param path
	 * @param data
	 */
	public static boolean writeByteArray2File(String path, byte[] data){
		boolean res = false;
		FileOutputStream fos = null;
		DataOutputStream dos = null;
		try{
			// Creates the parent directory first, because FileOutputStream throws
			// FileNotFoundException when the directory is missing.
			File file = makeDIRAndCreateFile(path);//初始化目录
			// Opened without append, so existing content is overwritten from the start.
			fos = new FileOutputStream(file);
			dos = new DataOutputStream(fos);
			dos.write(data);
			dos.flush();
			fos.flush();
			res = true;
		}catch(IOException e){
			BlkLogUtil.e(TAG, e.toString());
		}finally{
			try{
				if(dos != null)
					dos.close();
				if(fos != null)
					fos.close();
			}catch(IOException e){
				BlkLogUtil.e(TAG, e.toString());
				// A failing close turns an earlier success into false.
				res = false;
			}
		}
		return res;
	}

	/**
	 * gziP解压
	 * @param bae
	 * @return
	 */
	public static byte[] gzipDecoder(byte[] bae){
		// Returns the inflated bytes, or null when the input is not valid gzip or closing fails.
		byte[] re = null;
		ByteArrayInputStream bis = null;
		GZIPInputStream gis = null;
		try{
			bis = new ByteArrayInputStream(bae);
			// The GZIPInputStream constructor reads the gzip header immediately and throws
			// IOException when it is missing.
			gis = new GZIPInputStream(bis);
			// Starts at capacity 0 and grows as each 4 KB chunk is appended.
			ByteArrayBuffer bab = new ByteArrayBuffer(0);
			byte[] buffer = new byte[4096];
			int r = -1;
			while((r = gis.read(buffer)) != -1){
				bab.append(buffer, 0, r);
			}
			re = bab.toByteArray();
		}catch(IOException e){
			BlkLogUtil.d("FileUtil", e.toString());
		}finally{
			try{
				bis.close();
				if(gis != null)
					gis.close();
			}catch(IOException e){
				BlkLogUtil.d("FileUtil", e.toString());
				re = null;
			}
		}
		return re;
	}

	/**
	 * 删除文件或文件目录
	 * @param f
	 * @param deleteTopDir
	 */
	public static void delete(File f, boolean deleteTopDir){
		try{
			// A null or missing file is a no-op.
			if(f == null || !f.exists()) return;
			if(!f.isFile()){
				// Each child is deleted with deleteTopDir true, so the flag only decides the top
				// directory; for example, delete(dir, false) empties dir but keeps it.
				for(File subFile : f.listFiles()){
					delete(subFile, true);
				}
				if(deleteTopDir){
					f.delete();
				}
			}else{
				f.delete();
			}
		}catch(Exception e){
			BlkLogUtil.d(TAG, e.toString());
		}
	}

	/**
	 * 清除早于当前多少小时的文件
	 * @param f
	 * @param cycleTime
	 */
	public static void deleteFileByTime(File f, int cycleTime){
		long currentTime = System.currentTimeMillis();
		// The 60L makes the product a long so large hour counts do not overflow int; for example,
		// 24 hours gives 86,400,000 ms.
		long delta = cycleTime * 60L * 60 * 1000; // 从小时转换为毫秒

		if(f == null) return;

		// Only files are aged out; directories are walked but never deleted, even when they end up
		// empty.
		if(f.isFile()){
			if(currentTime - f.lastModified() > delta)
				f.delete(); // 删除文件
		}else{
			// listFiles returns null for a missing or unlistable path, which ends that branch of
			// the walk.
			File[] fileList = f.listFiles();

			if(fileList == null) return;

			for(int i = 0; i < fileList.length; i++){
				deleteFileByTime(fileList[i], cycleTime);
			}
		}
	}

	/**
	 * 移动文件或文件夹到指定文件夹
	 * @param src
	 * @param dest
	 */
	public static void move(File src, File dest){
		try{
			// Does nothing unless both arguments are given and src exists.
			if(src != null && dest != null && src.exists()){
				if(!dest.exists())
					dest.mkdirs();
				boolean isDir = src.isDirectory(); // 标记是否为目录
				// Keeps the original path so that a directory can be recreated there after the
				// rename.
				File des = new File(src.getAbsolutePath());
				// The moved entry gets the current millisecond time appended to its name, so
				// repeated moves of the same name into one folder get distinct names.
				src.renameTo(new File(dest.getAbsolutePath() + File.separator
						+ src.getName() + System.currentTimeMillis()));
				// For a directory, an empty folder is recreated at the old path.
				if(isDir)
					des.mkdirs();
			}
		}catch(Exception e){
			BlkLogUtil.d(TAG, e.toString());
		}
	}


	/**
	 * 清除当前用户的缓存
	 * @param fileName
	 * @param context
	 */
	public static void clearFileCache(Context context, String fileName){
		// Writing an empty array with MODE_PRIVATE truncates the private file to zero length,
		// creating it if absent.
		saveToFileCache(context, fileName, "".getBytes());
	}

	/**
	 * 保存字节数组到文件
	 * @param context
	 * @param fileName
	 * @param bytes
	 */
	public static void saveToFileCache(Context context, String fileName, byte[] bytes){
		FileOutputStream fos = null;
		try{
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(bytes);
			fos.close();
		}catch(FileNotFoundException e){
			BlkLogUtil.d(TAG, e.toString());
		}catch(IOException e){
			BlkLogUtil.d(TAG, e.toString());
		}catch(Exception e){
			BlkLogUtil.d(TAG, e.toString());
		}finally{
			if(fos != null){
				try{
					fos.close();
				}catch(IOException e){
					BlkLogUtil.d(TAG, e.toString());
				}
			}
		}
	}

	/**
	 * 获取系统时间cache
	 * @param filePath
	 */
	public static long getSystemTimeFromFile(String filePath){
		// Stays 0 when the file is absent, empty, unreadable or not a number.
		long time = 0;
		File f = new File(filePath);
		if(f.exists()){
			FileInputStream fis = null;
			try{
				fis = new FileInputStream(f);
				// Reads up to 100 bytes, which is enough for the decimal millisecond text written
				// by writeSystemTimeToFile.
				byte[] data = new byte[100];
				int len = fis.read(data);
				if(len > 0)
					time = Long.parseLong(new String(data, 0, len));

			}catch(NumberFormatException e){
				BlkLogUtil.d(TAG, e.toString());
			}catch(IOException e){
				BlkLogUtil.d(TAG, e.toString());
			}finally{
				if(fis != null)
					try{
						fis.close();
					}catch(IOException e){
						BlkLogUtil.d(TAG, e.toString());
					}
			}
		}
		return time;
	}

	/**
	 * 写入当前系统时间cache
	 * @param filePath
	 */
	public static void writeSystemTimeToFile(String filePath){
		File f = new File(filePath);
		File dir = new File(f.getParent());
		if(!dir.exists()){
			dir.mkdirs();
		}
		FileOutputStream fos = null;
		try{
			fos = new FileOutputStream(f);
			long time = System.currentTimeMillis();
			// Stored as decimal ASCII digits, so getSystemTimeFromFile can parse it back with
			// Long.parseLong.
			fos.write(Long.toString(time).getBytes());
		}catch(IOException e){
			BlkLogUtil.d(TAG, e.toString());
		}finally{
			if(fos != null){
				try{
					fos.close();
				}catch(IOException e){
					BlkLogUtil.d(TAG, e.toString());
				}
			}
		}
	}

	/**
	 * 复制一个文件到另一个地方
	 * @param src
	 * @param dest
	 * @return
	 */
	public static boolean copy(String src, String dest){
		File srcFile = new File(src);
		File destFile = new File(dest);
		return copy(srcFile, destFile);
	}

	/**
	 * 复制一个文件到另一个地方
	 * @param src
	 * @param dest
	 * @return
	 */
	public static boolean copy(File src, File dest){
		boolean res = false;
		InputStream is = null;
		OutputStream os = null;
		try{
			is = new BufferedInputStream(new FileInputStream(src));
			// dest is overwritten, and its parent directory must already exist.
			os = new BufferedOutputStream(new FileOutputStream(dest));
			byte[] buff = new byte[256];
			int res1 = -1;
			while((res1 = is.read(buff)) != -1){
				os.write(buff, 0, res1);
			}
			os.flush();
			res = true;
		}catch(IOException e){
			BlkLogUtil.d(TAG, e.toString());
		}finally{
			try{
				if(null != os){
					os.close();
				}
				if(null != is){
					is.close();
				}
			}catch(IOException e){
				BlkLogUtil.d(TAG, e.toString());
				// A close failure, including the final flush inside os.close, makes the copy
				// report false.
				res = false;
			}
		}
		return res;
	}

	/**
	 * 复制一个文件到另一个地方
	 * @param is
	 * @param dest
	 * @return
	 */
	public static boolean copy(InputStream is, File dest){
		boolean res = false;
		OutputStream os = null;
		// A null stream returns false without creating dest.
		if(is != null){
			try{
				os = new BufferedOutputStream(new FileOutputStream(dest));
				byte[] buff = new byte[256];
				int res1 = -1;
				while((res1 = is.read(buff)) != -1){
					os.write(buff, 0, res1);
				}
				os.flush();
				res = true;
			}catch(IOException e){
				BlkLogUtil.d(TAG, e.toString());
			}finally{
				try{
					if(null != os){
						os.close();
					}
					// The caller's stream is closed here on both success and failure.
					if(null != is){
						is.close();
					}
				}catch(IOException e){
					BlkLogUtil.d(TAG, e.toString());
					res = false;
				}
			}
		}
		return res;
	}

	/**
	 * 显示本地图片
	 * @param path
	 * @param imgView
	 * @throws IOException
	 */
	public static void showImg(String path, ImageView imgView)
			throws IOException{
		// Here errors reach the caller as IOException instead of being logged.
		FileInputStream fis = new FileInputStream(path);
		BufferedInputStream bis = new BufferedInputStream(fis);
		// decodeStream gives null for undecodable data, and a null bitmap clears the view's image.
		imgView.setImageBitmap(BitmapFactory.decodeStream(bis));
		bis.close();
		fis.close();
	}

	/**
	 * @Description:将Input中的内容读出
	 * @param is  is
	 * @return String
	 */
	public static String read(InputStream is){
		String res = null;
		if(is != null){
			byte[] buff = new byte[1024];
			ByteArrayBuffer bab = new ByteArrayBuffer(0);
			int len = 0;
			try{
				while((len = is.read(buff, 0, buff.length)) != -1){
					bab.append(buff, 0, len);
				}
				// Decoded with the platform default charset; an empty stream yields null rather
				// than an empty string.
				res = new String(bab.toByteArray());
				if("".equals(res))
					res = null;
			}catch(IOException e){
				BlkLogUtil.d(TAG, e.toString());
			}finally{
				if(is != null){
					try{
						is.close();
					}catch(IOException e){
						BlkLogUtil.d(TAG, e.toString());
						// A close failure discards the content already read.
						res = null;
					}
				}
			}
		}
		return res;
	}

	/**
	 * 获取目录下所有文件
	 * @param files
	 * @param realpath
	 * @return
	 */
	public static long getDirFiles(List<File> files, File realpath){
		// Returns the summed byte length and also appends each regular file found at any depth to
		// files.
		long length = 0;
		if(realpath != null && realpath.isDirectory()){
			File[] list = realpath.listFiles();
			if(list == null) return length;
			for(File f : list){
				if(f.isFile()){
					files.add(f);
					length += f.length();
				}else if(f.isDirectory()){
					// Adds the directory entry's own length() plus its contents, whereas
					// getSizeFromFileList counts only files.
					length += (f.length() + getDirFiles(files, f));
				}
			}
		}
		return length;
	}

	/**
	 * 计算文件大小
	 * @param files
	 * @return
	 * @throws Exception
	 */
	public static long getSizeFromFileList(File files) throws Exception{
		long size = 0;

		if(files != null){
			File[] flist = files.listFiles();

			// A missing, empty or unlistable directory counts as 0, and so does a plain file,
			// because listFiles returns null for it.
			if(flist == null || flist.length == 0){
				return size;
			}

			for(int i = 0; i < flist.length; i++){
				if(flist[i].isDirectory()){
					size = size + getSizeFromFileList(flist[i]);
				}else{
					size = size + flist[i].length();
				}
			}
		}
		return size;
	}

	/**
	 * 获取指定文件大小
	 */
	public static long getFileSize(String path) throws IOException{
		// A path rejected by JudgementUtil.isNull gives 0 without touching the filesystem.
		if(JudgementUtil.isNull(path)){
			return 0L;
		}
		File file = new File(path);
		return getFileSizes(file);

	}

	/**
	 * 获取指定文件大小
	 */
	public static long getFileSizes(File f){
		long size = 0;
		if(f.exists()){
			FileInputStream fis = null;
			try{
				fis = new FileInputStream(f);
				// The size comes from available() on a freshly opened stream, which for a local
				// file is its length as an int.
				size = fis.available();
			}catch(IOException e){
				BlkLogUtil.i(TAG, "IOException:" + e.toString());
			}catch(Exception e){
				BlkLogUtil.i(TAG, "Exception:" + e.toString());
			}finally{
				closeQuietly(fis);
			}
		}else{
			BlkLogUtil.e(TAG, "文件不存在");
		}
		// Stays 0 when the file is missing or cannot be opened.
		return size;
	}

	/**
	 * An instance method, unlike the others, so it needs a FileUtil object. It picks the largest
	 * unit not above the value: 500 gives 500.00B, 1536 gives 1.50K and 5242880 gives 5.00M.
	 */
	public String formetFileSize(long fileS){// 转换文件大小
		// The pattern #.00 forces two decimals and drops a lone leading zero, so 0 formats as
		// .00B.
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if(fileS < 1024){
			fileSizeString = df.format((double)fileS) + "B";
		}else if(fileS < 1048576){
			fileSizeString = df.format((double)fileS / 1024) + "K";
		}else if(fileS < 1073741824){
			fileSizeString = df.format((double)fileS / 1048576) + "M";
		}else{
			fileSizeString = df.format((double)fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}

	/**
	 * 获取文件扩展名
	 */
	public static String getFileExtensionsName(String path){
		if(JudgementUtil.isNull(path)){
			return null;
		}
		String filename = null;
		File file = new File(path);
		// Gives null for a file that does not exist, even when the path contains a dot.
		if(file.exists()){
			// The last dot is searched over the whole path string; for example, "/x/a.txt" gives
			// "txt".
			int startIndex = path.lastIndexOf(".");
			if(startIndex != -1){
				filename = path.substring(startIndex + 1);
			}
		}
		return filename;
	}

	/**
	 * 根据文件路径获取文件类型
	 * @param path
	 * @return
	 */
	public static String getFileType(String path){
		if(JudgementUtil.isNull(path)){
			return null;
		}
		String type = null;
		// Same extraction as getFileExtensionsName but without the existence check: "photo.png"
		// gives "png", and a path without a dot gives null.
		int startIndex = path.lastIndexOf(".");
		if(startIndex != -1){
			type = path.substring(startIndex + 1);
		}
		return type;
	}
	/**
	 * 去掉文件格式
	 * @param filePath
	 * @return
	 */
	public static String getShotFile(String filePath){
		String result = null;
		if(JudgementUtil.isNull(filePath)){
			return result;
		}
		// "a/b.mp3" gives "a/b"; a path without a dot gives null, not the original path.
		int startIndex = filePath.lastIndexOf(".");
		if(startIndex != -1){
			result = filePath.substring(0, startIndex);
		}
		return result;
	}

	/**
	 * 获取文件的MD5号
	 * @param filePath
	 * @return
	 */
	public static String getFileMD5(String filePath){
		String result = null;
		InputStream is = null;
		byte[] buffer = new byte[1024];
		int read = 0;
		try{
			is = new FileInputStream(filePath);
			// Feeds the file through MD5 in 1 KB chunks, so the whole file is never held in
			// memory.
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			while((read = is.read(buffer)) > 0){
				md5.update(buffer, 0, read);
			}
			is.close();
			byte[] md5Bytes = md5.digest();
			// The 16 digest bytes become 32 uppercase hex characters.
			result = toHexString(md5Bytes);
		}catch(Exception e){
			BlkLogUtil.d(TAG, e.toString());
		}finally{
			closeQuietly(is);
		}
		return result;
	}
	/**
	 * Indexed by a 4-bit value, so the order must stay 0 to 9 and then A to F.
	 */
	private final static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

	private static String toHexString(byte[] b){
		StringBuilder sb = new StringBuilder(b.length * 2);
		for(int i = 0; i < b.length; i++){
			// Masking before the shift avoids sign extension of negative bytes; for example, byte
			// -1 (0xFF) gives index 15 twice, written as "FF".
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * Logs a failing close instead of throwing, so a close error does not replace the method's
	 * result.
	 */
	private static void closeQuietly(Closeable c){
		if(c != null){
			try{
				c.close();
			}catch(IOException e){
				BlkLogUtil.d(TAG, e.toString());
			}
		}
	}

	/**
	 * 保存字节数组到文件
	 * @param context
	 * @param fileName
	 * @param bytes
	 * @param mode
	 */
	public static void save2FileCache(Context context, String fileName,
			byte[] bytes, int mode){
		FileOutputStream fos = null;
		try{
			// mode goes straight to openFileOutput: Context.MODE_APPEND keeps existing content,
			// and MODE_PRIVATE replaces it.
			fos = context.openFileOutput(fileName, mode);
			fos.write(bytes);
			fos.close();
		}catch(FileNotFoundException e){
			BlkLogUtil.i(TAG, "e:" + e);
		}catch(IOException e){
			BlkLogUtil.i(TAG, "e:" + e);
		}catch(Exception e){
			BlkLogUtil.i(TAG, "e:" + e);
		}finally{
			if(fos != null){
				try{
					fos.close();
				}catch(IOException e){
					BlkLogUtil.i(TAG, "e:" + e);
				}
			}
		}
	}

	public static boolean writeString(String path, String val){
		boolean res = false;
		FileOutputStream fos = null;
		try{
			// Creates missing parent directories first; the stream then overwrites any existing
			// content.
			File file = makeDIRAndCreateFile(path);
			fos = new FileOutputStream(file);
			fos.write(val.getBytes());
			fos.flush();
			res = true;
		}catch(IOException e){
			BlkLogUtil.i(TAG, "e:" + e);
		}finally{
			if(fos != null){
				try{
					fos.close();
				}catch(IOException e){
					BlkLogUtil.i(TAG, "e:" + e);
					res = false;
				}
			}
		}
		return res;
	}
	/**
	 * 以追加方式写入字符串到文件
	 */
	public static boolean writeStringMode(Context context, String path,
			String msg){
		boolean res = false;
		File file = null;
		FileOutputStream fos = null;
		try{
			file = makeDIRAndCreateFile(path);
			// The true flag opens in append mode, so each call adds msg after any existing
			// content.
			fos = new FileOutputStream(file, true);
			fos.write(msg.getBytes());
			fos.flush();
			res = true;
		}catch(IOException e){
			BlkLogUtil.i(TAG, "e:" + e);
		}finally{
			if(fos != null){
				try{
					fos.close();
				}catch(IOException e){
					BlkLogUtil.i(TAG, "e:" + e);
					res = false;
				}
			}
		}
		return res;
	}

	/**
	 * 从路径中得到文件全称(包单带扩展名)
	 * @param path
	 * @return
	 */
	public static String getFileName(String path){
		// Strips the directory part, then keeps at most three characters after the last dot; for
		// example, "dir/song.mp3?x=1" gives "song.mp3".
		String res = FileUtil.getFileNameWithExp(path);
		int index = strIndexRevers(res, '.');
		if(-1 == index){
			BlkLogUtil.i(TAG, "getFileName::" + res);
		}else{
			// Math.min keeps substring inside the string when fewer than three characters follow
			// the dot.
			res = res.substring(0, Math.min(index + 4, res.length()));
			BlkLogUtil.i(TAG, "getFileName::" + res);
		}
		return res;
	}

	/**
	 * A null-safe reverse search for one char, returning -1 when s is null or does not contain sy.
	 */
	public static int strIndexRevers(String s, char sy){
		if(s != null){
			for(int i = s.length() - 1; i >= 0; i--){
				if(s.charAt(i) == (sy)){
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 从路径中得到文件全称(包单带扩展名)
	 * @param path
	 * @return
	 */
	public static String getFileNameWithExp(String path){
		// Only '/' counts as a separator: "a/b/c.txt" gives "c.txt", a path without '/' comes back
		// whole, and null gives null.
		int index = strIndexRevers(path, '/');
		String res = path;
		if(-1 != index){
			index += 1;
			res = path.substring(index);
		}
		return res;
	}
}
