/*
 * Static logger that sends each message to logcat under one shared tag and appends it to a file in
 * the external storage root, with a separate level threshold for each destination. The static
 * block opens the file when the class loads, write reopens it lazily whenever the stream is
 * missing or has failed, and reInit switches to another file name. Each level method first checks
 * the logcat threshold flag, then writes to logcat only if enableLog is set, and to the file only
 * if the file threshold also allows it. A separate per-tag switch sends matching messages from
 * every level method except wtf to the file regardless of either threshold.
 */
package com.baidu.blink.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;

/**
 * 日志工具，将日志输出到控制台和文件中
 */
@SuppressWarnings("deprecation")
public class BlkLogUtil {

    // 日志格式化，日期/时间/级别/tag
    static final String LOG_ENTRY_FORMAT = "[%tF %tT][%s][%s]%s";

    // Log TAG
    static final String TAG = BlkLogUtil.class.getSimpleName();

    /**
     * Log Level 标识
     */
    public static final class LogLevel{
        /**
         * Higher numbers are more severe; a threshold lets through every level whose constant is
         * at or above it.
         */
        public static final int LOG_LEVEL_DEBUG = 2;
        public static final int LOG_LEVEL_INFO = 4;
        public static final int LOG_LEVEL_WARN = 8;
        public static final int LOG_LEVEL_ERROR = 16;
    }

    // LogCat日志级别
    static int LOGCAT_LEVEL = 0;
    // 文件日志级别
    static int FILE_LOG_LEVEL = LogLevel.LOG_LEVEL_ERROR;
    /**
     * Only read and written through its getter and setter below; nothing in this class branches on
     * it.
     */
    public static boolean mySocketLogSwitch = false;
    /**
     * When true, messages whose tag equals logTag are also written to the file by the per-tag
     * branch of each level method except wtf, with no level check at all.
     */
    public static boolean logFileByTag = false;
    /**
     * Compared with equals against the caller's tag, so a null caller tag never matches;
     * logFileByTag(String) stores an empty string in place of null.
     */
    public static String logTag = "";
    // 日志实例
    static PrintStream logStream;
    // 日志文件名
    static String LOG_FILE_NAME = "blink.log";
    // 当前日志级别是否输出
    public static boolean DEBUG = LOGCAT_LEVEL <= LogLevel.LOG_LEVEL_DEBUG;
    /**
     * Computed once from LOGCAT_LEVEL at class load; with its starting value of 0 all four flags
     * begin true, and updateLogLevel or init recompute them later.
     */
    public static boolean INFO = LOGCAT_LEVEL <= LogLevel.LOG_LEVEL_INFO;
    public static boolean WARN = LOGCAT_LEVEL <= LogLevel.LOG_LEVEL_WARN;
    public static boolean ERROR = LOGCAT_LEVEL <= LogLevel.LOG_LEVEL_ERROR;
    // 日志是否初始化，没有初始化的话进行每一次写文件都需初始化
    static boolean initialized = false;
    // 是否输出到 logcat , 默认为FALSE
    static boolean enableLog = false;

    /**
     * Joined with nothing between them, these two give the literal " []: " placed between the tag
     * and the message in both logcat and file output.
     */
    private static final String TAG_LEFT_BRICK = " [";
    private static final String TAG_RIGHT_BRICK = "]: ";
    private static final String LOG_TAG_STRING = "blink";
    private static final String TAG_COLOMN = ":";

    static {
        // Runs at class load so the file is opened before the first message; if storage is not
        // mounted at that moment, initialized stays false and write retries.
        init();
    }

    /**
     * 开启 logcat 输出
     */
    public static void enableLog() {
        enableLog = true;
    }

    /**
     * 关闭 logcat 输出
     */
    public static void disableLog() {
        enableLog = false;
    }

