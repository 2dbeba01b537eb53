package com.baidu.scenery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.inner.GeoPoint;
import com.baidu.scenery.model.SceneryMapInfo;
import com.baidu.scenery.model.SceneryRouteInfo;
import com.baidu.scenery.model.VoiceRouteInfo;
import com.baidu.scenery.page.MapBarFragment;
import com.baidu.scenery.page.RouteFragment;
import com.baidu.scenery.page.VoiceRouteFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import shopserver.ShopServer;

/** The scenery guide's link opens the voice guide, the routes or the map bar with the scenery's data. */
@RunWith(RobolectricTestRunner.class)
public class SceneryGuideTest {

    private ShopServer server;

    @Before
    public void startServer() {
        server = ShopServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * setup takes the activity through create, start and resume; the page fragment comes later, so
     * callers must await it.
     */
    private BaiduSceneryActivity open(String query) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://scenery?" + query));
        ActivityController<BaiduSceneryActivity> controller =
                Robolectric.buildActivity(BaiduSceneryActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Makes up to 100 rounds of 50 ms, about five seconds in all. A toast ends the wait at once
     * and returns whatever was found, which is null when the page never came.
     */
    private Fragment await(BaiduSceneryActivity activity, String tag) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (f != null || ShadowToast.getLatestToast() != null) {
                return f;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void voiceGuideListsTheSpokenSpotsByPriority() throws Exception {
        BaiduSceneryActivity activity = open("uid=sc1&pagename=scenery_voice_guide_page");
        Fragment page = await(activity, VoiceRouteFragment.class.getName());
        assertNotNull(page);
        VoiceRouteInfo info = (VoiceRouteInfo) page.getArguments().getSerializable("data");
        // The first and last names pin the order, and the latitude check ties that order to the
        // positions: the first spot lies further north than the fifth.
        assertEquals(5, info.voiceNodes.size());
        assertEquals("北门", info.voiceNodes.get(0).name);
        assertEquals("南门", info.voiceNodes.get(4).name);
        assertTrue(info.voiceNodes.get(0).point.latitude > info.voiceNodes.get(4).point.latitude);
        View player = page.getView().findViewById(R.id.media_controller);
        // The player stays hidden until a spot is chosen.
        assertEquals(View.GONE, player.getVisibility());

        // A tap on the first spot's marker hands its description to the speech engine, whose progress
        // highlights the sentence being read.
        tap(findMap(page.getView()), CoordUtil.mc2ll(new GeoPoint(info.voiceNodes.get(0).point.latitude, info.voiceNodes.get(0).point.longitude)));
        // The tap landed on the marker: the player is shown, with the first spot's full
        // description.
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(info.voiceNodes.get(0).description,
                ((TextView) player.findViewById(R.id.content_desc)).getText().toString());
        // Advancing the looper by a second lets the reading progress. The middle line must then
        // hold a non-empty sentence that appears in the description followed by "。".
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        String read = ((TextView) player.findViewById(R.id.middle_control_desc)).getText().toString();
        assertTrue(read.length() > 0 && info.voiceNodes.get(0).description.contains(read + "。"));
    }

    @Test
    public void voiceGuideStateParcelsWhenTheActivityStops() throws Exception {
        ActivityController<BaiduSceneryActivity> controller = Robolectric.buildActivity(BaiduSceneryActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://scenery?uid=sc1&pagename=scenery_voice_guide_page"))).setup();
        assertNotNull(await(controller.get(), VoiceRouteFragment.class.getName()));
        Bundle state = new Bundle();
        // The saved state includes the fragments' state, along with the page's arguments.
        controller.saveInstanceState(state);
        // the system parcels the saved state, the page's arguments with it
        Parcel parcel = Parcel.obtain();
        // writeToParcel throws if anything in the bundle cannot be parcelled, so getting past it
        // is the whole check; the parcel is then recycled unread.
        state.writeToParcel(parcel, 0);
        parcel.recycle();
    }

    /**
     * Searches depth-first and returns the first MapView found, or null if there is none.
     */
    private static MapView findMap(View view) {
        if (view instanceof MapView) {
            return (MapView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MapView found = findMap(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap just above the place's pixel on the map (spherical Mercator at 256 px a world at zoom 0). */
    private static void tap(MapView map, LatLng place) {
        double lat = place.latitude;
        double lng = place.longitude;
        MapStatus s = map.getMap().getMapStatus();
        // k is pixels per degree of longitude. At zoom 0 it is 256/360 ≈ 0.711; at zoom 17 it is
        // 256·131072/360 ≈ 93207.
        double k = 256 * Math.pow(2, s.zoom) / 360.0;
        float x = (float) (map.getWidth() / 2.0 + (lng - s.target.longitude) * k);
        // Screen y grows downward, so a place north of the centre gets a smaller y; the latitude
        // difference is taken on the Mercator scale, and the final -2 moves the tap two pixels
        // above the point.
        float y = (float) (map.getHeight() / 2.0 - (mercator(lat) - mercator(s.target.latitude)) * k) - 2;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap; the idle afterwards runs
        // what the map posts in response.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns ln(tan(π/4 + φ/2)) in degrees so that it shares k's scale with longitude; 0° maps to
     * 0, and 45° maps to about 50.5.
     */
    private static double mercator(double lat) {
        return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)));
    }

    @Test
    public void routeGuideShowsTheFirstRouteWithItsLegs() throws Exception {
        // ext carries a URL-encoded JSON object, and its poi_name reaches the page's arguments as
        // "x".
        BaiduSceneryActivity activity = open("uid=sc1&pagename=scenery_route_guide_page&ext=%7B%22poi_name%22%3A%22x%22%7D");
        Fragment page = await(activity, RouteFragment.class.getName());
        assertNotNull(page);
        assertEquals("x", page.getArguments().getString("poi_name"));
        ArrayList<SceneryRouteInfo.Route> routes =
                ((SceneryRouteInfo) page.getArguments().getSerializable("data")).content.routes;
        assertEquals(2, routes.size());
        SceneryRouteInfo.Leg first = routes.get(0).legs.get(0);
        assertEquals("寿皇殿", first.end_name);
        // The first leg's distance is checked only for a range, not an exact value.
        assertTrue(first.distance > 100 && first.distance < 200);
        // generateSpath turns the leg's spath string into its points, two of them here.
        assertEquals(2, SceneryRouteInfo.generateSpath(first.spath).size());
        // Lets the page fill its views before they are read.
        ShadowLooper.idleMainLooper();
        assertEquals("推荐路线", ((TextView) page.getView().findViewById(R.id.tv_route_name)).getText().toString());
        assertEquals("0.7公里", ((TextView) page.getView().findViewById(R.id.tv_scenery_total_distance)).getText().toString());
        // the strip at the top: one item a leg of the route
        assertEquals(routes.get(0).legs.size(), strip(page.getView()).getChildCount());
    }

    @Test
    public void mapBarGroupsTheSpotsByKind() throws Exception {
        BaiduSceneryActivity activity = open("uid=sc1&pagename=scenery_map_page");
        Fragment page = await(activity, MapBarFragment.class.getName());
        assertNotNull(page);
        ArrayList<SceneryMapInfo.Item> items = ((SceneryMapInfo) page.getArguments().getSerializable("data")).items;
        // The first kind holds two spots, and the data has five kinds in all, one more than the
        // bar shows.
        assertEquals("entrance_exit", items.get(0).name);
        assertEquals(2, items.get(0).content.size());
        assertEquals(5, items.size());
        // the bar: one row a kind that has a name ("sight" has none)
        assertEquals(4, strip(page.getView()).getChildCount());
    }

    @Test
    public void routeGuideShowsOnePageAfterRotation() throws Exception {
        ActivityController<BaiduSceneryActivity> controller = Robolectric.buildActivity(BaiduSceneryActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://scenery?uid=sc1&pagename=scenery_route_guide_page"))).setup();
        assertNotNull(await(controller.get(), RouteFragment.class.getName()));
        // recreate rebuilds the activity as a configuration change would; after the looper
        // settles, the content view must hold one page, not a restored one plus a second one added
        // on top.
        controller.recreate();
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(1, ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildCount());
    }

    /** The row of the page's strip or bar (@id/gallery), as the view fills it. */
    private static ViewGroup strip(View page) {
        // The gallery's first child is the row that holds the items.
        return (ViewGroup) ((ViewGroup) page.findViewById(R.id.gallery)).getChildAt(0);
    }

    @Test
    public void unknownSceneryShowsTheDataError() throws Exception {
        BaiduSceneryActivity activity = open("uid=nowhere&pagename=scenery_voice_guide_page");
        // An unknown uid adds no page; await returns on the toast, whose text must be the
        // voice-data error string.
        assertEquals(null, await(activity, VoiceRouteFragment.class.getName()));
        assertEquals(activity.getString(R.string.toast_voice_data_err), ShadowToast.getTextOfLatestToast());
    }
}
