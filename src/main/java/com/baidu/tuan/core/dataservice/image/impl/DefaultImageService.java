/*
 * Loads pictures in three tiers: an in-memory LRU of decoded objects keyed by url, files under
 * images/<type>/ in the app cache directory named by a hash of the url, and finally HTTP through a
 * DefaultHttpService that shares this service's thread pool. execSync does the whole lookup on the
 * calling thread; exec runs it on the pool and posts the answer to the main thread, where the
 * running map decides whether the handler is still wanted. cache() exposes the same disk files as
 * a CacheService, and the trim, size and clear methods walk the same directories.
 */
package com.baidu.tuan.core.dataservice.image.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.Response;
import com.baidu.tuan.core.dataservice.cache.CacheResponse;
import com.baidu.tuan.core.dataservice.cache.CacheService;
import com.baidu.tuan.core.dataservice.cache.impl.BlobCacheResponse;
import com.baidu.tuan.core.dataservice.http.HttpResponse;
import com.baidu.tuan.core.dataservice.http.impl.DefaultHttpService;
import com.baidu.tuan.core.dataservice.image.ImageService;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.baidu.tuan.core.util.BDUtils;
import com.baidu.tuan.core.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Loads pictures: from the memory cache, else the disk cache (files by the md5 of the url),
 * else over HTTP (then kept on disk); decoded by the request's decoder off the main thread, the
 * answer handed to the handler on the main thread.
 */
public class DefaultImageService implements ImageService {

    private final Context context;
    private final String userAgent;
    private final ExecutorService executor;
    private final DefaultHttpService http;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Holds up to 64 decoded pictures, counted by entry rather than bytes; keyed by url alone, so
     * a thumbnail and a photo with the same url share one entry.
     */
    private final LruCache<String, Object> memory = new LruCache<String, Object>(64);
    /**
     * Concurrent because exec adds from the caller's thread while the main thread removes; an
     * entry missing at delivery time means abort was called.
     */
    private final Map<Request, Future<?>> running = new ConcurrentHashMap<Request, Future<?>>();

    public DefaultImageService(Context context, String userAgent, int threads, StatisticsService statistics) {
        this.context = context;
        this.userAgent = userAgent;
        // At least one thread, so a threads value of 0 or less still gives a working pool.
        this.executor = Executors.newFixedThreadPool(Math.max(1, threads));
        this.http = new DefaultHttpService(context, executor);
    }

    /** The disk cache of one kind of picture (ImageRequest.type). */
    private File dir(int type) {
        // Called on every access; mkdirs makes sure the directory exists before files are listed
        // or written in it.
        File dir = new File(new File(context.getCacheDir(), "images"), String.valueOf(type));
        dir.mkdirs();
        return dir;
    }

    private File file(ImageRequest request) {
        // The same url and kind always map to the same file name.
        return new File(dir(request.type()), BDUtils.md5s(request.url().getBytes(StandardCharsets.UTF_8)));
    }

    /** The disk cache as a CacheService: the bytes of each picture (ImageRequest) by its url. */
    public CacheService cache() {
        return new CacheService() {
            private File fileOf(Request request) {
                // Requests that are not ImageRequests are stored under the thumbnail kind.
                return file(request instanceof ImageRequest ? (ImageRequest) request
                        : new ImageRequest(request.url(), ImageRequest.TYPE_THUMBNAIL, true));
            }

            @Override
            public CacheResponse execSync(Request request) {
                File f = fileOf(request);
                try {
                    // The file's modification time serves as the cache time; a missing file
                    // answers with a null result and an error text.
                    return f.isFile() ? new BlobCacheResponse(f.lastModified(), Files.readAllBytes(f.toPath()), null)
                            : new BlobCacheResponse(0, null, "not cached");
                } catch (IOException e) {
                    return new BlobCacheResponse(0, null, e);
                }
            }

            @Override
            public void exec(Request request, RequestHandler<Request, CacheResponse> handler) {
                CacheResponse response = execSync(request);
                if (response.result() != null) {
                    handler.onRequestFinish(request, response);
                } else {
                    handler.onRequestFailed(request, response);
                }
            }

            @Override
            public void abort(Request request, RequestHandler<Request, CacheResponse> handler, boolean discard) {
            }

            @Override
            public long size() {
                return cacheSize();
            }

            @Override
            public void clear() {
                clearCache();
            }

            @Override
            public long getTime(Request request) {
                return fileOf(request).lastModified();
            }

            @Override
            public boolean touch(Request request, long time) {
                return fileOf(request).setLastModified(time);
            }

            @Override
            public Object get(Request request) {
                return execSync(request).result();
            }

            @Override
            public boolean put(Request request, Object object, long time) {
                try {
                    File f = fileOf(request);
                    Files.write(f.toPath(), (byte[]) object);
                    // The given time becomes the file's modification time; a non-byte[] object
                    // fails the cast before anything is written and returns false.
                    return f.setLastModified(time);
                } catch (IOException | ClassCastException e) {
                    return false;
                }
            }

            @Override
            public void remove(Request request) {
                fileOf(request).delete();
            }
        };
    }