    /**
     * 设置LogCat日志级别
     * {@link LogLevel}
     * @param inLevel
     */
    public static void setLogcatLevel(int inLevel) {
        // Example: setting 8 (WARN) makes DEBUG and INFO false and WARN and ERROR true, so d, v
        // and i produce nothing in logcat or in the file except through the per-tag branch.
        LOGCAT_LEVEL = inLevel;
        updateLogLevel();
    }

    private static void updateLogLevel() {
        DEBUG = LOGCAT_LEVEL <= LogLevel.LOG_LEVEL_DEBUG;
        INFO = LOGCAT_LEVEL <= LogLevel.LOG_LEVEL_INFO;
        WARN = LOGCAT_LEVEL <= LogLevel.LOG_LEVEL_WARN;
        ERROR = LOGCAT_LEVEL <= LogLevel.LOG_LEVEL_ERROR;
    }

    /**
     * 设置写入日志文件时的日志级别
     * {@link LogLevel}
     * @param inLevel
     */
    public static void setFileLogLevel(int inLevel) {
        // Only stores the threshold; a level reaches the file only when its logcat flag is also
        // true, so a file level below the logcat level lets nothing extra through.
        FILE_LOG_LEVEL = inLevel;
    }

    /**
     * Send a {@link #DEBUG} log message.
     * 
     * @param tag
     * @param msg
     */
    public static void d(String tag, String msg) {
        if (DEBUG) {
            // The thread name is prefixed to the tag: thread main and tag Net give "main:Net", and
            // the logcat line becomes "main:Net []: msg" under the tag blink.
            String fullTag = Thread.currentThread().getName() + TAG_COLOMN + tag;
            if (enableLog) {
                Log.d(LOG_TAG_STRING, fullTag + TAG_LEFT_BRICK + TAG_RIGHT_BRICK + msg);
            }
            // Verbose and debug share the DEBUG flag and this threshold, so both reach the file
            // only when FILE_LOG_LEVEL is 2 or lower; the default of 16 keeps them out.
            if (FILE_LOG_LEVEL <= LogLevel.LOG_LEVEL_DEBUG) {
                write("D", fullTag, msg, null);
            }
        }
        
        // Runs even when DEBUG is false and uses the bare tag, without the thread name. The
        // message is prefixed with the current epoch milliseconds and " --  ". If the level branch
        // above also wrote to the file, the same message appears there twice.
        if(logFileByTag && logTag.equals(tag)){
            write("D", tag, System.currentTimeMillis() +" --  "+msg, null);
        }
    }

    /**
     * Send a {@link #DEBUG} log message.
     * 
     * @param tag
     * @param msg
     * @param e
     */
    public static void d(String tag, String msg, Throwable e) {
        if (DEBUG) {
            String fullTag = Thread.currentThread().getName() + TAG_COLOMN + tag;
            if (enableLog) {
                Log.d(LOG_TAG_STRING, fullTag + TAG_LEFT_BRICK + TAG_RIGHT_BRICK + msg, e);
            }
            if (FILE_LOG_LEVEL <= LogLevel.LOG_LEVEL_DEBUG) {
                write("D", fullTag, msg, e);
            }
        }
        if(logFileByTag && logTag.equals(tag)){
            write("D", tag, System.currentTimeMillis() +" --  "+msg, e);
        }
    }

    /**
     * Send a VERBOSE log message.
     * 
     * @param tag
     * @param msg
     */
    public static void v(String tag, String msg) {
        // Sent at verbose priority to logcat, but marked V and gated exactly like d.
        if (DEBUG) {
            String fullTag = Thread.currentThread().getName() + TAG_COLOMN + tag;
            if (enableLog) {
                Log.v(LOG_TAG_STRING, fullTag + TAG_LEFT_BRICK + TAG_RIGHT_BRICK + msg);
            }
            if (FILE_LOG_LEVEL <= LogLevel.LOG_LEVEL_DEBUG) {
                write("V", fullTag, msg, null);
            }
        }
        if(logFileByTag && logTag.equals(tag)){
            write("V", tag, System.currentTimeMillis() +" --  "+msg, null);
        }
    }

