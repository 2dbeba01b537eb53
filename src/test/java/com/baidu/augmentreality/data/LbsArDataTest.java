/*
 * Checks the AR data classes against the AR endpoints of the local ShopServer. The industry list
 * is parsed, and a POI search made in Mercator metres is turned back into the viewer's latitude
 * and longitude. The results are stored in LbsProjectionManager, read back, and placed by
 * PoiFilter into 30 degree bearing sectors. Other tests show that a search without a location
 * yields an error code and no POIs, and that the menu model reloads an item's image texture.
 */
package com.baidu.augmentreality.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import com.baidu.augmentreality.LbsProjectionManager;
import com.baidu.augmentreality.bean.BaseBean;
import com.baidu.augmentreality.poifilter.PoiFilter;
import com.baidu.augmentreality.renderer.GLTrackRenderer;
import com.baidu.augmentreality.widget.BaseObject;
import com.baidu.augmentreality.widget.GLBaseMenuModel;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import rajawali.g.i;
import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LbsArDataTest {
    private ShopServer server;

    @Before
    public void start() {
        server = ShopServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * POSTs the JSON body as UTF-8 to the server's /naserver/ar path and returns the answer as
     * UTF-8 text. getInputStream throws on an HTTP error status, so even a refused search must
     * answer with a success status for this to return.
     */
    private String post(String path, JSONObject body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + "/naserver/ar" + path).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            in.transferTo(bytes);
        }
        return bytes.toString("UTF-8");
    }

    @Test
    public void industriesAndPoisFromTheServerAreProjectedAroundTheViewer() throws Exception {
        IndustryBean industries = new IndustryBean(new JSONObject(post("/LbsAr/list", new JSONObject())));
        assertEquals("industry_menu", industries.getIndustryMenu().getKey());
        // The first industry in the list is used as the category for the whole search.
        IndustryData food = industries.getIndustryList().get(0);

        LatLng viewer = new LatLng(39.90, 116.40);
        // the location stand-in's fix in the coordinates the AR asks for ("bd09", Mercator metres)
        LatLng fix = new LatLng(6378137.0 * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(viewer.latitude) / 2)),
                6378137.0 * Math.toRadians(viewer.longitude));
        // For the viewer at 39.90, 116.40 the fix comes to roughly 4.86e6 metres north and 1.296e7
        // metres east, sent as "north,east" text; the latitude field holds the northing and the
        // longitude field holds the easting.
        JSONObject search = new JSONObject().put("location", fix.latitude + "," + fix.longitude).put("geoconv", true).put("coordType", 6)
                .put("keyword", food.getKeyWord()).put("industry_type", food.getType()).put("page_size", 50).put("page_num", 0);
        // Given the fix, PoiResults converts it back; the two checks below require the result to
        // match the viewer to within 1e-9 degrees, so it must be the exact inverse of the
        // projection above.
        PoiResults results = new PoiResults(new JSONObject(post("/LbsAr/search", search)), food, fix);
        assertEquals(viewer.latitude, results.getGeoTranlation().latitude, 1e-9);
        assertEquals(viewer.longitude, results.getGeoTranlation().longitude, 1e-9);
        // The results are stored under the food key and read back, so the POIs checked are the
        // ones the manager holds.
        LbsProjectionManager.getProjectionManagerInstance().setPoiResults(food.getKey(), results);
        ArrayList<PoiData> pois = LbsProjectionManager.getProjectionManagerInstance().getPoiResults(food.getKey()).getPoiDataList();
        assertTrue(pois.size() > 0);

        PoiFilter filter = new PoiFilter();
        filter.setCenterPosition(viewer.latitude, viewer.longitude);
        // The filter is centred on the viewer in degrees, not on the Mercator fix.
        filter.initializePoiData(pois);
        for (PoiData poi : pois) {
            PoiExtraInfo extra = poi.getExtra();
            double north = poi.getLocation().latitude - viewer.latitude;
            double east = poi.getLocation().longitude - viewer.longitude;
            // The expected sector uses the angle from east, counted toward south because of the
            // negated north offset. Longitude differences are scaled by the cosine of the viewer's
            // latitude, and 360 is added so the result falls in 0..360 before dividing into twelve
            // 30 degree sectors; a POI 45 degrees south of east lands in sector 1.
            double angle = (Math.toDegrees(Math.atan2(-north, east * Math.cos(Math.toRadians(viewer.latitude)))) + 360) % 360;
            assertEquals((int) (angle / 30), extra.nLongitudeIndex);
            assertEquals(food.getKey(), poi.getFirstViewInfo().getKey());
        }
        // The nearest POI, first after the filter has sorted the list, is expected to be visible.
        assertEquals(PoiExtraInfo.PoiStatus.VISIBLE, pois.get(0).getExtra().status);
    }

    @Test
    public void aSearchWithoutLocationIsRefused() throws Exception {
        // This constructor takes the raw answer text and no industry; the server's answer to a
        // search with no location has err_code 1, and no POIs are parsed from it.
        PoiResults results = new PoiResults(post("/LbsAr/search", new JSONObject().put("keyword", "x")), null);
        assertEquals(1, results.getErrCode());
        assertTrue(results.getPoiDataList().isEmpty());
    }

    /** The industry menu shown again reloads each item's image: the old texture goes, the image's takes its place. */
    @Test
    public void menuItemShownAgainGetsItsImageBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Writes a 4 by 4 PNG named food.png into the cache directory, the folder the bean's path
        // and image list point to.
        try (OutputStream out = new FileOutputStream(new File(app.getCacheDir(), "food.png"))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BaseBean bean = new BaseBean();
        bean.setPath(app.getCacheDir().getPath());
        bean.setTexture(new BaseBean.GLTexture());
        bean.getTexture().setImageList(Collections.singletonList("food.png"));
        GLTrackRenderer renderer = new GLTrackRenderer(app, false);
        BaseObject item = new BaseObject(bean, renderer);
        // The item starts with one texture named "old" whose bitmap is null.
        item.addTexture(new i("old", (Bitmap) null));
        GLBaseMenuModel menu = new GLBaseMenuModel("food", bean, renderer, null);
        menu.setTargetAndContainer(item);
        menu.reloadImageTexture();
        // After the reload there is exactly one entry, and its b() is non-null, so the old entry
        // was removed rather than kept next to the new one.
        assertEquals(1, item.getTextureInfoList().size());
        assertTrue(item.getTextureInfoList().get(0).b() != null);
    }
}
