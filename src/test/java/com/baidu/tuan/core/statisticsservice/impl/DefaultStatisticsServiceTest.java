/*
 * Checks that an event recorded while the log server is down is kept and sent later by another
 * DefaultStatisticsService. The log URL is taken first, then the server is stopped, so the
 * synchronous send cannot get through. After a restart, a new service at the new URL flushes what
 * is stored, and the server receives exactly that one event with its action id and note.
 */
package com.baidu.tuan.core.statisticsservice.impl;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultStatisticsServiceTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eventsWaitUntilTheLogServerTakesThem() {
        String url = server.baseUrl() + "/lbslogger/nuo/log";
        // Stopped before the service is built, so the event below can only be kept locally.
        server.stop();
        DefaultStatisticsService stats = new DefaultStatisticsService(RuntimeEnvironment.getApplication(), url, null);
        Map<String, Object> notes = new HashMap<String, Object>();
        notes.put("word", "火锅");
        stats.onEventSync("home_search", "click", "", notes);
        // Nothing reached the server's statistics store.
        assertEquals(0, server.store("statistics").size());

        server = ShopServer.start();
        // The URL is read again because the restarted server may listen on another port.
        DefaultStatisticsService restarted = new DefaultStatisticsService(RuntimeEnvironment.getApplication(),
                server.baseUrl() + "/lbslogger/nuo/log", null);
        // Sends the event the first instance could not deliver; it shows up under key "0".
        restarted.localFlushSync();
        Map<String, Object> received = server.store("statistics");
        assertEquals(1, received.size());
        JsonObject event = (JsonObject) received.get("0");
        assertEquals("home_search", event.get("actionid").getAsString());
        assertEquals("火锅", event.getAsJsonObject("note").get("word").getAsString());
    }
}
