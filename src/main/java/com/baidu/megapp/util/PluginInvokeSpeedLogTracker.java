/*
 * Collects plugin call timing records as JSON objects in a shared list and, once BATCH_SIZE of
 * them have piled up, passes them as one string to RecordUploader, whose UploadThread stores them
 * through LogFileManager. A separate path, multiFileUpload, zips the log files listed by
 * LogFileManager into a tmp directory and POSTs the raw zip to a server URL. Settings come from a
 * JSON file on external storage, read by readServerInfo and then used by getLogFileSize and
 * getServerUrl. Static state links the parts: store sets appContext and UploadThread reads it,
 * initFileSize sets fileSizeInitialized, and createZipFile sets zipFile, which multiFileUpload
 * reads right after calling it.
 */
package com.baidu.megapp.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件调用速度监控日志上传类
 */
public final class PluginInvokeSpeedLogTracker {

    /**
     * RecordUploader also uses this tag for its debug output.
     */
    public static final String TAG = "PluginInvokeSpeedLogTracker";

    /**
     * Both directories are relative to the external storage root, and setLogFilePath replaces them
     * together.
     */
    public static String mPluginLogFilePath = "/baidu/searchbox/debug_megapp/log/";
    public static String mPluginLogTmpFilePath = "/baidu/searchbox/debug_megapp/log/tmp";
    /**
     * The settings JSON is read on every call to getLogFileSize or getServerUrl; it may hold the
     * keys file_size (a number) and server_url (a string).
     */
    public static String mLogSettingFilePath ="/baidu/searchbox/debug_megapp/plugin_invoke_speed_upload_setting.json";
    /**
     * Replaced by each enabled call to store and read by UploadThread when it hands batches to
     * LogFileManager; it is null until the first such store.
     */
    static Context appContext;
    public static final String PLUGIN_INVOKE_SPEED_LOG_ZIP_FILE = "plugin_invoke_speed_log.zip";
    /**
     * A synchronized wrapper, so the wrapper itself is the lock that store takes. It holds
     * JSONObject records until a flush turns the whole list into one string like "[{...}, {...}]".
     */
    private static List pendingRecords = Collections.synchronizedList(new ArrayList());
    /**
     * store checks this threshold after each add, so a flush happens once the list reaches 10 or
     * more records.
     */
    private static final int BATCH_SIZE = 10;

    private static final int BUFFER_SIZE = 4096;

    private static final int HTTP_OK = 200;
    /**
     * While true, store keeps adding records past BATCH_SIZE without flushing them.
     */
    public static boolean mReadLogFlag = false;
    // 本地打包文件
    private static File zipFile = null;
    // 是否已初始化日志文件大小限制
    static boolean fileSizeInitialized = false;

    /**
     * All members are static; the private constructor stops instances being created.
     */
    private PluginInvokeSpeedLogTracker() {}

