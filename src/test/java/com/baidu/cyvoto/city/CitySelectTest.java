package com.baidu.cyvoto.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import com.baidu.cyvoto.city.bean.City;
import com.baidu.cyvoto.city.cache.CityRepository;

import com.alvatix.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import shopserver.ShopServer;

/** City select (route cityselect): the shop server's cities are listed and a tapped hot city is kept. */
@RunWith(RobolectricTestRunner.class)
public class CitySelectTest {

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
    public void aHotCityOfTheServersListIsPickedAndKept() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://cityselect"));
        intent.putExtra("_fragment", CitySelectCtrl.class.getName());
        ActivityController<CityLoaderActivity> controller = Robolectric.buildActivity(CityLoaderActivity.class, intent).setup();
        CityLoaderActivity activity = controller.get();
        CitySelectCtrl ctrl = (CitySelectCtrl) activity.getFragment();
        assertNotNull(ctrl);
        CitySelectModel model = ctrl.modelHelper.getModel();

        long end = System.currentTimeMillis() + 15000;
        while (model.hots.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        int cities = server.data("cities").size();
        assertEquals(cities, model.citys.size());
        assertTrue(server.requests().toString().contains("/naserver/common/citylist"));

        GridView hot = (GridView) activity.findViewById(R.id.city_hot_grid);
        shadowOf(Looper.getMainLooper()).idle();
        City first = (City) hot.getAdapter().getItem(0);
        assertTrue(hot.performItemClick(hot.getAdapter().getView(0, null, hot), 0, 0));
        shadowOf(Looper.getMainLooper()).idle();

        City saved = CityRepository.getSavedCity(activity);
        assertNotNull(saved);
        assertEquals(first.cityId, saved.cityId);
        assertTrue(activity.isFinishing());
    }
}
