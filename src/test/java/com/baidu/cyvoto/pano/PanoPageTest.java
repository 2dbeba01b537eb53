/*
 * Opens the panorama route with a merchant id, coordinates and a title, hosting the panorama
 * fragment, and checks that the page tip shows the not-found text when no panorama of the place is
 * found.
 */
package com.baidu.cyvoto.pano;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.alvatix.R;
import com.baidu.cyvoto.app.BNLoaderActivity;
import com.baidu.cyvoto.merchant.PageTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The merchant's panorama page (route panorama): without a panorama of the place it says so. */
@RunWith(RobolectricTestRunner.class)
public class PanoPageTest {

    @Test
    public void placeWithoutPanoramaShowsTheEmptyTip() throws Exception {
        // The route link carries the place as query parameters, and the helper returns the loader
        // activity that hosts the fragment.
        BNLoaderActivity activity = PageTestSupport.open("cyvoto://panorama?uid=m1&lat=39.899&lng=116.398&title=老街火锅", PanoFragment.class);
        assertEquals("抱歉，没有找到你想要的~", ((TextView) activity.findViewById(R.id.page_tip_text)).getText().toString());
    }
}
