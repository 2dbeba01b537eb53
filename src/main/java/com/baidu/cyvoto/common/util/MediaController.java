/*
 * Builds the gallery's album list from the device image store. loadGalleryPhotosAlbums reads
 * images newest first on a low-priority background thread and groups them into one AlbumEntry per
 * bucket ID, plus one album holding every photo. In the list, that all-photos album comes first
 * and the first camera-folder album second. postAlbumsLoaded then, on the UI thread, stores the
 * all-photos album in allPhotosAlbumEntry and posts albumsDidLoaded through MessageBus with the
 * caller's guid and the list.
 */
package com.baidu.cyvoto.common.util;

import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.bainuolib.util.UiThreadHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 相册选择
 */
public class MediaController {
    private final static String TAG = MediaController.class.getSimpleName();

    private volatile static MediaController instance = null;
    public static AlbumEntry allPhotosAlbumEntry;
    private static Runnable pendingRunnable;

    /**
     * Double-checked locking: instance is volatile so a fully built object is published, and
     * copying it to a local keeps the fast path to one volatile read.
     */
    public static MediaController getInstance() {
        MediaController localInstance = instance;
        if (localInstance == null) {
            synchronized (MediaController.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new MediaController();
                }
            }
        }
        return localInstance;
    }

    private static void postAlbumsLoaded(final int classGuid, final ArrayList<AlbumEntry> albumEntries, final AlbumEntry allPhotosEntry, int delay) {
        // A result from an earlier call that is still waiting to run is cancelled, so this newer
        // one replaces it instead of arriving after it.
        if (pendingRunnable != null) {
            UiThreadHelper.cancelOnUi(pendingRunnable);
        }
        UiThreadHelper.runOnUiDelayed(pendingRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread; the static album is set before the notification so
                // listeners reading allPhotosAlbumEntry see matching data.
                pendingRunnable = null;
                allPhotosAlbumEntry = allPhotosEntry;
                MessageBus.getInstance().postNotificationName(MessageBus.albumsDidLoaded, classGuid, albumEntries);
            }
        }, delay);
    }

    public static void loadGalleryPhotosAlbums(final int guid) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<AlbumEntry> albumsSorted = new ArrayList<>();
                HashMap<Integer, AlbumEntry> albums = new HashMap<>();
                Cursor cursor = null;
                String cameraFolder = null;
                try {
                    // If the DCIM path cannot be resolved, cameraFolder stays null and no album is
                    // moved to the second slot.
                    cameraFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera/";
                } catch (Exception e) {
                    e.printStackTrace();
                }

                AlbumEntry allPhotosAlbum = null;
                try {
                    // With datetaken DESC, the first usable row is the newest photo and becomes
                    // the all-photos cover, and each bucket's first row, its newest photo, becomes
                    // that album's cover.
                    cursor = MediaStore.Images.Media.query(BNApplication.getInstance().getContentResolver(),
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoProjection, null, null, "datetaken DESC");
                    if (cursor != null) {
                        int imageIdColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                        int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                        int bucketNameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                        int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        int dateColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                        int orientationColumn = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
                        // only the first camera album is placed right after the "all photos" album
                        Integer cameraAlbumId = null;

                        while (cursor.moveToNext()) {
                            int imageId = cursor.getInt(imageIdColumn);
                            int bucketId = cursor.getInt(bucketIdColumn);
                            String bucketName = cursor.getString(bucketNameColumn);
                            String path = cursor.getString(dataColumn);
                            long dateTaken = cursor.getLong(dateColumn);
                            int orientation = cursor.getInt(orientationColumn);

                            if (path == null || path.length() == 0) {
                                continue;
                            }

                            PhotoEntry photoEntry = new PhotoEntry(bucketId, imageId, dateTaken, path, orientation, false);

                            // The all-photos album, bucket ID 0, is created once from the first
                            // usable row and stays at index 0.
                            if (allPhotosAlbum == null) {
                                allPhotosAlbum = new AlbumEntry(0, "全部相册", photoEntry);
                                albumsSorted.add(0, allPhotosAlbum);
                            }
                            if (allPhotosAlbum != null) {
                                allPhotosAlbum.addPhoto(photoEntry);
                            }

                            AlbumEntry albumEntry = albums.get(bucketId);
                            if (albumEntry == null) {
                                albumEntry = new AlbumEntry(bucketId, bucketName, photoEntry);
                                albums.put(bucketId, albumEntry);

                                // Only the first bucket whose path lies under DCIM/Camera goes to
                                // index 1, pushing earlier albums back: buckets A, B, then camera
                                // bucket C turn [All, A, B] into [All, C, A, B]. Other new buckets
                                // are appended.
                                if (cameraAlbumId == null && cameraFolder != null && path != null && path.startsWith(cameraFolder)) {
                                    albumsSorted.add(1, albumEntry);
                                    cameraAlbumId = bucketId;
                                } else {
                                    albumsSorted.add(albumEntry);
                                }
                            }

                            albumEntry.addPhoto(photoEntry);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Reached even after a failure, so whatever was gathered is posted; if the query
                // itself failed this is an empty list and a null all-photos album.
                postAlbumsLoaded(guid, albumsSorted, allPhotosAlbum, 0);
            }
        });
        // The thread is started and not joined, so the caller returns at once and learns of the
        // result only through the posted notification.
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    private static final String[] photoProjection = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.ORIENTATION,
            MediaStore.Images.Media.SIZE
    };

    private static final String[] albumProjection = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN
    };

    /**
     * The constructor only records the cover; the cover still has to be added through addPhoto
     * like any other photo.
     */
    public static class AlbumEntry {
        public int bucketId;
        public String bucketName;
        public PhotoEntry coverPhoto;
        public ArrayList<PhotoEntry> photos = new ArrayList<>();
        public HashMap<Integer, PhotoEntry> photosByIds = new HashMap<>();

        public AlbumEntry(int bucketId, String bucketName, PhotoEntry coverPhoto) {
            this.bucketId = bucketId;
            this.bucketName = bucketName;
            this.coverPhoto = coverPhoto;
        }

        /**
         * photos keeps insertion order, newest first when filled by the loader; photosByIds is
         * keyed by imageId, so a repeated ID adds a second list entry but the map keeps only the
         * last.
         */
        public void addPhoto(PhotoEntry photoEntry) {
            photos.add(photoEntry);
            photosByIds.put(photoEntry.imageId, photoEntry);
        }
    }

    public static class PhotoEntry {
        public int bucketId;
        public int imageId;
        public long dateTaken;
        public String path;
        public int orientation;
        public int sortindex;
        public String thumbPath;
        public String imagePath;
        public CharSequence caption;
        public boolean isVideo;

        public PhotoEntry(int bucketId, int imageId, long dateTaken, String path, int orientation, boolean isVideo) {
            this.dateTaken = dateTaken;
            this.bucketId = bucketId;
            this.imageId = imageId;
            this.path = path;
            this.orientation = orientation;
            this.isVideo = isVideo;
        }
    }
}