    /**
     * Send a VERBOSE log message.
     * 
     * @param tag
     * @param msg
     * @param e
     */
    public static void v(String tag, String msg, Throwable e) {
        if (DEBUG) {
            String fullTag = Thread.currentThread().getName() + TAG_COLOMN + tag;
            if (enableLog) {
                Log.v(LOG_TAG_STRING, fullTag + TAG_LEFT_BRICK + TAG_RIGHT_BRICK + msg, e);
            }
            if (FILE_LOG_LEVEL <= LogLevel.LOG_LEVEL_DEBUG) {
                write("V", fullTag, msg, e);
            }
        }
        if(logFileByTag && logTag.equals(tag)){
            write("V", tag, System.currentTimeMillis() +" --  "+msg, e);
        }
    }

    /**
     * Send an {@link #INFO} log message.
     * 
     * @param inTag
     * @param msg
     */
    public static void i(String inTag, String msg) {
        if (INFO) {
            String tag = inTag;
            String fullTag = Thread.currentThread().getName() + TAG_COLOMN + tag;
            if (enableLog) {
                Log.i(LOG_TAG_STRING, fullTag + TAG_LEFT_BRICK + TAG_RIGHT_BRICK + msg);
            }
            if (FILE_LOG_LEVEL <= LogLevel.LOG_LEVEL_INFO) {
                write("I", fullTag, msg, null);
            }
        }
        if(logFileByTag && logTag.equals(inTag)){
            write("I", inTag, System.currentTimeMillis() +" --  "+msg, null);
        }
    }

    /**
     * Differs from i(tag, msg) only in using inTagPrefix as the logcat tag in place of blink; the
     * file entry and the per-tag check ignore the prefix.
     */
    public static void i(String inTagPrefix, String inTag, String msg) {
        if (INFO) {
            String fullTag = Thread.currentThread().getName() + TAG_COLOMN + inTag;
            if (enableLog) {
                Log.i(inTagPrefix, fullTag + TAG_LEFT_BRICK + TAG_RIGHT_BRICK + msg);
            }
            if (FILE_LOG_LEVEL <= LogLevel.LOG_LEVEL_INFO) {
                write("I", fullTag, msg, null);
            }
        }
        if(logFileByTag && logTag.equals(inTag)){
            write("I", inTag, System.currentTimeMillis() +" --  "+msg, null);
        }
    }

    /**
     * Send a {@link #INFO} log message and log the exception.
     * 
     * @param inTag
     * @param msg
     *            The message you would like logged.
     * @param e
     */
    public static void i(String inTag, String msg, Throwable e) {
        if (INFO) {
            String fullTag = Thread.currentThread().getName() + TAG_COLOMN + inTag;
            if (enableLog) {
                Log.i(LOG_TAG_STRING, fullTag + TAG_LEFT_BRICK + TAG_RIGHT_BRICK + msg, e);
            }
            if (FILE_LOG_LEVEL <= LogLevel.LOG_LEVEL_INFO) {
                write("I", fullTag, msg, e);
            }
        }
        if(logFileByTag && logTag.equals(inTag)){
            write("I", inTag, System.currentTimeMillis() +" --  "+msg, e);
        }
    }

    /**
     * Send a {@link #WARN} log message
     * 
     * @param tag
     * @param msg
     */
    public static void w(String tag, String msg) {
        if (WARN) {
            String fullTag = Thread.currentThread().getName() + TAG_COLOMN + tag;
            if (enableLog) {
                Log.w(LOG_TAG_STRING, fullTag + TAG_LEFT_BRICK + TAG_RIGHT_BRICK + msg);
            }
            if (FILE_LOG_LEVEL <= LogLevel.LOG_LEVEL_WARN) {
                write("W", fullTag, msg, null);
            }
        }
        if(logFileByTag && logTag.equals(tag)){
            write("W", tag, System.currentTimeMillis() +" --  "+msg, null);
        }
    }

