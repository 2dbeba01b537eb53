/*
 * Static logger that writes to logcat under the tag ChatSDK, with the current thread name and the
 * caller's tag in front, and can also append to chatsdk.log in the external storage root. Levels
 * are numeric thresholds: debug 2, info 4, warn 8, error 16. A message reaches logcat when its
 * enabled flag, derived from logLevel, is set, and reaches the file when fileLevel also allows it.
 * initLogFile opens the file stream when the class loads, and writeToFile reopens it lazily after
 * a failure.
 */
package com.baidu.rigel.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;

public class Logger {

    public static final String TAG = Logger.class.getSimpleName();

    /**
     * With the default of 16 only errorEnabled is true (16 <= 16); debug, info and warn are off
     * because 16 exceeds 2, 4 and 8.
     */
    public static int logLevel = 16;

    static PrintStream logStream;

    public static int fileLevel = 16;

    /**
     * These flags are snapshots of logLevel. A later change to logLevel takes effect only when
     * initLogFile runs again while the file is not ready.
     */
    public static boolean debugEnabled = logLevel <= 2;
    public static boolean infoEnabled = logLevel <= 4;
    public static boolean warnEnabled = logLevel <= 8;
    public static boolean errorEnabled = logLevel <= 16;

    /**
     * Declared before the static block so that this initializer runs first; placed after the
     * block, it would reset the true value set by initLogFile.
     */
    static boolean fileLogReady = false;

    static {
        initLogFile();
    }

    public synchronized static void initLogFile() {
        if (!fileLogReady) {
            debugEnabled = logLevel <= 2;
            infoEnabled = logLevel <= 4;
            warnEnabled = logLevel <= 8;
            errorEnabled = logLevel <= 16;

            try {
                File storage = getStorageDir();
                if (storage != null) {
                    File log_file = new File(storage, "chatsdk.log");

                    log_file.createNewFile();
                    Log.d("ChatSDK", TAG
                            + " : Log to file : " + log_file);

                    if (null != logStream) {
                        logStream.close();
                    }
                    // The stream is opened in append mode with autoflush, and any earlier stream
                    // is closed first.
                    logStream = new PrintStream(new FileOutputStream(log_file,
                            true), true);
                    fileLogReady = true;
                }
            } catch (Exception e) {
                // A failure is only reported to logcat. fileLogReady stays false, so the next file
                // write tries again.
                Log.e("ChatSDK", "init log stream failed", e);
            }
        }
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            String logInfo = Thread.currentThread().getName()
                    + ":" + tag;
            Log.d("ChatSDK", logInfo + " []: " + msg);
            if (fileLevel <= 2) {
                writeToFile("", logInfo, msg, null);
            }
        }
    }

    /**
     * Opens the file on demand. When the stream is missing or has recorded an error, the ready
     * flag is cleared so the next call tries to reopen it.
     */
    private static void writeToFile(String tag, String logInfo, String msg,
                                    Throwable e) {
        if (!fileLogReady) {
            initLogFile();
        }

        if (null != logStream && !logStream.checkError()) {
            Date d = new Date();
            logStream.printf("", d, d, tag, logInfo, " []: " + msg);
            logStream.println();
            if (e != null) {
                e.printStackTrace(logStream);
                logStream.println();
            }
        } else {
            fileLogReady = false;
        }
    }

    /**
     * Like the two-argument error, but also passes the throwable to logcat and prints its stack
     * trace into the file.
     */
    public static void error(String tag, String msg, Throwable e) {
        if (errorEnabled) {

            String logInfo = Thread.currentThread().getName()
                    + ":" + tag;
            Log.e("ChatSDK", logInfo + " []: " + msg, e);
            if (fileLevel <= 16) {
                writeToFile("", logInfo, msg, e);
            }
        }
    }

    public static void info(String tag, String msg) {
        if (infoEnabled) {
            String logInfo = Thread.currentThread().getName()
                    + ":" + tag;
            Log.i("ChatSDK", logInfo + " []: " + msg);
            if (fileLevel <= 4) {
                writeToFile("", logInfo, msg, null);
            }
        }
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public static File getStorageDir() {
        return isExternalStorageMounted() ? Environment
                .getExternalStorageDirectory() : null;
    }

    public static void error(String tag, String msg) {
        if (errorEnabled) {
            String logInfo = Thread.currentThread().getName()
                    + ":" + tag;
            Log.e("ChatSDK", logInfo + " []: " + msg);
            if (fileLevel <= 16) {
                writeToFile("", logInfo, msg, null);
            }
        }
    }

}
