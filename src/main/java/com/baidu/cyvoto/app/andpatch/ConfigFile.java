/*
 * Stores four patch values (md5, url, rsa, version) as a four-line text file named config.txt in
 * the app's files directory and reads them back. The static save builds a short-lived instance
 * whose private save does the writing. The static read parses the file line by line into a new
 * instance, or returns null. The setters change only the in-memory object and never the file.
 */
package com.baidu.cyvoto.app.andpatch;

import android.content.Context;

import com.baidu.bainuolib.util.Logger;
import com.baidu.tuan.core.util.StreamUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;

public class ConfigFile {

    private String md5;
    private String url;
    private String rsa;
    private String version;

    /**
     * Private, so instances come only from the static save or from read.
     */
    private ConfigFile(String md5, String url, String rsa, String version) {
        this.md5 = md5;
        this.url = url;
        this.rsa = rsa;
        this.version = version;
    }

    /**
     * 保存配置文件
     */
    public static void save(Context context, String md5, String url, String rsa, String version) {
        // The instance only carries the values into the private save and is not kept afterwards.
        ConfigFile file = new ConfigFile(md5, url, rsa, version);
        file.save(context);
    }

    private void save(Context context) {
        // All four values must be non-null. Otherwise nothing is written and any existing
        // config.txt is left untouched, because the delete below comes after this check.
        if (md5 == null || url == null || rsa == null || version == null) {
            Logger.logd("md5, rsa, url, version maybe null, skip save");
            return;
        }

        File configFile = new File(context.getFilesDir(), "config.txt");
        if (configFile.exists()) {
            configFile.delete();
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(configFile);
            // The layout is one value per line, in the order md5, url, rsa, version, each ending
            // with a newline. read depends on this order and on the newline after version.
            writer.write(md5);
            writer.write("\n");
            writer.write(url);
            writer.write("\n");
            writer.write(rsa);
            writer.write("\n");
            writer.write(version);
            writer.write("\n");
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the writer when a write throws before the close inside the try block is
            // reached.
            StreamUtils.closeQuietly(writer);
        }
    }

    /**
     * 读取配置文件
     */
    public static ConfigFile read(Context context) {
        // Reads from the same path that save writes to.
        File config = new File(context.getFilesDir(), "config.txt");
        if (config.exists()) {
            Logger.logd("config file exists");
            BufferedSource source = null;
            try {
                source = Okio.buffer(Okio.source(config));
                // readUtf8LineStrict throws EOFException when a line has no terminating newline. A
                // file with fewer than four complete lines therefore ends in the catch block.
                String md5 = source.readUtf8LineStrict();
                String url = source.readUtf8LineStrict();
                String rsa = source.readUtf8LineStrict();
                String version = source.readUtf8LineStrict();
                Logger.logd("md5=" + md5);
                Logger.logd("url=" + url);
                Logger.logd("rsa=" + rsa);
                Logger.logd("version=" + version);
                return new ConfigFile(md5, url, rsa, version);
            } catch (Throwable e) {
                Logger.d("read config file error", e);
            } finally {
                StreamUtils.closeQuietly(source);
            }
        } else {
            Logger.logd("config file not found");
        }
        return null;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRsa() {
        return rsa;
    }

    public void setRsa(String rsa) {
        this.rsa = rsa;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