    /**
     * Send a {@link #WARN} log message and log the exception.
     * 
     * @param tag
     * @param msg
     *            The message you would like logged.
     * @param e
     */
    public static void w(String tag, String msg, Throwable e) {
        if (WARN) {
            String fullTag = Thread.currentThread().getName() + TAG_COLOMN + tag;
            if (enableLog) {
                Log.w(LOG_TAG_STRING, fullTag + TAG_LEFT_BRICK + TAG_RIGHT_BRICK + msg, e);
            }
            if (FILE_LOG_LEVEL <= LogLevel.LOG_LEVEL_WARN) {
                write("W", fullTag, msg, e);
            }
        }
        if(logFileByTag && logTag.equals(tag)){
            write("W", tag, System.currentTimeMillis() +" --  "+msg, e);
        }
    }

    /**
     * Send an {@link #ERROR} log message.
     * 
     * @param tag
     * @param msg
     */
    public static void e(String tag, String msg) {
        // The default file threshold is ERROR, so with no configuration only e and wtf reach the
        // file through the level branch.
        if (ERROR) {
            String fullTag = Thread.currentThread().getName() + TAG_COLOMN + tag;
            if (enableLog) {
                Log.e(LOG_TAG_STRING, fullTag + TAG_LEFT_BRICK + TAG_RIGHT_BRICK + msg);
            }
            if (FILE_LOG_LEVEL <= LogLevel.LOG_LEVEL_ERROR) {
                write("E", fullTag, msg, null);
            }
        }
        if(logFileByTag && logTag.equals(tag)){
            write("E", tag, System.currentTimeMillis() +" --  "+msg, null);
        }
    }

    /**
     * Send a {@link #ERROR} log message and log the exception.
     * 
     * @param inTag
     * @param msg
     *            The message you would like logged.
     * @param e
     */
    public static void e(String inTag, String msg, Throwable e) {
        if (ERROR) {
            String fullTag = Thread.currentThread().getName() + TAG_COLOMN + inTag;
            if (enableLog) {
                Log.e(LOG_TAG_STRING, fullTag + TAG_LEFT_BRICK + TAG_RIGHT_BRICK + msg, e);
            }
            if (FILE_LOG_LEVEL <= LogLevel.LOG_LEVEL_ERROR) {
                write("E", fullTag, msg, e);
            }
        }
        if(logFileByTag && logTag.equals(inTag)){
            write("E", inTag, System.currentTimeMillis() +" --  "+msg, e);
        }
    }

    /**
     * What a Terrible Failure: Used for reporting what should never happen to
     * the system log.
     * 
     * @param tag
     * @param msg
     */
    public static void wtf(String tag, String msg) {
        // Both wtf variants go through logcat's wtf, are filed under the letter E, and have no
        // per-tag branch.
        if (ERROR) {
            String fullTag = Thread.currentThread().getName() + TAG_COLOMN + tag;
            if (enableLog) {
                Log.wtf(LOG_TAG_STRING, fullTag + TAG_LEFT_BRICK + TAG_RIGHT_BRICK + msg);
            }
            if (FILE_LOG_LEVEL <= LogLevel.LOG_LEVEL_ERROR) {
                write("E", fullTag, msg, null);
            }
        }
    }

    /**
     * What a Terrible Failure: Used for reporting what should never happen to
     * the system log.
     * 
     * @param tag
     * @param msg
     * @param tr
     */
    public static void wtf(String tag, String msg, Throwable tr) {
        if (ERROR) {
            String fullTag = Thread.currentThread().getName() + TAG_COLOMN + tag;
            if (enableLog) {
                Log.wtf(LOG_TAG_STRING, fullTag + TAG_LEFT_BRICK + TAG_RIGHT_BRICK + msg, tr);
            }
            if (FILE_LOG_LEVEL <= LogLevel.LOG_LEVEL_ERROR) {
                write("E", fullTag, msg, tr);
            }
        }
    }

