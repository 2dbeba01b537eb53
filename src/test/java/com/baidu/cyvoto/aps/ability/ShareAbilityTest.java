/*
 * Checks a plug-in share routed through the host: a host call made by name opens the share page
 * with the given content, and only the first of two result broadcasts reaches the plug-in's
 * listener. PluginManager.init runs before the host call. The listener appends a label for every
 * callback into one list, so the test can check both which callback fired and how many times.
 */
package com.baidu.cyvoto.aps.ability;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.searchbox.aps.base.PluginManager;
import com.baidu.searchbox.plugin.api.PluginInvoker;
import com.baidu.searchbox.plugin.api.SharePluginManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A plug-in's share through the host: the share page gets the content, the channel's result reaches the plug-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareAbilityTest {

    @Test
    public void aPluginsShareOpensTheSharePageAndHearsTheResult() {
        Application app = RuntimeEnvironment.getApplication();
        PluginManager.init(app);
        // Final so the anonymous listener below can append to it.
        final List<String> heard = new ArrayList<>();
        SharePluginManager.PluginShareResultListener listener = new SharePluginManager.PluginShareResultListener() {
            public void onCancel(String data) { heard.add("cancel"); }
            public void onComplete(String data) { heard.add("complete"); }
            public void onError(String data) { heard.add("error"); }
            public void onItemClicked(String data) { heard.add("item"); }
        };

        // The host method is named by a string with an explicit parameter type array, and the
        // argument array must match it in order and length; nulls and false fill the slots this
        // share leaves empty, and the plug-in's package name comes last.
        PluginInvoker.invokeHost(4, "shareSyncForPlugin",
                new Class[] {Context.class, String.class, String.class, String.class, Bitmap.class, String.class,
                        String.class, Boolean.class, SharePluginManager.PluginShareResultListener.class},
                new Object[] {app, "电影票", null, "今晚的电影", null, "http://m.example/movie", null, false, listener},
                "com.cyvoto.plugin.movie");

        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareContainerActivity.class.getName(), page.getComponent().getClassName());
        // The share_data extra is a parcelable ShareContent; its title and action URL must be the
        // title and URL arguments passed above.
        ShareContent content = page.getParcelableExtra("share_data");
        assertEquals("电影票", content.getTitle());
        assertEquals("http://m.example/movie", content.getActionUrl());

        // A success then a failure broadcast, each delivered by idling: the listener must record
        // exactly one entry, complete, so the later failure is not passed on.
        app.sendBroadcast(new Intent("com.baidu.baidnuo.sharesuccess"));
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent("com.baidu.baidnuo.sharefail"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("told once", 1, heard.size());
        assertEquals("complete", heard.get(0));
    }
}
