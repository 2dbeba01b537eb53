/*
 * Writes diagnostic lines to a fresh file in the AR cache log directory and can send that file as
 * a multipart HTTP POST. A lazily built singleton opens the file writer and starts a background
 * HandlerThread when first needed. printContent and logUpload only post messages to that thread,
 * while print(tag, line) and printTitleDirect write on the caller's thread. Writes are gated by
 * Constants.DEBUG_LOG2FILE, and per-frame rows also need setEnable(true). The static setters hold
 * the values that the title block and rows print, and release closes the file, stops the thread
 * and clears those values.
 */
package com.baidu.augmentreality.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @ClassName ARLog2File
 * @Description 将当前的标志录制到 文件中，每次启动AR时，根据设备打印第一次的标志信息，渲染时打印渲染性能部分的信息
 */
public final class ARLog2File {

    private static final String BASE_FILENAME = "arlog";

    /**
     * Message codes handled by mHandelr on the background thread; MSG_PRINT_TITLE is accepted
     * there but does nothing, because titles are written directly by printTitleDirect.
     */
    private static final int MSG_PRINT_TITLE = 0x0000;
    
    private static final int MSG_PRINT_CONTENT = 0x0001;
    
    private static final int MSG_LOG_UPLOAD = 0x0002;

    /**
     * Volatile so the unlocked first check in getInstance sees either null or a fully constructed
     * instance.
     */
    private static volatile ARLog2File mInstance;

