/*
 * ByteArrayOutputStream whose backing arrays are taken from a ByteArrayPool and handed back to it
 * when replaced or closed.
 */
package com.baidu.rigel.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteArrayOutputStream extends ByteArrayOutputStream {
	private final ByteArrayPool pool;
	
	public PooledByteArrayOutputStream(ByteArrayPool pool, int size) {
		this.pool = pool;
		buf = this.pool.getBuf(Math.max(size, 256));
	}

	private void ensureCapacity(int minCapacity) {
		if (count + minCapacity > buf.length) {
			// Doubles the needed length: with count 300 and a 100-byte write it asks for 800,
			// copies the 300 written bytes, then returns the old array.
			byte[] newBuf = pool.getBuf((count + minCapacity) * 2);
			System.arraycopy(buf, 0, newBuf, 0, count);
			pool.returnBuf(buf);
			buf = newBuf;
		}
	}
	
	@Override
	public void close() throws IOException {
		pool.returnBuf(buf);
		// After close the buffer is gone and back in the pool, so the stream must not be written
		// again.
		buf = null;
		super.close();
	}

	@Override
	public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }

	@Override
	public synchronized void write(byte[] buffer, int offset, int len) {
		ensureCapacity(len);
		super.write(buffer, offset, len);
	}
}