    /** Keeps the count newest pictures of that kind on disk, in the background. */
    public void asyncTrimToCount(final int type, final int count) {
        // Runs on the same pool as picture loads, so it waits behind any queued loads.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File[] files = dir(type).listFiles();
                if (files == null || files.length <= count) {
                    return;
                }
                // Newest first, so files from index count on are the oldest; e.g. 5 files and
                // count 3 delete the 2 oldest.
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        return Long.compare(b.lastModified(), a.lastModified());
                    }
                });
                for (int i = count; i < files.length; i++) {
                    files[i].delete();
                }
            }
        });
    }

    @Override
    public Response execSync(Request request) {
        // Throws ClassCastException for anything but an ImageRequest.
        ImageRequest image = (ImageRequest) request;
        String url = image.url();
        if (url == null) {
            return new ImageResponse(null, "no url", false);
        }
        // A memory hit skips disk and network and reports width and height as -1, since the
        // three-argument ImageResponse carries no size.
        Object cached = memory.get(url);
        if (cached != null) {
            return new ImageResponse(cached, null, true);
        }
        try {
            File file = file(image);
            byte[] bytes;
            boolean fromCache = file.isFile();
            if (fromCache) {
                bytes = Files.readAllBytes(file.toPath());
            } else if (image.cacheOnly()) {
                return new ImageResponse(null, "not cached", true);
            } else {
                if (userAgent != null) {
                    // addHeader changes the request itself before it goes to the HTTP service.
                    image.addHeader("User-Agent", userAgent);
                }
                HttpResponse response = http.execSync(image);
                if (!(response.result() instanceof byte[])) {
                    // A result that is not a byte array means a failed load; the error is the HTTP
                    // response's error, else its status code.
                    return new ImageResponse(null, response.error() != null ? response.error() : response.statusCode(), false);
                }
                bytes = (byte[]) response.result();
            }
            // Bytes are decoded before they are written, so a picture that does not decode is
            // never stored on disk.
            Object picture = image.decoder().decode(bytes, 0, bytes.length);
            if (picture == null) {
                return new ImageResponse(null, "cannot decode " + url, fromCache);
            }
            if (!fromCache) {
                // Writing a temp file in the same directory and moving it atomically means the
                // final name only ever holds a complete file.
                File tmp = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
                try {
                    Files.write(tmp.toPath(), bytes);
                    Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.ATOMIC_MOVE);
                } finally {
                    // After a successful move the temp file no longer exists and this delete does
                    // nothing; after a failure it removes the partial file.
                    tmp.delete();
                }
            }
            memory.put(url, picture);
            return new ImageResponse(picture, null, fromCache, image.decoder().getWidth(picture),
                    image.decoder().getHeight(picture));
        } catch (IOException e) {
            Log.w("image", "cannot load " + url, e);
            // Any read, write or network IOException becomes a failed response instead of being
            // thrown.
            return new ImageResponse(null, e, false);
        }
    }

    @Override
    public void exec(final Request request, final RequestHandler<Request, Response> handler) {
        // onRequestStart runs on the caller's thread before the work is queued.
        handler.onRequestStart(request);
        running.put(request, executor.submit(new Runnable() {
            @Override
            public void run() {
                final Response response = execSync(request);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A missing entry means abort removed it, so the handler is not called for
                        // an aborted request.
                        if (running.remove(request) == null) {
                            return;
                        }
                        // A null result, whether from a cache-only miss, a failed decode or an
                        // error, goes to onRequestFailed.
                        if (response.result() != null) {
                            handler.onRequestFinish(request, response);
                        } else {
                            handler.onRequestFailed(request, response);
                        }
                    }
                });
            }
        }));
    }

    @Override
    public void abort(Request request, RequestHandler<Request, Response> handler, boolean discardPrefetchedResult) {
        Future<?> task = running.remove(request);
        if (task != null) {
            // false lets a load already running finish; its answer is then dropped by the check on
            // the main thread.
            task.cancel(false);
        }
    }

    @Override
    public long cacheSize() {
        long size = 0;
        // Covers kinds 1 and 2 only, the thumbnail and photo directories.
        for (int type = ImageRequest.TYPE_THUMBNAIL; type <= ImageRequest.TYPE_PHOTO; type++) {
            File[] files = dir(type).listFiles();
            for (File f : files == null ? new File[0] : files) {
                size += f.length();
            }
        }
        return size;
    }

    @Override
    public void clearCache() {
        // Clears memory as well as files, so no decoded picture survives a clear.
        memory.evictAll();
        for (int type = ImageRequest.TYPE_THUMBNAIL; type <= ImageRequest.TYPE_PHOTO; type++) {
            File[] files = dir(type).listFiles();
            for (File f : files == null ? new File[0] : files) {
                f.delete();
            }
        }
    }
}
