package com.baidu.ultranet.dynamic.load;

import android.text.TextUtils;

import com.baidu.ultranet.OkHttpClient;
import com.baidu.ultranet.Request;
import com.baidu.ultranet.ResponseBody;
import com.baidu.ultranet.utils.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Downloader used to fetch remote resources for updating.
 *
 */
public class Downloader {

    /**
     * Download a file and save it to the local disk.
     *
     * @param url       the url that points to the remote resource
     * @param file      the file on local disk where the resource will be saved to. File
     *                  its own parent directories will be created if they do
     *                  not already exist
     * @return true if download succeeded, otherwise false is returned
     */
    public boolean download(String url, File file) {
        boolean result = false;
        FileOutputStream fos = null;
        ResponseBody body = null;
        try {
            if(file == null || TextUtils.isEmpty(url)){
                return false;
            }
            File parent = file.getParentFile();
            if(parent != null) {
                if(parent.exists() && parent.isFile()){
                    parent.delete();
                }
                //make sure the parent directory exists
                parent.mkdirs();
            }
            Request r = new Request.Builder()
                    .url(url)
                    .priority(0)
                    .build();
            body = new OkHttpClient().newCall(r).execute().body();
            fos = new FileOutputStream(file);
            StreamUtils.copyStream(body.byteStream(), fos);
            fos.flush();
            fos.close();
            //copy stream success
            result = true;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            StreamUtils.closeQuietly(fos);
            StreamUtils.closeQuietly(body);
        }
        return result;
    }
}
