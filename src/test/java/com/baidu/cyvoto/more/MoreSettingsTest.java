package com.baidu.cyvoto.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNTopBarLoaderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import shopserver.ShopServer;

/** Settings (route more): signed out there is no sign-out row, the image switch sticks, the update check answers at its row's right. */
@RunWith(RobolectricTestRunner.class)
public class MoreSettingsTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        BNApplication.getInstance().accountService().logout();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private BNTopBarLoaderActivity open() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://more"));
        intent.putExtra("_fragment", MoreFragment.class.getName());
        return Robolectric.buildActivity(BNTopBarLoaderActivity.class, intent).setup().get();
    }

    @Test
    public void imageSwitchSticksAndUpdateCheckAnswers() throws Exception {
        BNTopBarLoaderActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.more_logout).getVisibility());

        boolean wifiOnly = BNApplication.getPreference().isShowPhotoOnlyWifi();
        activity.findViewById(R.id.more_wifi_display_remind).performClick();
        assertEquals(!wifiOnly, BNApplication.getPreference().isShowPhotoOnlyWifi());
        // a page opened again starts from the stuck setting: one tap turns it back
        open().findViewById(R.id.more_wifi_display_remind).performClick();
        assertEquals(wifiOnly, BNApplication.getPreference().isShowPhotoOnlyWifi());

        // the app's version is the data file's release: nothing new
        TextView status = (TextView) activity.findViewById(R.id.check_update_status);
        long end = System.currentTimeMillis() + 10000;
        while (status.getText().length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals("已是最新版", status.getText().toString());
        // no arrow with nothing new: the status stands at the row's right, clear of 检查更新
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View label = ((ViewGroup) status.getParent()).getChildAt(0);
        assertTrue(status.getLeft() + " " + label.getRight(), status.getLeft() >= label.getRight());
        assertTrue(server.requests().contains("GET /naserver/user/appupdate"));
    }
}
