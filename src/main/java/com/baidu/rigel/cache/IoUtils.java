package com.baidu.rigel.cache;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * I/O utils
 */
public final class IoUtils {

	static final int DEFAULT_BUFFER_SIZE = 32 * 1024; // 32 Kb
	static final int DEFAULT_IMAGE_TOTAL_SIZE = 500 * 1024; // 500 Kb
	static final int CONTINUE_LOADING_PERCENTAGE = 75;

	/**
	 * Closes Closeable and hides possible exceptions
	 */
	public static void closeSilently(Closeable closeable) {

		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads all data from stream and close it.
	 */
	public static void drain(InputStream is) {

		// Reads to the end of the stream and discards the data. Read errors are printed, and the
		// stream is closed either way.
		byte[] bFile = new byte[DEFAULT_BUFFER_SIZE];
		int read;
		try {
			do {
				read = is.read(bFile, 0, DEFAULT_BUFFER_SIZE);
			} while (read != -1);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeSilently(is);
		}
	}

	private static boolean shouldStopCopy(CopyCancelCheck check, int copied, int total) {

		// True only when a check is given, it reports cancelled, and under 75 percent is
		// copied. For example, 300 of 500 gives 60, so the copy stops.
		return check != null && check.isCancelled(copied, total) && copied * 100 / total < CONTINUE_LOADING_PERCENTAGE;
	}

	/**
	 * Copies the stream; stops early when the check reports cancelled while less than 75% has been copied.
	 *
	 * returns true if the stream was copied completely
	 */
	public static boolean copyStream(InputStream is, OutputStream os, CopyCancelCheck check, int bufferSize)
			throws IOException {

		// available() may return 0, and then 500 KB is assumed, so the percentage is only an
		// estimate.
		int available = is.available();
		int total = available > 0 ? available : DEFAULT_IMAGE_TOTAL_SIZE;

		int current = 0;
		byte[] bTemp = new byte[bufferSize];
		// The check is consulted before any byte is read, so a copy can stop with nothing written.
		if (shouldStopCopy(check, 0, total)) {
			return false;
		}
		for (int read; (read = is.read(bTemp, 0, bufferSize)) != -1; ) {
			os.write(bTemp, 0, read);
			current += read;
			if (shouldStopCopy(check, current, total)) {
				return false;
			}
		}
		// The stream is flushed only on a full copy; an early stop returns without flushing.
		os.flush();
		return true;
	}
}