    /**
     * SimpleDateFormat holds mutable state, but it is used only inside the static synchronized
     * print(String, String), so its calls run one at a time under the class lock.
     */
    private static final SimpleDateFormat TIMESTAMP_FMT = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss] ");

    // AR载入任务标志串
    private static String mArKey = "";

    // 获取系统版本信息，用于打印标题
    private static String mSystemVersion = "";

    // 模型加载时间
    private static String mModelLoadTime = "";

    // 模型构建时间，多次设置时依次追加
    private static String mModelBuildTime = "";

    // 当前帧率
    private static int mFps;

    /**
     * mMatch, mTrack and mRender keep the last values from setMatchTrack and setRender and are
     * written with mFps as one row per MSG_PRINT_CONTENT.
     */
    private static long mMatch;
    
    private static long mTrack;
    
    private static long mRender;

    // 是否已输出内容的表头
    private static boolean mHasPrintKey = false;

    // 是否输出文件，默认为不输出
    private static boolean mEnable = false;

    // 是否需要输出标题【当切换模型或者 退出再重新进入需要的 都需要输出】
    private static boolean mNeedPrintTitle = false;

    /**
     * Captured only by the first logUpload while it is null and cleared by resetLogParam;
     * showToast does nothing without it.
     */
    private static Context mContext;

    /**
     * Background looper thread that serializes content rows and uploads; it is quit in release.
     */
    private HandlerThread mThread;

    /**
     * Opened in the constructor; if opening failed it stays null, and each later write throws
     * inside print, where the exception is caught and printed.
     */
    private Writer mWriter;

    /**
     * Must be set through setIMEI before the first getInstance, because the constructor builds the
     * file name from it; if it is never set, string concatenation puts "null" in the name.
     */
    private static String mIMEI;

    /**
     * mFileName and mFilePath are set by each new instance and are not cleared by resetLogParam;
     * the upload message needs both to be non-empty.
     */
    private static String mFileName;

    private static String mFilePath;
    
    /**
     * Handler bound to mThread's looper; release sets it to null, so every sender checks for null
     * first.
     */
    private Handler mHandelr;
    
    /**
     * Header row whose column order matches the values written for each MSG_PRINT_CONTENT.
     */
    private static final String CONTENT_KEYS = "FPS, MATCH, TRACK, RENDER";
    
    /**
     * The directory and its .nomedia marker are only created when the directory is missing, so an
     * existing directory without a marker stays that way.
     */
    private ARLog2File() {
    
        File file = new File(FileUtils.getARCacheLogPath());
        if (!file.exists()) {
            file.mkdirs();
            File nomedia = new File(file, ".nomedia");
            try {
                // An empty .nomedia file tells the Android media scanner to skip this directory.
                nomedia.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            Date date = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

            // The name is the IMEI, a dot, then a 14-digit local timestamp from the pattern above,
            // so each new instance starts a new file.
            mFileName = mIMEI + "." + format.format(date);

            // 打开文件
            File fileEntry = new File(file.getAbsolutePath() + "/" + mFileName);
            mFilePath = fileEntry.getAbsolutePath();
            // The 2048-character buffer is flushed after every line by both print methods, so the
            // file on disk stays current for the upload.
            mWriter = new BufferedWriter(new FileWriter(mFilePath), 2048);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 组装系统版本信息字符串
        mSystemVersion = Build.MODEL + "," + Build.VERSION.SDK + "," + Build.VERSION.RELEASE;
        
        // The thread must be started before the handler is created, since HandlerThread.getLooper
        // returns null for a thread that is not alive.
        mThread = new HandlerThread("ARLog2File");
        mThread.start();
        mHandelr = new Handler(mThread.getLooper()) {
            
            @Override
            public void handleMessage(Message msg) {
                
                ARLog2File instance = getInstance();
                
                switch (msg.what) {
                    case MSG_PRINT_CONTENT:
                        //打印日志内容
                        if(!mHasPrintKey) {
                          //打印分隔符
                          instance.print("===================");
                          instance.print(CONTENT_KEYS);
                          mHasPrintKey = true;
                        }
                        // Uses the values current when the message is handled, not when it was
                        // posted; for example fps 30, match 12, track 5 and render 8 give the row
                        // "30,12,5,8".
                        instance.print(mFps + "," + mMatch + "," + mTrack + "," + mRender);
                        break;
                    case MSG_PRINT_TITLE:  //打印日志标题  目前为直接打印，未开启线程
                        break;
                    case MSG_LOG_UPLOAD:
                        if(!TextUtils.isEmpty(mFileName) && !TextUtils.isEmpty(mFilePath)) {
                            instance.uploadFile(mFilePath, mFileName);
                        }
                        break;
                }
                
                
                
            }
        };
        
    }

    /**
     * @Title getInstance
     * @Description 获取当前实例对象 单例模式
     */
    private static ARLog2File getInstance() {

        // Double-checked locking: the class lock is taken only while no instance exists, and the
        // second check stops two threads from each building one.
        if (mInstance == null) {
            synchronized (ARLog2File.class) {
                if (mInstance == null) {
                    mInstance = new ARLog2File();
                }
            }
        }
        return mInstance;
    }
    
    /**
     * The title block is written before the upload is queued, so the file sent holds the current
     * key, version and model times whenever a title is pending.
     */
    public static void logUpload(Context context) {
        if(Constants.DEBUG_LOG2FILE) {
            printTitleDirect();
            if(mContext == null) {
                mContext = context;
            }
            ARLog2File instance = getInstance();
            if(instance.mHandelr != null) {
                instance.mHandelr.sendEmptyMessage(MSG_LOG_UPLOAD);
            }
        }
    }

    /**
     * @Title print
     * @Description 打印一行日志
     * @param logLine
     */
    private void print(String logLine) {
        // Locks the class, which is the same lock used by the static synchronized print, so lines
        // from the handler thread and callers do not interleave.
        if (Constants.DEBUG_LOG2FILE) {
            synchronized (ARLog2File.class) {
                ARLog2File instance = getInstance();
                try {
                    instance.mWriter.write(logLine);
                    instance.mWriter.write('\n');
                    instance.mWriter.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @Title print
     * @Description 打印一行日志，在现实之前加上时间戳
     * @param tag
     * @param logLine
     */
    public static synchronized void print(String tag, String logLine) {
        // Each line has the form "[yyyy-MM-dd HH:mm:ss] tag | logLine".
        if (Constants.DEBUG_LOG2FILE) {
            ARLog2File instance = getInstance();
            String str = tag + " | " + logLine;
            try {
                instance.mWriter.write(TIMESTAMP_FMT.format(new Date()));
                instance.mWriter.write(str);
                instance.mWriter.write('\n');
                instance.mWriter.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @Title printContent
     * @Description 打印渲染的基础信息
     */
    public static void printContent() {

        // Only a message is posted here; the row is written later on the background thread.
        if (Constants.DEBUG_LOG2FILE && mEnable) {
            ARLog2File instance = getInstance();
            if(instance.mHandelr != null) {
                instance.mHandelr.sendEmptyMessage(MSG_PRINT_CONTENT);
            }
        }
    }

    /**
     * @Title printTitleDirect
     * @Description 打印渲染的状态(切换模型 或者 创建实例来 打印标题，直接打印)
     */
    public static void printTitleDirect() {

        // mNeedPrintTitle is set by setEnable(true) and is not cleared here, so every call repeats
        // the block until release resets the flag.
        if (Constants.DEBUG_LOG2FILE && mNeedPrintTitle) {
            ARLog2File instance = getInstance();
            instance.print("===================");
            instance.print("ar_key:" + mArKey);
            instance.print("system_version:" + mSystemVersion);
            instance.print("ModelLoadTime:" + mModelLoadTime);
            instance.print("ModelBuildTime:" + mModelBuildTime);
        }
    }

    /**
     * @Title release
     * @Description 释放日志抓取资源
     */
    public static void release() {

        // Order matters: disable rows, quit the looper, drop pending messages, write the title
        // block while the writer is still open, then close it; the finally block clears the
        // instance so the next getInstance opens a new file and thread.
        if (Constants.DEBUG_LOG2FILE) {
            synchronized (ARLog2File.class) {
                if (mInstance != null) {
                    try {
                      mEnable = false;
                      mInstance.mThread.quit();
                      mInstance.mHandelr.removeCallbacksAndMessages(null);
                      printTitleDirect();
                      mInstance.mWriter.close();
                    } catch (Exception e) {
                      e.printStackTrace();
                    } finally {
                      mInstance.mWriter = null;
                      mInstance.mHandelr = null;
                      mInstance = null;
                      resetLogParam();
                    }
                }
            }
        }
    }

    /**
     * mIMEI, mFileName and mFilePath are left as they are; mSystemVersion is rebuilt by the next
     * constructor.
     */
    private static void resetLogParam() {
        mArKey = "";
        mSystemVersion = "";
        mModelLoadTime = "";
        mModelBuildTime = "";
        mHasPrintKey = false;
        mNeedPrintTitle = false;
        mFps = 0;
        mMatch = 0;
        mTrack = 0;
        mRender = 0;
        mContext = null;
    }

    public static void setArKey(String arKey) {
        if (Constants.DEBUG_LOG2FILE) {
            mArKey = arKey;
        }
    }

    public static void setEnable(boolean enable) {
        if (Constants.DEBUG_LOG2FILE) {
            mEnable = enable;
            // Enabling starts a new cycle: the next row rewrites the header and the next
            // printTitleDirect writes the title block.
            if (enable) {
                mHasPrintKey = false;
                mNeedPrintTitle = true;
            }
        }
    }

    public static void setFps(int fps) {
        if (Constants.DEBUG_LOG2FILE) {
            mFps = fps;
        }
    }

    /**
     * Not gated by the debug flag, so the IMEI can be set before logging is turned on.
     */
    public static void setIMEI(String imei) {
        mIMEI = imei;
    }

    public static void setMatchTrack(long match, long track) {
        if (Constants.DEBUG_LOG2FILE) {
            mMatch = match;
            mTrack = track;
        }
    }

    public static void setModelBuildTime(String modelBuilTime) {
        if (Constants.DEBUG_LOG2FILE) {
            // Values accumulate: "120" then "95" give "120, 95"; only resetLogParam empties the
            // list.
            if (TextUtils.isEmpty(mModelBuildTime)) {
                mModelBuildTime = modelBuilTime;
            } else {
                mModelBuildTime = mModelBuildTime + "," + " " + modelBuilTime;
            }
        }
    }

    public static void setModelLoadTime(String modelLoadTime) {
        if (Constants.DEBUG_LOG2FILE) {
            mModelLoadTime = modelLoadTime;
        }
    }

    public static void setRender(long render) {
        if (Constants.DEBUG_LOG2FILE) {
            mRender = render;
        }
    }

    public static void setSystemVersion(String systemVersion) {
        if (Constants.DEBUG_LOG2FILE) {
            mSystemVersion = systemVersion;
        }
    }

    public static void showToast(String logLine) {
        if (mContext != null) {
            Toast.makeText(mContext, logLine, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Builds the multipart body by hand: an opening boundary line, a part header naming field
     * "log" with fLogName as file name, a blank line, the raw file bytes, CRLF and the closing
     * boundary. The response is read to the end and discarded, and success or failure is logged
     * and toasted.
     */
    private void uploadFile(String uploadFilename, String fLogName) {
        String tag = "******";
        String actionUrl = "http://203.0.113.1:8016/ArTrack/uploadlog";
        HttpURLConnection con = null;
        DataOutputStream ds = null;
        FileInputStream fp = null;
        try {
          URL url = new URL(actionUrl);
          con = (HttpURLConnection) url.openConnection();
          // Connect timeout of 30 seconds.
          con.setConnectTimeout(30000);
          con.setDoInput(true);
          con.setDoOutput(true);
          con.setUseCaches(false);
          con.setRequestMethod("POST");

          con.setRequestProperty("Connection", "Keep-Alive");
          con.setRequestProperty("Charset", "UTF-8");
          // The boundary here must match the delimiters written below: "--" plus the tag to open
          // and "--" plus the tag plus "--" to close.
          con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + tag);

          ds = new DataOutputStream(con.getOutputStream());

          ds.writeBytes("--" + tag + "\r\n");
          ds.writeBytes("Content-Disposition: form-data; name=\"log\";filename=\"" + fLogName
              + "\"\r\n");
          ds.writeBytes("\r\n");

          fp = new FileInputStream(uploadFilename);
          byte[] buffer = new byte[1024];
          int length = -1;
          // Copies the file in chunks of up to 1024 bytes until read returns -1 at end of file.
          while ((length = fp.read(buffer)) != -1) {
            ds.write(buffer, 0, length);
          }

          ds.writeBytes("\r\n");
          ds.writeBytes("--" + tag + "--" + "\r\n");
          fp.close();

          ds.flush();
          // Getting the input stream sends the request and waits for the reply; an HTTP error
          // status makes it throw and the catch block reports failure.
          InputStream is = con.getInputStream();
          StringBuffer b = new StringBuffer();
          for (; ; ) {
            int ch = is.read();
            if (ch == -1) {
              break;
            }
            b.append((char) ch);
          }
          ARLog.d("日志文件上传成功，" + mFileName);
          showToast("日志文件上传成功，" + mFileName);
          ds.close();
        } catch (Exception e) {
          ARLog.d("日志文件上传失败，" + mFileName);
          showToast("日志文件上传失败，" + mFileName);
          e.printStackTrace();
          // Only the failure path closes the file stream and disconnects; on success the output
          // stream is closed after the toast.
          closeQuietly(fp);
          closeQuietly(ds);
          if (con != null) {
            con.disconnect();
          }
        }
    }

    /**
     * Close errors are printed instead of thrown so that cleanup of the next resource still runs.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
