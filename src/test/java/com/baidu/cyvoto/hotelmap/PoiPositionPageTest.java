/*
 * Opens the poiposition route with a point, a name and an address, and checks the header texts. It
 * also checks that the travel modes stay hidden when isInCity is 0. It then feeds the page a
 * walking-route result by registering the page fragment as the listener of its own
 * RoutePlanSearch, and checks the walking duration text.
 */
package com.baidu.cyvoto.hotelmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A shop's position (route poiposition): the shop's name and address over its point; a planned
 * walking route is drawn and its duration shown on the walking mode.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiPositionPageTest {

    @Test
    public void showsTheShopAndAPlannedRoutesDuration() {
        // The name and address are percent-encoded UTF-8. The page must decode them to produce the
        // texts asserted below.
        Uri uri = Uri.parse("cyvoto://poiposition?lat=39.899&lng=116.398&name=%E8%80%81%E8%A1%97%E7%81%AB%E9%94%85"
                + "&poiAddress=%E5%89%8D%E9%97%A8%E5%A4%A7%E8%A1%97&isInCity=0");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).putExtra("_fragment", PoiPositionCtrl.class.getName());
        BNLoaderActivity activity = Robolectric.buildActivity(BNLoaderActivity.class, intent).setup().get();
        // One idle runs everything the activity posted during setup, before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("老街火锅", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals("前门大街", ((TextView) activity.findViewById(R.id.poi_address)).getText().toString());
        // isInCity=0 in the link is what keeps the mode container from being shown.
        assertTrue("out of the user's city no route is offered",
                activity.findViewById(R.id.travel_model_container).getVisibility() != View.VISIBLE);

        // The map SDK answers a plan to the page as to any listener: 1.8 km on foot at 4.5 km/h.
        PoiPositionCtrl page = (PoiPositionCtrl) activity.getSupportFragmentManager().findFragmentById(android.R.id.primary);
        // A fresh search instance, not the page's own, delivers its result to whatever listener it
        // is given. The page fragment, found in the primary container, is passed as that listener.
        RoutePlanSearch search = RoutePlanSearch.newInstance();
        search.setOnGetRoutePlanResultListener(page);
        search.walkingSearch(new WalkingRoutePlanOption().from(PlanNode.withLocation(new LatLng(39.915, 116.404)))
                .to(PlanNode.withLocation(new LatLng(39.899, 116.398))));
        // The route result is posted to the main looper; idling delivers it to the page before the
        // text is read.
        shadowOf(Looper.getMainLooper()).idle();
        // 1.8 km at 4.5 km/h is 0.4 h, that is 24 minutes, and the page prints this as minutes.
        assertEquals("24分钟", ((TextView) activity.findViewById(R.id.walking)).getText().toString());
    }
}
