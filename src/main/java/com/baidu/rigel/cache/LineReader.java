package com.baidu.rigel.cache;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Reads lines of text from an {@link InputStream}, buffering the bytes itself.
 * Lines end with {@code LF}; a {@code CR} directly before the {@code LF} is
 * dropped when the line is found within the current buffer.
 */
public class LineReader implements Closeable {
	private static final byte CR = (byte) '\r';
	private static final byte LF = (byte) '\n';

	/**
	 * Charset used to decode the lines; only the supported charset is accepted.
	 */
	final Charset charset;

	/**
	 * The byte offset of the next line within {buf}.
	 */
	private int pos;

	// Number of bytes filled in the buffer, -1 while the buffer is unfilled
	private int end;

	// Buffered bytes read from the stream; null once closed.
	private byte[] buf;

	private final InputStream stream;

	/**
	 * Construct a LineReader with default capacity.
	 * The capacity is assumed to be large enough for any line.
	 * 
	 * @param in
	 *            the {@code InputStream} to read data from.
	 * @param charset
	 *            the charset of the data.
	 * @throws NullPointerException
	 *             if {@code in} or {@code charset} is {@code null}.
	 */
	public LineReader(InputStream in, Charset charset) {
		this(in, 8192, charset);
	}

	/**
	 * Constructs a {@code LineReader} with the specified capacity. The capacity
	 * should be large enough for any line to avoid expensive reallocations.
	 * 
	 * @param in
	 *            the {@code InputStream} from which to read data.
	 * @param capacity
	 *            the capacity of the buffer.
	 * @param charset
	 *            the charset of the data; must be the supported charset.
	 * @throws NullPointerException
	 *             if {@code in} or {@code charset} is {@code null}.
	 * @throws IllegalArgumentException
	 *             if {@code capacity} is negative or the charset is not supported.
	 */
	public LineReader(InputStream in, int capacity, Charset charset) {
		if (in == null || charset == null) {
			throw new NullPointerException();
		}
		if (capacity < 0) {
			throw new IllegalArgumentException("capacity <= 0");
		}
		// Only Encodings.SUPPORTED_CHARSET is accepted; any other charset is rejected even if it
		// is valid.
		if (!(charset.equals(Encodings.SUPPORTED_CHARSET))) {
			throw new IllegalArgumentException("Unsupported encoding");
		}

		stream = in;
		this.charset = charset;
		buf = new byte[capacity];
	}

	/**
	 * Reads the next line.
	 * <p>
	 * A line is represented by zero or more characters followed by
	 * {@code "\n"}. The string does not include the newline.
	 * 
	 * @return the contents of the line.
	 * @throws EOFException
	 *             if the end of the stream is reached before a line ends.
	 * @throws IOException
	 *             if the reader is closed or some other I/O error occurs.
	 */
	public String readLine() throws IOException {
		// Locks on the stream so that readLine and close do not interleave buffer updates.
		synchronized (stream) {
			if (buf == null) {
				throw new IOException("LineReader is closed");
			}

			// Read more data if we are at the end of the buffered data.
			if (pos >= end) {
				fillBuffer();
			}

			// Try to find LF in the buffered data
			for (int i = pos; i != end; ++i) {
				if (buf[i] == LF) {
					// A CR just before the LF is dropped, so "ab\r\n" returns "ab".
					int lineEnd = (i != pos && buf[i - 1] == CR) ? i - 1 : i;
					String res = new String(buf, pos, lineEnd - pos, charset.name());
					pos = i + 1;
					return res;
				}
			}

			// Let's anticipate up to 80 characters on top of those already read
			LineBuffer out = new LineBuffer(this, (end - pos) + 80);

			loop: for (;;) {
				// Saves the partial line first, since fillBuffer overwrites the buffer from index
				// 0.
				out.write(buf, pos, end - pos);
				// Mark unfilled
				end = -1;
				// If the refill throws, end stays -1, so the next call refills instead of
				// returning bytes already copied.
				fillBuffer();
				// Try to find LF
				for (int i = pos; i != end; ++i) {
					if (buf[i] == LF) {
						if (i != pos) {
							out.write(buf, pos, i - pos);
						}
						pos = i + 1;
						break loop;
					}
				}
			}
			return out.toString();
		}
	}

	/**
	 * Reads new input data into the buffer. Call only with pos == end or end ==
	 * -1, depending on the desired outcome if the function throws.
	 */
	private void fillBuffer() throws IOException {
		// A read may return fewer bytes than the buffer holds; only the first end bytes are valid.
		int result = stream.read(buf, 0, buf.length);
		if (result == -1) {
			// End of stream throws even when a partial line is pending, and that partial line is
			// lost.
			throw new EOFException();
		}
		pos = 0;
		end = result;
	}

	/**
	 * Closes this reader and the underlying stream. Once it is closed, further
	 * readLine() invocations will throw an IOException.
	 * 
	 * @throws IOException
	 *             if an error occurs while closing this reader.
	 */
	@Override
	public void close() throws IOException {
		synchronized (stream) {
			if (buf != null) {
				// Clearing buf marks the reader as closed, so a second close does nothing.
				buf = null;
				stream.close();
			}
		}
	}
}
