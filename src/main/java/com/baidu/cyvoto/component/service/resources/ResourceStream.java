/*
 * Serves a resource as an InputStream whose source is chosen on the first read: the memory cache
 * first, then the disk cache, then an HTTP GET. Bytes from the network are copied into cacheBuffer
 * as the caller reads them. On close, the copy goes to saveToCache, which keeps it only if
 * shouldCache accepts it and the headers give a future expiry. Cache hits make no copy, so they
 * are never saved again.
 */
package com.baidu.cyvoto.component.service.resources;

import android.text.TextUtils;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.tuan.core.dataservice.http.impl.BasicHttpResponse;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class ResourceStream<T extends ResourceRequest,S extends ResourceCache<T>> extends InputStream {
	
	/**
	 * Shared by all instances and guarded by the class lock in saveToCache, because
	 * SimpleDateFormat keeps parsing state.
	 */
	protected static SimpleDateFormat dateFormat;
	private static final String TAG = ResourceStream.class.getSimpleName();

	protected S cache;
	protected T request;
	protected InputStream inputStream;
	protected HttpURLConnection connection;
	protected int statusCode;
	/**
	 * A case-insensitive map, so Expires and Cache-Control match whatever case the server sends.
	 */
	protected Map<String, String> headers;
	/**
	 * Non-null only while a 2xx network body is being read; read errors and releaseConnection set
	 * it to null, so a partial body is not saved.
	 */
	protected ByteArrayOutputStream cacheBuffer;

	/**
	 * Constructor
	 * 
	 * @param cache
	 * @param request
	 */
	public ResourceStream(S cache, T request) {
		this.request = request;
		this.cache = cache;
	}

	/*
	 * @see java.io.InputStream#read()
	 */
	@Override
	public synchronized int read() throws IOException {
		try {
			// The first read triggers loading. If loading fails, the caller just sees end of
			// stream (-1). A read error is passed on and the partial copy is dropped.
			if (inputStream != null || loadStream()) {
				int c = inputStream.read();
				if (cacheBuffer != null && c >= 0) {
					cacheBuffer.write(c);
				}
				return c;
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			cacheBuffer = null;
			throw e;
		}
		// Reached when no source could be loaded; inputStream stays null, so the next read tries
		// loading again.
		return -1;
	}

	/*
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
	@Override
	public synchronized int read(byte[] buffer, int offset, int length) throws IOException {
		try {
			if (inputStream != null || loadStream()) {
				int count = inputStream.read(buffer, offset, length);
				// A count of -1 at end of stream, or 0 for a zero length, is not copied.
				if (cacheBuffer != null && count > 0) {
					cacheBuffer.write(buffer, offset, count);
				}
				return count;
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			cacheBuffer = null;
			throw e;
		}
		return -1;
	}

	/*
	 * @see java.io.InputStream#reset()
	 */
	@Override
	public synchronized void reset() throws IOException {
		if (inputStream != null) {
			inputStream.reset();
			// Emptying the copy means it holds only the bytes read after the reset, so bytes read
			// again are not duplicated.
			if (cacheBuffer != null) {
				cacheBuffer.reset();
			}
		}
	}

	/*
	 * @see java.io.InputStream#skip(long)
	 */
	@Override
	public long skip(long byteCount) throws IOException {
		// InputStream.skip reads through read(byte[], int, int), so skipped bytes still end up in
		// the cache copy.
		return super.skip(byteCount);
	}

	/*
	 * @see java.io.InputStream#close()
	 */
	@Override
	public void close() throws IOException {
		try {
			// Saving must come before releaseConnection, which closes cacheBuffer and sets it to
			// null.
			if (cacheBuffer != null) {
				saveToCache(cacheBuffer.toByteArray());
			}
		} finally {
			releaseConnection();
			StreamUtils.closeQuietly(inputStream);
			inputStream = null;
		}
		super.close();
	}

	/**
	 * Call by read, load stream from cache or url
	 * 
	 * @return
	 */
	public synchronized boolean loadStream() {
		// Any 2xx status, such as 200 or 206, counts as loaded; a 304 or 404 returns false and
		// leaves inputStream null.
		return readFromCache() || ((statusCode = fetchFromUrl(request.url())) / 100 == 2);
	}

	/**
	 * Read stream from cache
	 * 
	 * @return
	 */
	public boolean readFromCache() {
		if (cache != null) {
			byte[] data = cache.readBytes(request);
			// An empty memory entry counts as a miss and falls through to the disk cache.
			if (data != null && data.length > 0) {
				inputStream = new ByteArrayInputStream(data);
				return true;
			} else {
				inputStream = cache.openDiskStream(request);
				return inputStream != null;
			}
		}
		return false;
	}
	
	/**
	 * Called after load data
	 * 
	 * @param result
	 */
	public void saveToCache(byte[] result) {
		if (cache != null && shouldCache(result)) {
			long expiretime = 0;
			if (headers != null && headers.size() > 0) {
				String expires = headers.get("Expires");
				String cacheControl = headers.get("Cache-Control");
				try {
					// Cache-Control wins over Expires but is used only when the value starts with
					// max-age=; "max-age=3600" gives now plus 3,600,000 ms, while "public,
					// max-age=60" falls through to Expires.
					if (!TextUtils.isEmpty(cacheControl) && cacheControl.startsWith("max-age=")) {
						expiretime = System.currentTimeMillis() + Long.parseLong(cacheControl.substring(8)) * 1000l;
					} else if (!TextUtils.isEmpty(expires)) {
						synchronized (ResourceStream.class) {
							if (dateFormat == null) {
								dateFormat = new SimpleDateFormat("EEE,d MMM yyyy HH:mm:ss z", Locale.US);
								dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
							}
							expiretime = dateFormat.parse(expires).getTime();
						}
					} else {
						expiretime = 0;
					}
				} catch (Exception e) {
					// An unparseable number or date leaves expiretime at 0, so the body is not
					// cached.
					Log.e(TAG, "---parseTime---" + e.getMessage());
				}
			}
			if (expiretime > System.currentTimeMillis()) {
				// The expiry is stored on the request, where saveResponse checks it again and
				// records it as E.
				request.setExpireTime(expiretime);
				BasicHttpResponse response = new BasicHttpResponse(statusCode, result, getHeaders(), null);
				cache.put(request, response, System.currentTimeMillis());
			}
		}
	}

	/**
	 * Read stream from url
	 * 
	 * @param uri
	 * @return statusCode
	 */
	protected int fetchFromUrl(String uri) {
		int statusCode = 0;
		try {
			URL url = new URL(uri);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("User-Agent", EnvInfo.userAgent());
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setConnectTimeout(15 * 1000);
			connection.setReadTimeout(60 * 1000);
			connection.setInstanceFollowRedirects(followRedirects());
			List<NameValuePair> headers = request.headers();
			if (headers != null && headers.size() > 0) {
				for (NameValuePair header : headers) {
					connection.setRequestProperty(header.getName(), header.getValue());
				}
			}
			connection.connect();
			statusCode = connection.getResponseCode();
			// With HttpURLConnection, index 0 is the status line and has a null key, so it is
			// skipped; the loop ends at the first null value.
			int i = 0;
			while (true) {
				String headerValue = connection.getHeaderField(i);
				if (headerValue == null) {
					break;
				}
				if (this.headers == null) {
					this.headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
				}
				String headerKey = connection.getHeaderFieldKey(i);
				if (headerKey != null) {
					this.headers.put(headerKey, headerValue);
				}
				i++;
			}
			if (statusCode / 100 == 2) {
				inputStream = connection.getInputStream();
				cacheBuffer = new ByteArrayOutputStream();
			}
		} catch (Exception e) {
			releaseConnection();
			Log.e(TAG, "---getDataFromUrl---" + uri + "---" + e.getMessage());
			// Any failure, such as a malformed URL or a timeout, reports status 0, so loadStream
			// treats the stream as not loaded.
			statusCode = 0;
		}
		return statusCode;
	}

	/**
	 * Get http headers
	 * 
	 * @return
	 */
	protected ArrayList<NameValuePair> getHeaders() {
		ArrayList<NameValuePair> responseHeaders = null;
		// Returns null rather than an empty list when no headers arrived; entries come out in
		// case-insensitive key order.
		if (headers != null && headers.size() > 0) {
			responseHeaders = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				responseHeaders.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		return responseHeaders;
	}

	/**
	 * Check redirect
	 * 
	 * @return
	 */
	protected boolean followRedirects() {
		return true;
	}

	/**
	 * Release http connection
	 */
	protected void releaseConnection() {
		StreamUtils.closeQuietly(cacheBuffer);
		cacheBuffer = null;
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	/**
	 * Should be cached
	 * 
	 * @param data
	 * @return
	 */
	public abstract boolean shouldCache(byte[] data);
}
