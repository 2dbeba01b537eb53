/*
 * Extracts each downloaded zip, off the main thread, into its own folder under the AR cache for
 * the task's type, then hands the list back to a listener. The folder name is the MD5 of key plus
 * version code. In non-replace mode a hidden record file of finished keys lets unchanged resources
 * skip extraction, while replace mode always deletes and re-extracts. Any failure returns null for
 * the whole batch, which onPostExecute reports through onErrorResponse, as it does an empty list;
 * otherwise each resource comes back with its folder path set.
 */
package com.baidu.augmentreality.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.baidu.augmentreality.data.ARResource;
import com.baidu.augmentreality.util.ARLog;
import com.baidu.augmentreality.util.Constants;
import com.baidu.augmentreality.util.FileUtils;
import com.baidu.augmentreality.util.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * 解压任务
 */
public class ZipExtractorTask extends
        AsyncTask<List<ARResource>, Void, List<ARResource>> {

    /**
     * Record file handed to FileUtils; a key is written to it only after its zip has been fully
     * extracted in non-replace mode.
     */
    private static final String SETTING_HIDE_FILE_NAME = ".successUnzip.txt";
    private static final String TAG = ZipExtractorTask.class
            .getSimpleName();
    private ActionResponseListener<List<ARResource>> mListener;
    private boolean mReplaceAll;
    private Context mContext;
    private int mARType;

    public ZipExtractorTask(Context context,int arType, boolean replaceAll, ActionResponseListener<List<ARResource>> listener) {
        this.mContext = context;
        this.mReplaceAll = replaceAll;
        this.mARType = arType;
        this.mListener = listener;
    }

    @Override
    protected List<ARResource> doInBackground(List<ARResource>... params) {

        // Only the first list is read; TaskManager's execute call passes exactly one.
        List<ARResource> pathsList = params[0];
        List<ARResource> responseList = new ArrayList<ARResource>();

        Iterator<ARResource> it = pathsList.iterator();

        ZipFile zipFile = null;
        // 解压目标文件夹
        File folder = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        File f = null;// zip文件
        String targetFolderPathString = FileUtils
                .getARCacheFullPath(mARType);
        // If there is no cache directory for this type, the task stops before touching any file,
        // and onPostExecute reports an error.
        if (targetFolderPathString == null) {
            return null;
        }
        while (it.hasNext()) {
            ARResource bean = it.next();
            f = new File(bean.getZipFilePath());
            if (f == null) {
                return null;
            }
            String key = bean.getKey() + bean.getVersionCode();
            // For example, key "ab" with version 3 gives the folder md5("ab3"), so a new version
            // unpacks into its own folder.
            folder = new File(targetFolderPathString + File.separator + Utils.md5(key));
            if (folder == null) {
                return null;
            }
            // Replace mode ignores the record file, wipes the folder and, further down, skips
            // writing the key.
            if (mReplaceAll) {
                if (folder.exists()) {
                    // 将该文件夹下的内容全部删除
                    FileUtils.deleteDir(folder);
                }
            } else {
                // The key is recorded and the folder has content, so the existing folder is reused
                // without extracting again.
                if (!needUnzip(key, folder)) {
                    bean.setResFilePath(folder.getAbsolutePath());
                    responseList.add(bean);
                    continue;
                }
                // 已经解压的
                if (folder.exists()) {
                    // 将该文件夹下的内容全部删除
                    FileUtils.deleteDir(folder);
                }
            }
            try {
                zipFile = new ZipFile(f);
                Enumeration<?> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    // Directory entries are skipped; each file's parent folders are created from
                    // its own path instead.
                    if (entry.isDirectory()) {
                        continue;
                    }
                    File target = new File(folder, entry.getName());
                    // Entries whose path resolves outside the folder, such as "../x", abort the
                    // whole batch with ZipException.
                    if (!isInsideFolder(folder, target)) {
                        throw new ZipException("entry outside target folder: " + entry.getName());
                    }
                    File parent = target.getParentFile();
                    if (!parent.exists()) {
                        ARLog.d("file path = " + target.getAbsolutePath()
                                + ", parent path = " + target.getParentFile().getAbsolutePath());
                        parent.mkdirs();
                    }
                    if (!(target.exists())) {
                        target.createNewFile();
                    }
                    // The same 8192-byte size is used for both stream buffers and for the copy
                    // loop.
                    byte[] byteBuffer = new byte[8192];
                    bis = new BufferedInputStream(zipFile.getInputStream(entry),
                            byteBuffer.length);
                    int count = 0;
                    bos = new BufferedOutputStream(new FileOutputStream(target), byteBuffer.length);
                    while ((count = bis.read(byteBuffer, 0, byteBuffer.length)) != -1) {
                        bos.write(byteBuffer, 0, count);
                    }
                    bos.flush();
                    // 每个条目写完即关闭流
                    bis.close();
                    bos.close();
                }
            } catch (ZipException e) {
                // Any failure returns null and discards the whole batch, though folders and keys
                // already written earlier in the batch stay on disk.
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // Runs whether or not extraction succeeded, so the zip file and any streams still
                // open are closed.
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            bean.setResFilePath(folder.getAbsolutePath());
            responseList.add(bean);
            // 非全部替换时记录已解压的key
            if (!mReplaceAll) {
                // The key is written only after every entry has been copied, so an interrupted
                // extraction leaves it unrecorded, and needUnzip returns true next time.
                FileUtils.putKeyToFile(key, SETTING_HIDE_FILE_NAME);
            }
        }
        return responseList;
    }

    @Override
    protected void onPostExecute(List<ARResource> result) {
        // Null from any failure and an empty list from empty input are both reported as errors.
        if (result == null || result.size() == 0) {
            ARLog.e("unZip file error!!");
            mListener.onErrorResponse("unZip file error!!");
            if (Constants.DEBUG_TOAST) {
                Toast.makeText(mContext, "资源解压失败", Toast.LENGTH_LONG).show();
            }
        } else {
            mListener.onResponse(result);
        }
    }

    /**
     * 跟据key和版本号来判断是否需要再次解压文件，设计原理：判断每次下载的文件，解压成功后都在文件中记录这个key
     * 解压成功后，这个文件不会删除。如果key在有记录，不需要解压，如果key不再记录，但是文件有内容，需要解压
     *
     * @param key    资源文件的key
     * @param folder 存放解压文件的文件夹
     * @return 是否需要解压
     */
    private static boolean isInsideFolder(File folder, File target) throws IOException {
        // Canonical paths resolve ".." and symbolic links; the trailing separator keeps a sibling
        // such as "abc2" from matching the base "abc".
        String base = folder.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return target.getCanonicalPath().startsWith(base);
    }

    private boolean needUnzip(String key, File folder) {
        // A missing, non-directory or empty folder always needs extraction; otherwise the record
        // file decides.
        if (!folder.exists() || !folder.isDirectory()) {
            return true;
        }
        String[] files = folder.list();
        if (files == null || files.length == 0) {
            return true;
        }
        return !FileUtils.checkKeyInFile(key, SETTING_HIDE_FILE_NAME);
    }
}
