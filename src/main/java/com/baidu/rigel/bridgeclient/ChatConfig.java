package com.baidu.rigel.bridgeclient;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.rigel.bridgeclient.request.ParamRequest;
import com.baidu.rigel.imageloader.ImageLoader;
import com.baidu.rigel.imageloader.ImageLoaderConfigBuilder;
import com.baidu.rigel.util.Prefs;

/**
 * The chat client's context and settings, set up by each screen in onCreate. The chat server's
 * root comes from the setting "server_url" in the preferences "rigel_chat" (for example
 * http://127.0.0.1:PORT/); without it the requests keep the root that ParamRequest names. It also
 * sets up the preferences and the image loader once.
 */
public class ChatConfig {
    public static final String PREFS = "rigel_chat";
    public static final String KEY_SERVER_URL = "server_url";

    private static final ChatConfig INSTANCE = new ChatConfig();

    private Context context;
    private int users;

    public static ChatConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        users++;
        Prefs.init(this.context);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(new ImageLoaderConfigBuilder(this.context).build());
        }
        SharedPreferences prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String root = prefs.getString(KEY_SERVER_URL, null);
        if (!TextUtils.isEmpty(root)) {
            if (!root.endsWith("/")) {
                root = root + "/";
            }
            ParamRequest.baseUrl = root;
            ParamRequest.apiUrl = root + "v3/";
        }
    }

    /** Each screen releases what it took in init; the context stays until the last one. */
    public synchronized void release() {
        if (users > 0) {
            users--;
        }
    }

    public Context getContext() {
        return context;
    }

    public String getAppname() {
        return context == null ? "" : context.getPackageName();
    }
}
