/*
 * Finds and deletes shared-preferences XML files that no longer parse as a preferences map.
 * handleThrowable starts a scan when a ClassCastException's printed stack trace mentions
 * XmlUtils.readMapXml. checkSharedPrefs starts one only while a marker file in the files directory
 * is absent, and writes that marker after the scan. The scan runs synchronously on the calling
 * thread over every regular file in the package's shared_prefs directory.
 */
package com.baidu.bainuolib.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Xml;

import com.baidu.cyvoto.component.common.EnvInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParser;

public class CorruptPrefsCleaner {

    // a ClassCastException from XmlUtils.readMapXml points at a corrupt shared_prefs file
    public static void handleThrowable(final Throwable throwable) {
        if (throwable instanceof ClassCastException && getStackTraceString(throwable).contains("XmlUtils.readMapXml")) {
            clearCorruptSharedPrefs();
        }
    }

    private static void clearCorruptSharedPrefs() {
        File f = new File("/data/data/" + EnvInfo.getPackageName() + "/shared_prefs");
        if (f.exists() && f.isDirectory()) {
            File[] children = f.listFiles();
            if (children != null) {
                for (File file : children) {
                    if (file.isFile()) {
                        BufferedInputStream inStream = null;
                        try {
                            // Any exception while opening or parsing, including malformed XML,
                            // lands in the catch below and deletes the file.
                            inStream = new BufferedInputStream(new FileInputStream(file), 16 * 1024);
                            XmlPullParser parser = Xml.newPullParser();
                            parser.setInput(inStream, "UTF-8");

                            int eventType = parser.getEventType();
                            if (eventType == XmlPullParser.START_DOCUMENT) {
                                eventType = parser.next();
                            }
                            // Here a file counts as corrupt only when its first start tag is not
                            // map. If the first event after the document start is not a start tag,
                            // the file is kept.
                            if (eventType == XmlPullParser.START_TAG) {
                                if (!parser.getName().equals("map")) { // corrupt sharedpref
                                    FileUtils2.deleteFile(file); // delete it.
                                }
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            FileUtils2.deleteFile(file); // delete it
                        } finally {
                            StreamUtils2.closeQuietly(inStream);
                        }
                    }
                }
            }
        }
    }

    public static void checkSharedPrefs(Context c) {
        // If createNewFile fails, the marker stays missing and the whole scan repeats on the next
        // call.
        if (!hasCheckMeta(FileUtils2.getFilesDirectory(c))) {
            clearCorruptSharedPrefs();
            createCheckMeta(FileUtils2.getFilesDirectory(c));
        }
    }

    private static void createCheckMeta(File filesDir) {
        File metaFile = new File(filesDir, "sp.check.meta");
        if (!metaFile.exists()) {
            try {
                metaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean hasCheckMeta(File filesDir) {
        // fileExists needs a regular file, so a directory with this name does not count as the
        // marker.
        return FileUtils2.fileExists(filesDir.getPath() + "/sp.check.meta");
    }

    private static String getStackTraceString(@NonNull final Throwable throwable) {
        String str;
        StringWriter wr = new StringWriter();
        PrintWriter pw = new PrintWriter(wr);
        try {
            // printStackTrace also prints the cause chain, so a match inside a Caused by section
            // also triggers the cleanup.
            throwable.printStackTrace(pw);
            str = wr.toString();
        } finally {
            pw.close();
        }
        return str;
    }

}
