/*
 * Checks that DefaultConfigService fetches config from a local ShopServer, tells key listeners,
 * and keeps the values for a later instance. newService subclasses the service so createRequest
 * posts version 1.0 to the server's config path. The test refreshes asynchronously, pumping the
 * main looper until the callback reports success, then stops the server and builds a fresh service
 * whose synchronous refresh fails but which still reads the earlier values. The server is started
 * again at the end because tearDown stops it.
 */
package com.baidu.tuan.core.configservice.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.tuan.core.configservice.ConfigService;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.dataservice.mapi.impl.DefaultMApiService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultConfigServiceTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each call builds a new service with its own DefaultMApiService, so the second instance can
     * only see the first one's values through stored state.
     */
    private DefaultConfigService newService() {
        return new DefaultConfigService(RuntimeEnvironment.getApplication(),
                new DefaultMApiService(RuntimeEnvironment.getApplication(), "test", null, null)) {
            @Override
            protected MApiRequest createRequest() {
                return BasicMApiRequest.mapiPost(server.baseUrl() + "/naserver/common/andriodconfig", null,
                        "version", "1.0");
            }
        };
    }

    @Test
    public void fetchedConfigReachesListenersAndOutlivesTheService() throws Exception {
        DefaultConfigService config = newService();
        // Nothing has been loaded yet, so the service is not valid.
        assertFalse(config.isValided());
        final List<String> changed = new ArrayList<String>();
        config.addListener("logHeartRate", (key, oldValue, newValue) -> changed.add(key + "=" + newValue));
        final boolean[] done = new boolean[1];
        // The callback writes into a one-element array because the lambda cannot assign a local.
        config.refresh(success -> done[0] = success);
        long end = System.currentTimeMillis() + 10000;
        // The main looper is pumped for up to ten seconds of real time; the short sleep gives the
        // network thread time to answer.
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(done[0]);
        assertEquals(60, config.getInt("logHeartRate", 0));
        // The logHeartRate listener fired exactly once, with the fetched value 60.
        assertEquals(1, changed.size());
        assertEquals("logHeartRate=60", changed.get(0));

        server.stop();
        ConfigService restarted = newService();
        // With the server down refreshSync returns false, yet the service is valid: the values
        // come from what the first instance stored.
        assertFalse(restarted.refreshSync());
        assertTrue(restarted.isValided());
        assertEquals(5, restarted.getInt("maxWifinum", 0));
        // An absent key falls back to the given default, here 7.
        assertEquals(7, restarted.getInt("missing", 7));
        // Restarted so that tearDown has a running server to stop.
        server = ShopServer.start();
    }
}
