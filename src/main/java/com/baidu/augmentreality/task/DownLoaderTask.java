/*
 * Makes a list of zip resources available on disk in the background. A first pass compares each
 * requested resource with its database record and any existing file, keeping usable ones and
 * deleting stale files or records. A second pass downloads the rest through HTTP Range requests
 * into a RandomAccessFile, so a partial file can resume from its recorded size. Progress is split
 * evenly across the downloads and shown on the progress view. setPause holds the worker between
 * chunks, and cancelling saves the partial state to the database. onPostExecute sends the finished
 * list to HttpTaskUtility for zip extraction, or reports an error to the listener.
 */
package com.baidu.augmentreality.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.baidu.augmentreality.data.ARResource;
import com.baidu.augmentreality.db.ARDBManager;
import com.baidu.augmentreality.db.ARResourceHandler;
import com.baidu.augmentreality.ui.ARProgressBarView;
import com.baidu.augmentreality.util.ARLog;
import com.baidu.augmentreality.util.AssetsUtil;
import com.baidu.augmentreality.util.Constants;
import com.baidu.augmentreality.util.FileUtils;
import com.baidu.augmentreality.util.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class DownLoaderTask extends AsyncTask<List<ARResource>, Integer, List<ARResource>> {
    private static final String TAG = "DownLoaderTask";
    /**
     * Poll interval in milliseconds while the download is paused.
     */
    private static final int SLEEP_TIME = 500;

    private Context mContext;

    /**
     * Selects the cache directory through FileUtils.getARCacheFullPath and is passed on to
     * extraction.
     */
    private int mARType = 0;
    private ActionResponseListener<List<ARResource>> mListener;
    private ARProgressBarView mProgressView;

    /**
     * volatile because setPause is called from another thread while the worker reads the flag
     * inside its read loop.
     */
    private volatile boolean mIsPause = false;

    public DownLoaderTask(Context context, int arType, ActionResponseListener<List<ARResource>> listener,
                          ARProgressBarView progressBarView) {
        mContext = context;
        mARType = arType;
        mListener = listener;
        mProgressView = progressBarView;
    }

    public boolean isPause() {
        return mIsPause;
    }

    public void setPause(boolean pause) {
        mIsPause = pause;
    }

    /**
     * 获得链接文件的长度.
     *
     * @param httpPath url.
     * @return file length.
     */
    private int getLength(String httpPath) {
        // Returns 0 when the URL is malformed or the connection fails. It returns -1 when the
        // server gives no Content-Length, because getContentLength reports an unknown length that
        // way. doInBackground skips a resource on 0 and downloads it whole on -1.
        int length = 0;
        try {
            URL url = new URL(httpPath);
            //打开连接
            URLConnection conn = url.openConnection();
            //设置连接超时时间
            conn.setConnectTimeout(10 * 1000);

            length = conn.getContentLength();
            // Only HTTP connections have a disconnect call; other URLConnection types are left as
            // they are.
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).disconnect();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return length;
    }


    /**
     * 更新数据库记录.
     * @param resource resource bean.
     * @param arDBManager db manager.
     * @param arResourceHandler handler.
     */
    private void updateDao(ARResource resource, ARDBManager arDBManager, ARResourceHandler arResourceHandler) {
        // Exactly one matching row leads to an update; no rows, several rows or a null cursor lead
        // to an insert.
        Cursor cursor = arResourceHandler.queryResourceInfo(arDBManager, resource);
        // 插入更新某条数据
        if (cursor != null && cursor.getCount() == 1) {
            // 更新数据库
            arResourceHandler.updateResourceInfo(arDBManager, resource);
        } else {
            // 保存下载进度到数据库
            arResourceHandler.insertResourceInfo(arDBManager, resource);
        }
        // The cursor is closed on both paths once the row count has been read.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 检查是否需要走下载流程.
     *
     * @param resource resource bean.
     * @param dbResource resource bean in cache.
     * @return true if need redownload.
     */
    private boolean checkResValid(final ARResource resource, final ARResource dbResource,
                                  ARDBManager arDBManager, ARResourceHandler arResourceHandler) {
        // Starts as true; only the branches that confirm a complete local file set it to false.
        boolean needDownload = true;

        // With a database record, the record is reused only when the URL, the zip md5 and the type
        // all match. Two null md5 values count as a match.
        if (dbResource != null) {
            // 先检查url,md5,type,文件大小,解压文件，md5
            String url = resource.getResourceUrl();
            String md5 = resource.getZipMD5();

            if (url != null && url.equals(dbResource.getResourceUrl()) && ((md5 != null
                    && md5.equals(dbResource.getZipMD5())) || (md5 == null && dbResource.getZipMD5() == null))
                    && (resource.getType() == dbResource.getType())) {
                // url, md5 and type all match: treat them as the same resource and use the
                // download data recorded in database.

                if (dbResource.getDownloadSize() == dbResource.getSize()) {
                    // 文件下载完整

                    File file = new File(dbResource.getZipFilePath());
                    // The record claims a complete download, so the file must exist and, when an
                    // md5 is expected, hash to that md5.
                    if (file.exists()) {
                        String fileMD5 = Utils.fileToMD5(file);
                        String tempMD5 = resource.getZipMD5();
                        if (tempMD5 != null) {
                            if (!tempMD5.equals(fileMD5)) {
                                // 文件不完整，需要重下
                                File f = new File(dbResource.getZipFilePath());
                                f.delete();
                                // 删除文件后，同时需要删除数据库中的记录
                                arResourceHandler.deleteResourceInfo(arDBManager, dbResource);
                                needDownload = true;
                            } else {
                                // 增加这几项后续使用
                                resource.setDownloadSize(dbResource.getDownloadSize());
                                resource.setSize(dbResource.getSize());
                                resource.setZipFilePath(dbResource.getZipFilePath());
                                needDownload = false;
                            }
                        } else {
                            // 兼容处理
                            ZipFile zipFile = null;
                            try {
                                zipFile = new ZipFile(file);
                                // 记录完整，不需要下载
                                // 增加这几项后续使用
                                resource.setDownloadSize(dbResource.getDownloadSize());
                                resource.setSize(dbResource.getSize());
                                resource.setZipFilePath(dbResource.getZipFilePath());
                                needDownload = false;
                            } catch (ZipException e) {
                                e.printStackTrace();
                                // 删除文件，更新数据库即可
                                File f = new File(dbResource.getZipFilePath());
                                f.delete();
                                // 删除文件后，同时需要删除数据库中的记录
                                arResourceHandler.deleteResourceInfo(arDBManager, dbResource);
                                needDownload = true;
                            } catch (IOException e) {
                                e.printStackTrace();
                                // 删除文件，更新数据库即可
                                File f = new File(dbResource.getZipFilePath());
                                f.delete();
                                // 删除文件后，同时需要删除数据库中的记录
                                arResourceHandler.deleteResourceInfo(arDBManager, dbResource);
                                needDownload = true;
                            } finally {
                                if (zipFile != null) {
                                    try {
                                        zipFile.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } else {
                        // 文件不存在，但记录存在，删除记录即可;
                        arResourceHandler.deleteResourceInfo(arDBManager, dbResource);
                        needDownload = true;
                    }

                } else {
                    // A partial download can resume only when the file's length equals the
                    // recorded downloadSize. For example, a record of 4096 of 10000 bytes with a
                    // 4096-byte file resumes at byte 4096. needDownload stays true in both
                    // branches.
                    File dataFile = new File(dbResource.getZipFilePath());
                    if (dataFile.exists() && dataFile.length() == dbResource.getDownloadSize()) {
                        // 继续传
                        // 增加这几项后续使用
                        resource.setDownloadSize(dbResource.getDownloadSize());
                        resource.setSize(dbResource.getSize());
                        resource.setZipFilePath(dbResource.getZipFilePath());
                    } else {
                        // 每次累计的记录和实际文件大小不匹配，需要重下
                        arResourceHandler.deleteResourceInfo(arDBManager, dbResource);
                    }
                }
            } else {
                // The URL, md5 or type changed, so the old zip and its record are discarded and
                // the new resource is downloaded fresh.
                File dataFile = new File(dbResource.getZipFilePath());
                dataFile.delete();
                // 删除文件后，同时需要删除数据库中的记录
                arResourceHandler.deleteResourceInfo(arDBManager, dbResource);
            }
        } else {
            // With no database record, a file is looked for at the resource's own path, or else at
            // md5(key + versionCode).zip in the cache directory.
            String saveFilePath = resource.getZipFilePath();
            if (null == saveFilePath) {
                String fileName = Utils.md5(resource.getKey()+
                        resource.getVersionCode()) + ".zip";
                String saveCacheFullPath = FileUtils.getARCacheFullPath(mARType);
                if (null != saveCacheFullPath) {
                    saveFilePath = saveCacheFullPath
                            + File.separator + fileName;
                } else {
                    // With no cache directory, true is returned without touching the disk.
                    return needDownload;
                }
            }
            File file = new File(saveFilePath);
            if (file.exists()) {
                // 文件是否完整
                ZipFile localFile = null;
                try {
                    // Opening the file as a ZipFile confirms it is a readable archive before it is
                    // hashed.
                    localFile = new ZipFile(file);

                    String serverMD5 = resource.getZipMD5();
                    if (serverMD5 != null) {
                        String localMD5 = Utils.fileToMD5(file);

                        if (serverMD5.equals(localMD5)) {
                            // 文件完整
                            int length = (int) file.length();
                            // 增加这几项后续使用
                            resource.setDownloadSize(length);
                            resource.setSize(length);
                            resource.setZipFilePath(saveFilePath);
                            // 同时更新数据库，此处有缓存情况时可能为空记录
                            // 增加这条数据
                            // 更新数据库
                            updateDao(resource, arDBManager, arResourceHandler);
                            needDownload = false;
                        } else {
                            // On an md5 mismatch the file is left in place and needDownload stays
                            // true, so the download step handles it.
                            needDownload = true;
                        }
                    } else {
                        int length = (int) file.length();
                        // 增加这几项后续使用
                        resource.setDownloadSize(length);
                        resource.setSize(length);
                        resource.setZipFilePath(saveFilePath);
                        // 同时更新数据库，此处有缓存情况时可能为空记录
                        // 增加这条数据
                        // 更新数据库
                        updateDao(resource, arDBManager, arResourceHandler);
                        needDownload = false;
                    }
                } catch (ZipException e) {
                    e.printStackTrace();
                    // 继承原有流程，直接删除文件重新下载即可
                    file.delete();
                } catch (IOException e) {
                    e.printStackTrace();
                    // 继承原有流程，直接删除文件重新下载即可
                    file.delete();
                } finally {
                    if (localFile != null) {
                        try {
                            localFile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return needDownload;
    }

    /**
     * 从数据库记录读取资源.
     */
    private ARResource getARResource(Cursor cursor) {
        // Reads only the first row and returns null for a null or empty cursor. The caller closes
        // the cursor.
        ARLog.d("getARResource");
        if (cursor == null || cursor.getCount() == 0){
            return null;
        }else{
            ARLog.d("cursor count > 0");
            ARResource resource = new ARResource();
            cursor.moveToNext();
            resource.setKey(cursor.getString(cursor
                    .getColumnIndex("key")));
            String typeStr = cursor.getString(cursor
                    .getColumnIndex("type"));
            // A type column that is not a number leaves the type at -1, so checkResValid's type
            // comparison fails unless the request's type is also -1.
            int type = -1;
            try {
                type = Integer.parseInt(typeStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            resource.setType(type);
            resource.setVerionCode(cursor.getString(cursor
                    .getColumnIndex("versionCode")));
            resource.setDownloadSize(cursor.getInt(cursor
                    .getColumnIndex("downloadSize")));
            resource.setSize(cursor.getInt(cursor
                    .getColumnIndex("size")));
            resource.setZipFilePath(cursor.getString(cursor
                    .getColumnIndex("zipPath")));
            resource.setZipMD5(cursor.getString(cursor
                    .getColumnIndex("zipMd5")));
            resource.setResourceUrl(cursor.getString(cursor
                    .getColumnIndex("zipUrl")));

            return resource;
        }
    }

    @Override
    protected List<ARResource> doInBackground(List<ARResource>... resources) {
        // Only the first argument list is used, and it is changed: entries that need no download
        // are removed from it.
        List<ARResource> list = resources[0];

        List<ARResource> resultList = new ArrayList<ARResource>();

        ARDBManager arDBManager = new ARDBManager(mContext);
        ARResourceHandler arResourceHandler = ARResourceHandler.newInstance();

        //创建存放zip下载包的缓存文件夹
        String saveCacheFullPath = FileUtils.getARCacheFullPath(mARType);
        // With no cache directory the task returns null, which onPostExecute reports as a download
        // error.
        if (saveCacheFullPath != null) {
            File cacheDir = new File(saveCacheFullPath);
            if (!cacheDir.exists() || !cacheDir.isDirectory()) {
                cacheDir.mkdirs();
            }
        } else {
            arDBManager.releaseDatabase();
            return null;
        }

        // 检查是否皆正确，是否需要建立下载流程
        boolean needDownload = false;

        // 根据类型和key获取查询记录
        int count = list.size();
        // First pass: each resource is checked, and the usable ones move straight into resultList.
        for (int i = 0; i < count; i++) {
            if (isCancelled()) {
                arDBManager.releaseDatabase();
                return resultList;
            }

            ARResource csrv = list.get(i);

            Cursor cursor = arResourceHandler.queryResourceInfo(arDBManager, csrv);

            ARResource mARResource = getARResource(cursor);
            if (cursor != null) {
                cursor.close();
            }

            boolean valid = checkResValid(csrv, mARResource, arDBManager, arResourceHandler);
            // needDownload becomes true as soon as any one resource needs downloading.
            needDownload |=  valid;
            if (!valid) {
                // 直接解压缩即可，不需要继续下载
                list.remove(i);
                --i;
                --count;
                resultList.add(csrv);
            }
        }

        // Every resource was already usable, so the download pass is skipped.
        if (!needDownload) {
            arDBManager.releaseDatabase();
            return resultList;
        }

        // 走下载流程
        count = list.size();

        // 换算每个资源的进度范围
        int totalProgressPer = (int) (100 / (float) count);
        ARLog.d("totalProgressPer = " + totalProgressPer);
        //开始下载

        for (int i = 0; i < count; i++) {
            ARLog.d("download start");
            // Each download gets an equal slice of 0 to 100. With 3 downloads the slice is 33, so
            // the second one reports from 33 to 66. Because of integer truncation, the last value
            // can end below 100.
            int startProgress = i * totalProgressPer;
            if (isCancelled()) {
                arDBManager.releaseDatabase();
                return resultList;
            }

            ARResource res = list.get(i);

            // 初始化进度
            int startDownLoadSize = res.getDownloadSize();
            // A negative stored size is treated as starting from byte 0.
            if (startDownLoadSize < 0) {
                startDownLoadSize = 0;
            }
            int currentDownLoadSize = startDownLoadSize;
            int totalUrlSize = res.getSize();
            int count1 = 0;
            String saveFilePath = res.getZipFilePath();

            ARLog.d("startDownLoadSize = " + startDownLoadSize);

// 本地保存路径
            if (saveFilePath == null) {

                // Uses the same naming rule as checkResValid. Any file already at that path is
                // deleted so the download writes a new file.
                String fileName = Utils.md5(res.getKey()+ res.getVersionCode()) + ".zip";
                saveFilePath = saveCacheFullPath + File.separator + fileName;
                File file = new File(saveFilePath);
                if (file.exists()) {
                    file.delete();
                }
            }
// 如果文件不存在则创建
            File file = new File(saveFilePath);
            // The parent directory is created first; when that or the file creation fails, the
            // resource is skipped and left out of resultList.
            if (!file.exists()) {
                // 无法创建文件夹则跳过该资源
                if (!AssetsUtil.ensureDirectoryExist(file.getParentFile())) {
                    ARLog.e("create file error!");
                    continue;
                }

                try {
                    //创建文件
                    file.createNewFile();
                } catch (IOException e) {
                    ARLog.e("create file error!");
                    e.printStackTrace();
                    continue;
                }
            }
            // Length is asked for in a separate request before the data connection is opened.
            int length = getLength(res.getResourceUrl());

            ARLog.d("download length = " + length);

            // A size of 0 (the length request failed) skips the resource.
            if (length == 0) {
                continue;
            }
            // -1: the server sends no length, so the file is loaded whole from byte 0.
            if (length < 0) {
                startDownLoadSize = 0;
                currentDownLoadSize = 0;
            }

            // Publishes the starting progress. Resuming 5000 of 10000 bytes in a slice of 50 at i
            // = 0 publishes 25. For length -1 the start size is 0, so the term is 0.
            publishProgress(startProgress + (int) (1f * startDownLoadSize * totalProgressPer / length));
            BufferedInputStream input = null;
            RandomAccessFile raf = null;
            try {
                URL sUrl = new URL(res.getResourceUrl());
                URLConnection conn;
                // 创建连接
                conn = sUrl.openConnection();
                conn.setConnectTimeout(10 * 1000);

                ARLog.d(res.getResourceUrl());

                // 设置请求的数据范围
                if (length > 0) {
                    // The Range header asks for data from the resume offset; resuming at 4096 with
                    // length 10000 sends bytes=4096-10000.
                    conn.setRequestProperty("Range", "bytes=" + startDownLoadSize + "-" + length);
                }
// 随机访问流读手机文件
                raf = new RandomAccessFile(saveFilePath, "rw");
                // 定位到已下载的位置
                raf.seek(startDownLoadSize);
                // The file was opened in rw mode and positioned at startDownLoadSize, so new bytes
                // are written from the resume offset and earlier bytes are kept.
                byte[] buff = new byte[1024 * 8];
                // 开始接收数据
                input = new BufferedInputStream(conn.getInputStream(), 1024 * 8);
                int bytesRead = 0;
                int percentProgress;


                // Each chunk of up to 8 KB is written at once, and then progress, pause and cancel
                // are checked.
                while ((bytesRead = input.read(buff, 0, 1024 * 8)) != -1) {
                    ARLog.d("one while read start n =" + bytesRead);
                    raf.write(buff, 0, bytesRead);
                    currentDownLoadSize += bytesRead;
                    count1 += bytesRead;
                    // Progress is the received share of length scaled to the slice: 6000 of 10000
                    // bytes with a slice of 50 gives 30. With an unknown length it stays at the
                    // slice start.
                    percentProgress = length > 0 ? (int) (1f * currentDownLoadSize * totalProgressPer / length) : 0;
                    // 发布完成百分比
                    ARLog.d("percentProgress = " + percentProgress);
                    publishProgress(startProgress + percentProgress);

                    // Pause blocks the worker between chunks, polling every 500 ms; a cancel ends
                    // the wait so the check below can run.
                    while (mIsPause && !isCancelled()) {
                        ARLog.d("mIsPause = " + mIsPause);
                        try {
                            Thread.currentThread().sleep(SLEEP_TIME);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // On cancel, the path, the bytes received and the length are saved, so a later
                    // checkResValid can resume if the file length still matches.
                    if (isCancelled()) {
                        ARLog.d("cancelled");
                        // 如果已经停止下载
                        res.setZipFilePath(saveFilePath);
                        res.setDownloadSize(currentDownLoadSize);
                        res.setSize(length);
                        // 更新数据库
                        updateDao(res, arDBManager, arResourceHandler);

                        arDBManager.releaseDatabase();

                        return resultList;
                    }
                    ARLog.d("one while read end count = " + count1);

                }//end while

                // Set to null after closing so the finally block does not close it again; the file
                // is closed before its md5 is computed.
                raf.close();
                raf = null;
                if (length < 0) {
                    // For an unknown length, the bytes received become the size, which makes
                    // downloadSize equal size so the file counts as complete next time.
                    length = currentDownLoadSize;
                }

                String expectedMD5 = res.getZipMD5();
                // A file that does not hash to the expected md5 is deleted along with its record,
                // and the resource is left out of the result.
                if (expectedMD5 != null && !expectedMD5.equals(Utils.fileToMD5(file))) {
                    ARLog.e("download md5 mismatch!");
                    file.delete();
                    // 删除文件后，同时需要删除数据库中的记录
                    arResourceHandler.deleteResourceInfo(arDBManager, res);
                    continue;
                }

                res.setZipFilePath(saveFilePath);
                res.setDownloadSize(currentDownLoadSize);
                res.setSize(length);
                // 更新数据库
                updateDao(res, arDBManager, arResourceHandler);

                // Only downloads that passed the md5 check, or had no md5 to check, are returned.
                resultList.add(res);
            } catch (IOException e) {
                // Any I/O error ends the whole task and returns only the resources finished so
                // far; the current partial state is not written to the database.
                e.printStackTrace();
                arDBManager.releaseDatabase();
                return resultList;
            } finally {
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (raf != null) {
                        raf.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }//end for
        // The database is released on every return path of doInBackground.
        arDBManager.releaseDatabase();
        return resultList;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

        // The progress view is made visible on the first update, and each value is shown both as
        // the bar position and as text.
        if (mProgressView != null) {
            if (mProgressView.getVisibility() == View.GONE) {
                mProgressView.setVisibility(View.VISIBLE);
            }
            mProgressView.setProgress(values[0]);
            mProgressView.setMsg(String.valueOf(values[0]));
            ARLog.d("progress = " + values[0]);
        }
    }

    @Override
    protected void onPostExecute(List<ARResource>ARResources) {
        if (mProgressView != null) {
            mProgressView.setVisibility(View.GONE);
        }

        // A null result (no cache directory) and an empty list both count as a failure.
        if (ARResources == null || ARResources.size() == 0) {
            ARLog.e("download error!");

            if (Constants.DEBUG_TOAST) {
                Toast.makeText(mContext, "资源下载失败", Toast.LENGTH_LONG).show();
            }

            mListener.onErrorResponse("download error!");
        } else {
            ARLog.d("download success, startUnZip");
            // The ready zips go to HttpTaskUtility for extraction with Constants.RE_EXTRACT, and
            // the listener is passed along with them.
            HttpTaskUtility.doZipExtractorWork(mContext, mARType, ARResources, Constants.RE_EXTRACT, mListener);
        }
    }
}