    /**
     * 写入日志文件
     * 
     * @param logLevelStr
     * @param tag
     * @param msg
     * @param e
     */
    private static void write(String logLevelStr, String tag, String msg, Throwable e) {
        // Retries opening the file on every call while it is unopened, for example while storage
        // is unmounted, so one failed open does not stop later writes from trying again.
        if (!initialized) {
            init();
        }

        // checkError reports any earlier write failure. On a failure, or when no stream was ever
        // opened, the entry is dropped and initialized is cleared so the next write reopens the
        // file.
        if (logStream != null && !logStream.checkError()) {
            Date now = new Date();
            // The date is passed twice because %tF and %tT each consume an argument; the line
            // comes out as [date time][D][main:Net] []: msg.
            logStream.printf(LOG_ENTRY_FORMAT, now, now, logLevelStr, tag, TAG_LEFT_BRICK + TAG_RIGHT_BRICK + msg);
            logStream.println();
            if (e != null) {
                // The stack trace goes to the same stream right after the entry line, followed by
                // a blank line.
                e.printStackTrace(logStream);
                logStream.println();
            }
        } else {
            initialized = false;
        }
    }

    /**
     * Clearing initialized first forces init to reopen even if a file is already open; the new
     * name is resolved against the external storage root.
     */
    public static synchronized void reInit(String fileName) {
        LOG_FILE_NAME = fileName;
        initialized = false;
        init();
    }

    /**
     * 初始化日志
     */
    public static synchronized void init() {
        if (!initialized) {
            // The flags are recomputed here as well, so they match LOGCAT_LEVEL at the time of
            // each init or reInit.
            DEBUG = LOGCAT_LEVEL <= LogLevel.LOG_LEVEL_DEBUG;
            INFO = LOGCAT_LEVEL <= LogLevel.LOG_LEVEL_INFO;
            WARN = LOGCAT_LEVEL <= LogLevel.LOG_LEVEL_WARN;
            ERROR = LOGCAT_LEVEL <= LogLevel.LOG_LEVEL_ERROR;
            // A null file name skips file setup entirely, leaving initialized false.
            if (LOG_FILE_NAME != null) {
                try {
                    File logFile = getSDRootFile();
                    if (logFile != null) {
                        logFile = new File(logFile, LOG_FILE_NAME);
                        // createNewFile does nothing if the file exists, and the stream below
                        // opens in append mode, so earlier entries are kept across process
                        // restarts and reInit calls.
                        logFile.createNewFile();
                        Log.d(LOG_TAG_STRING, TAG + " : Log to file : " + logFile);
                        // The previous stream is closed only once a new location is known, so a
                        // failed storage lookup leaves the old stream in place.
                        if (logStream != null) {
                            logStream.close();
                        }
                        // Auto-flush is on, so each println reaches the file without an explicit
                        // flush.
                        logStream = new PrintStream(new FileOutputStream(logFile, true), true);
                        initialized = true;
                    }
                } catch (Exception e) {
                    // Any failure while creating or opening the file is only logged to logcat;
                    // initialized stays false, so the next write retries.
                    Log.e(LOG_TAG_STRING, "init log stream failed", e);
                }
            }
        }
    }

    /**
     * SDCard是否存在
     * 
     * @return
     */
    public static boolean isSdCardAvailable() {
        // Only a read-write mount counts; a read-only card reports a different state and makes
        // getSDRootFile return null.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SD卡根目录，SD卡不可用时返回null
     * 
     * @return
     */
    public static File getSDRootFile() {
        if (isSdCardAvailable()) {
            return Environment.getExternalStorageDirectory();
        } else {
            return null;
        }

    }

    public static boolean isMySocketLogSwitch() {
        return mySocketLogSwitch;
    }

    public static void setMySocketLogSwitch(boolean mySocketLogSwitch) {
        BlkLogUtil.mySocketLogSwitch = mySocketLogSwitch;
    }

    public static void logFileByTag(String tag){
        // Only one tag is tracked; a second call replaces the first.
        BlkLogUtil.logFileByTag = true;
        BlkLogUtil.logTag = (tag == null ? "" : tag);
    }

}
