package com.baidu.bainuo.groupondetail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.baidu.bainuo.groupondetail.component.GrouponDetailComponentActivity;
import com.baidu.bainuo.groupondetail.component.GrouponDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/** The deal page (route tuandetail) opens as the deal component's page with its own title bar. */
@RunWith(RobolectricTestRunner.class)
public class GrouponDetailPageTest {

    @Test
    public void theDealPageOpens() {
        ShopServer server = ShopServer.start();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://tuandetail?tuanid=1"))
                    .putExtra("_fragment", GrouponDetailFragment.class.getName());
            GrouponDetailComponentActivity activity =
                    Robolectric.buildActivity(GrouponDetailComponentActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(activity.getSupportFragmentManager().findFragmentById(android.R.id.primary));
            assertFalse(activity.isFinishing());
            assertNotNull(activity.findViewById(com.alvatix.R.id.groupon_detail_ab_title));
        } finally {
            server.stop();
        }
    }
}