    /**
     * 创建压缩zip文件（监控日志）
     */
    private static void createZipFile(Context context){
        // When the list is null or empty, nothing is zipped and zipFile keeps whatever value an
        // earlier call left there.
        List<String> fileList = LogFileManager.getLogFileList(context);
        if(MegUtils.isDebug()) {
            Log.d(TAG, "method:createZipFile. filelist = " + fileList);
        }
        if(fileList != null && fileList.size() >0) {
            File zipTmpFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + mPluginLogTmpFilePath);
            if (!zipTmpFile.exists()) {
                zipTmpFile.mkdirs();
            }
            zipFile = new File(zipTmpFile, PLUGIN_INVOKE_SPEED_LOG_ZIP_FILE);
            // The empty file must exist first, because compressFiles returns without writing when
            // its target is missing. An existing file is overwritten, since opening a
            // FileOutputStream truncates it.
            if( !zipFile.exists()) {
                try {
                    zipFile.createNewFile();
                } catch (IOException e) {
                    if(MegUtils.isDebug()) {
                        Log.d(TAG , "method:createZipFile,excute zip file io exception. ");
                        e.getStackTrace();
                    }
                }
            }
            List<File> files = new ArrayList<File>();
            // Turns the path strings from LogFileManager into File objects for compressFiles.
            for(int i=0; i< fileList.size(); i++){
                File file = new File(fileList.get(i));
                files.add(file);
            }
            try {
                compressFiles(zipFile, files);
            } catch (IOException e) {
                if(MegUtils.isDebug()) {
                    Log.d(TAG , "method:createZipFile,excute zip option io exception. ");
                    e.getStackTrace();
                }
                // Deleting the partial zip makes multiFileUpload find no file and skip the upload.
                zipFile.delete();
            }
        }
    }

    /**
     * 进行zip压缩
     */
    private static void compressFiles(File zipFile, List<File> files) throws IOException {
        // Returns without doing anything when the target is absent or the list is empty, so
        // callers must create the zip file beforehand.
        if (zipFile == null || !zipFile.exists() || files == null || files.size() == 0)
            return;
        ZipOutputStream zipOutputStream = null;
        FileInputStream fileInputStream = null;
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile));
            zipOutputStream.setComment(zipFile.getName());

            for (File file : files) {
                fileInputStream = new FileInputStream(file);
                // Entries keep only the base file name. Two inputs with the same name from
                // different directories make putNextEntry throw a ZipException, which is an
                // IOException, and createZipFile then deletes the zip.
                ZipEntry zipEntry = new ZipEntry(file.getName());
                zipOutputStream.putNextEntry(zipEntry);

                int len;
                // Copies in chunks of up to BUFFER_SIZE bytes. For example, a 10000-byte file is
                // read as 4096, 4096 and 1808 bytes.
                while ((len = fileInputStream.read(buffer)) != -1) {
                    zipOutputStream.write(buffer, 0, len);
                }
                // Each input is closed before the next is opened, so on an exception the finally
                // block only needs to close the last one.
                fileInputStream.close();
            }
            zipOutputStream.flush();
            zipOutputStream.close();
        } catch (FileNotFoundException e) {
            if (MegUtils.isDebug()) {
                e.printStackTrace();
            }
            // The exception is rethrown so createZipFile deletes the partial zip. Other
            // IOExceptions reach it the same way without being logged here.
            throw e;
        } finally {
            // On the normal path both streams were already closed above; closing them a second
            // time has no effect.
            if (fileInputStream != null) {
                fileInputStream.close();
            }
            if (zipOutputStream != null) {
                zipOutputStream.close();
            }
        }
    }

    /**
     * 初始化文件大小限制
     */
    static void initFileSize() {
        // A result of 0 means the settings file is missing or unreadable, file_size is absent, or
        // its value is 0. In all these cases the limit already saved by LogFileManager is left
        // unchanged.
        long fileSize = getLogFileSize();
        if(fileSize!=0L) {
            if (MegUtils.isDebug()) {
                Log.d(TAG, "initFileSize size = " + fileSize);
            }
            LogFileManager.saveFileSize(fileSize);
        }
        // Set even when no limit was found, so later UploadThread loops skip this call.
        fileSizeInitialized = true;
    }

    /**
     * 获取日志上传文件大小限制值
     */
    public static long getLogFileSize() {
        // Stays 0 unless the settings parse and getLong finds a file_size value it can read as a
        // long.
        long fileSize = 0L;
        // The settings file is read and parsed again on each call; nothing is cached.
        JSONObject serverInfo = readServerInfo();
        try {
            if(serverInfo !=null) {
                fileSize = serverInfo.getLong("file_size");
            }
        } catch (JSONException e) {
            if (MegUtils.isDebug()) {
                Log.d(TAG, "method:getLogFileSize,JSONException. ");
                e.getStackTrace();
            }
        }
        return fileSize;
    }

    /**
     * 获取日志上传服务地址
     */
    public static String getServerUrl() {
        // Stays null when the settings file is missing or unreadable, or when it has no server_url
        // key.
        String mServerUrl = null;
        JSONObject serverInfo = readServerInfo();
        try {
            if(serverInfo !=null) {
                mServerUrl = serverInfo.getString("server_url");
            }
        } catch (JSONException e) {
            if (MegUtils.isDebug()) {
                Log.d(TAG, "method:getServerUrl,JSONException. ");
                e.getStackTrace();
            }
        }
        return mServerUrl;
    }

    /**
     * 日志上传
     */
    public static boolean multiFileUpload(Context appContext, String serverUrl) {
        if (MegUtils.isDebug()) {
            Log.d(TAG, "method:multiFileUpload,excute upload start.");
        }
        // Builds the zip from the current log files. If there are none, or zipping fails, zipFile
        // does not exist, and the method returns false without connecting.
        createZipFile(appContext);
        printLog("create zip file after.");
        if(zipFile !=null && zipFile.exists()) {
            FileInputStream is = null;
            OutputStream os = null;
            HttpURLConnection con = null;
            try {
                // A null or malformed serverUrl raises MalformedURLException, which is caught
                // below, so the result is false.
                URL url = new URL(serverUrl);
                con = (HttpURLConnection)url.openConnection();//打开连接
                con.setDoOutput(true);
                // A chunk length of 0 selects the default chunk size, so the body streams out
                // without a Content-Length known in advance.
                con.setChunkedStreamingMode(0);
                con.setRequestMethod("POST");
                con.setUseCaches(false);
                con.connect();
                os = new BufferedOutputStream(con.getOutputStream());//建立输出流
                is = new FileInputStream(zipFile);//读入关于该文件的输入流
                byte[] bytes = new byte[1024*4];//每次读4K
                int len = 0;
                // The request body is the raw zip bytes with no multipart wrapping, sent 4 KB at a
                // time.
                while ((len = is.read(bytes, 0, bytes.length)) > 0) {//读取发送
                    os.write(bytes, 0, len);//发送
                }
                os.flush();
                // Reading the response code completes the request; any network failure up to this
                // point lands in the IOException handler.
                int responseCode = con.getResponseCode();
                if (responseCode == HTTP_OK) {
                    if (MegUtils.isDebug()) {
                        Log.d(TAG, "method:check,one record upload sucess.");
                    }
                    // 清除本地保存的文件
                    LogFileManager.clearLogFiles();
                    return true;
                } else {
                    if (MegUtils.isDebug()) {
                        Log.d(TAG, "method:check,one record upload fail.");
                    }
                    // 删除文件
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                }
            } catch (MalformedURLException e) {
                if (MegUtils.isDebug()) {
                    Log.d(TAG, "method:check,excute upload url exception. ");
                    e.getStackTrace();
                }
            } catch (IOException e) {
                if (MegUtils.isDebug()) {
                    Log.d(TAG, "method:check,excute upload io exception. ");
                    e.getStackTrace();
                }
            } finally {
                if (con != null) {
                    con.disconnect();
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        if (MegUtils.isDebug()) {
                            e.printStackTrace();
                        }
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        if (MegUtils.isDebug()) {
                            e.printStackTrace();
                        }
                    }
                }
                // The finally block runs on every path, including the successful return, so the
                // zip is removed after each upload attempt.
                if (zipFile.exists()) {
                    zipFile.delete();
                }
            }
            printLog("upload zip file after.");
            if (MegUtils.isDebug()) {
                Log.d(TAG, "method:multiFileUpload,excute upload end.");
            }
        }else{
            if (MegUtils.isDebug()) {
                Log.d(TAG, "method:multiFileUpload,zip file is not exists.");
            }
        }
        // Reached on every path except a 200 response: no zip, a non-200 status, or a caught
        // exception.
        return false;
    }

    /**
     * 输出日志目录信息
     */
    public static void printLog(String logText){
        // Does nothing outside debug builds. multiFileUpload calls it after zipping and after
        // uploading to show what the log and tmp directories hold.
        if (MegUtils.isDebug()) {
            Log.d(TAG, logText);
            File filePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + mPluginLogFilePath);
            File tmpFilePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + mPluginLogTmpFilePath);
            // listFiles returns null when the directory is missing or is not a directory, hence
            // the null checks.
            File[] files = filePath.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    Log.d(TAG, "log dir file = " + files[i]);
                }
            }
            files = tmpFilePath.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    Log.d(TAG, "tmp dir file = " + files[i]);
                }
            }
        }
    }

    /**
     * 读取日志上传配置文件
     */
    public static JSONObject readServerInfo() {
        JSONObject object = null;
        // The path is the external storage root, a separator, and then mLogSettingFilePath; a
        // missing file makes the method return null at once.
        File settingFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + mLogSettingFilePath);
        if(settingFile.exists()) {
            BufferedReader reader = null;
            try {
                FileInputStream in = new FileInputStream(settingFile);
                reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
                StringBuilder result = new StringBuilder();
                String lineText = null;
                // readLine drops the line endings, which does no harm because JSON treats them
                // only as whitespace between tokens.
                while ((lineText = reader.readLine()) != null) {
                    result.append(lineText);
                }
                // Any read or parse error leaves object null, and the getters treat null as
                // missing settings.
                object = new JSONObject(result.toString());
            } catch (FileNotFoundException e) {
                if (MegUtils.isDebug()) {
                    e.printStackTrace();
                }
            } catch (UnsupportedEncodingException e) {
                if (MegUtils.isDebug()) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                if (MegUtils.isDebug()) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                if (MegUtils.isDebug()) {
                    e.printStackTrace();
                }
            } finally {
                // Closing the reader also closes the InputStreamReader and FileInputStream it
                // wraps.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        if (MegUtils.isDebug()) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return object;
    }

    /**
     * The tmp path is the new path with "tmp" appended directly, so the argument should end with a
     * separator. For example, "/a/log/" gives "/a/log/tmp", while "/a/log" gives "/a/logtmp".
     */
    public static void setLogFilePath(String logFilePath){
        mPluginLogFilePath = logFilePath;
        mPluginLogTmpFilePath = logFilePath+"tmp";
    }

    /**
     * Taken relative to the external storage root; readServerInfo puts a separator before it.
     */
    public static void setLogSettingFilePath(String settingFilePath){
        mLogSettingFilePath = settingFilePath;
    }

    /**
     * 记录
     */
    public static void store(final Context context , String methodName, String description, String pluginPackageName, String pluginMethodName, String descriptionCode){
        if (MegUtils.isDebug()) {
            Log.d(TAG, "method:store.");
        }
        // Records are built only while MegUtils.isCallPluginSpeedLogUpload() is true; otherwise
        // the call is just logged in debug builds.
        if(MegUtils.isCallPluginSpeedLogUpload()) {
            // The latest caller's context replaces the shared one that UploadThread passes on to
            // LogFileManager.
            appContext = context;
            JSONObject record = null;
            try {
                record = new JSONObject();
                long nowTime = System.currentTimeMillis();
                // Each record carries both this formatted local time and the raw millisecond value
                // under "time".
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(nowTime);
                record.put("formattedTime", sdf.format(calendar.getTime()));
                record.put("description", description);
                record.put("time", nowTime);
                record.put("methodName", methodName);
                record.put("pluginPackageName", pluginPackageName);
                record.put("pluginMethodName", pluginMethodName);
                record.put("descriptionCode", descriptionCode);
            } catch (JSONException e) {
                if (MegUtils.isDebug()) {
                    Log.d(TAG, "method:store. JSONException.");
                    e.printStackTrace();
                }
            }
            // If a put throws, the record is still added, holding only the keys set before the
            // failure.
            if (record != null) {
                pendingRecords.add(record);
            }
            if (MegUtils.isDebug()) {
                Log.d(TAG, "record size = " + pendingRecords.size());
            }
            // The check, the toString and the clear all run under the list's own monitor, which
            // the synchronized wrapper also uses. Records added from other threads therefore
            // cannot fall between serializing the list and clearing it.
            synchronized (pendingRecords) {
                // Example: the 10th stored record flushes all ten as one string. If mReadLogFlag
                // was set meanwhile, the list keeps growing, and the first store after the flag
                // clears flushes the whole backlog at once.
                if (pendingRecords.size() >= BATCH_SIZE) {
                    if (!mReadLogFlag) {
                        RecordUploader.getInstance().addRecord(pendingRecords.toString());
                        pendingRecords.clear();
                    }
                }
            }
        }else{
            if (MegUtils.isDebug()) {
                Log.d(TAG, "method:store. CallPluginSpeedLogUpload is false.");
            }
        }
    }

}
