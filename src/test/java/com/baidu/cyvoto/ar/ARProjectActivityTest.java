/*
 * Opens the AR page from a trackingar deep link under Robolectric and checks which fragment it
 * puts in its container: the AR fragment when the device reports enough memory, the tip fragment
 * when it reports little. The memory helper runs before open in every test, since open carries the
 * activity through its whole setup. The AR fragment's callback client then drives a share and an
 * open-URL request, checking the share URL the activity builds and the route the link reaches.
 */
package com.baidu.cyvoto.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.ar.ARFragment;
import com.baidu.bainuo.groupondetail.component.GrouponDetailFragment;
import com.baidu.bainuo.groupondetail.component.GrouponDetailComponentActivity;
import com.baidu.cyvoto.splash.AppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;

import shopserver.ShopServer;

/** The DuMix AR page (ARProjectActivity) shows its case, or the unsupported tip on a small device. */
@RunWith(RobolectricTestRunner.class)
public class ARProjectActivityTest {

    /**
     * Builds a VIEW intent with the given query, runs the activity through setup to resumed, then
     * idles the main looper so posted fragment work finishes before the container is read.
     */
    private ARProjectActivity open(String query) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://trackingar?" + query));
        ARProjectActivity activity = Robolectric.buildActivity(ARProjectActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Only totalMem is set; the other MemoryInfo fields keep their defaults.
     */
    private void memory(long bytes) {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = bytes;
        ((ShadowActivityManager) Shadow.extract(am)).setMemoryInfo(info);
    }

    @Test
    public void caseGoesToTheArPageAndSharesAddTheDisplay() {
        ShopServer server = ShopServer.start();
        try {
            // 2L << 30 is 2 GiB (2 × 1,073,741,824 bytes); the long literal keeps the shift from
            // overflowing int, where 2 << 30 would be negative.
            memory(2L << 30);
            // share_url is encoded so its own ? and = stay inside one query parameter.
            ARProjectActivity activity = open("ar_key=deal_1&ar_type=0&share_url=" + Uri.encode("http://s.example/ar?k=1"));
            Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            assertTrue(page instanceof ARFragment);
            assertEquals("deal_1", ((ARFragment) page).getArKey());
            assertEquals("0", ((ARFragment) page).getArType());

            ((ARFragment) page).getARCallbackClient().share("t", "c", "http://other", "http://pic/1.png", 2);
            assertTrue(activity.shareUrl.startsWith("http://s.example/ar?k=1"));
            assertTrue(activity.shareUrl.contains("type=image"));
            assertTrue(activity.shareUrl.contains("picUrl="));
        } finally {
            server.stop();
        }
    }

    @Test
    public void openTheDealReachesItsPage() throws Exception {
        memory(2L << 30);
        ARProjectActivity activity = open("ar_key=deal_1&ar_type=0");
        ((ARFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container))
                .getARCallbackClient().openUrl("cyvoto://tuandetail?tuanid=1");
        // the plain link, started outside the app's BDActivity screens, reaches the route table through the manifest
        Activity loader = AppStartTest.startAsTheSystem(shadowOf(activity).getNextStartedActivity());
        Intent page = shadowOf(loader).getNextStartedActivity();
        assertEquals(GrouponDetailComponentActivity.class.getName(), page.getComponent().getClassName());
        // The detail activity names its fragment in the _fragment extra, and the link's tuanid
        // query is kept in the data URI.
        assertEquals(GrouponDetailFragment.class.getName(), page.getStringExtra("_fragment"));
        assertEquals("1", page.getData().getQueryParameter("tuanid"));
    }

    @Test
    public void smallDeviceShowsTheUnsupportedTip() {
        // 512L << 20 is 512 MiB (536,870,912 bytes), a quarter of the 2 GiB the other tests
        // report.
        memory(512L << 20);
        ARProjectActivity activity = open("ar_key=deal_1&ar_type=0");
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(page instanceof ARTipFragment);
        // The tip's title view must show the device-not-supported string resource.
        assertEquals(activity.getString(R.string.ar_tip_device_not_support_title),
                ((TextView) page.getView().findViewById(R.id.ar_tip_title)).getText().toString());
    }
}
