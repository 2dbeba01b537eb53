package com.baidu.cyvoto.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvatix.R;
import com.baidu.blink.BlinkControler;
import com.baidu.blink.BlinkHost;
import com.baidu.blink.net.Tunnel;
import com.baidu.cyberplayer.core.BVideoView;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.tuan.core.util.BNCookieManager;
import com.baidu.cyvoto.merchant.PageTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import blinkserver.BlinkServer;
import shopserver.ShopServer;

/** A live room: entered from the shop server, its goods and likes shown, its chat joined on the IM server, a line sent. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    private ShopServer server;
    private ActivityController<LiveRoomActivity> room;

    @Before
    public void setUp() {
        server = ShopServer.start();
    }

    @After
    public void tearDown() throws Exception {
        // the user leaves the room (it leaves the chat); the IM client, one for the process, leaves
        // this room's server without reconnecting
        if (room != null) {
            room.pause().stop().destroy();
        }
        BlinkControler.getInstance().unInit();
        Tunnel.getInstance().close("test end", true);
        ((BlinkServer) server.store("live").get("imserver")).stop();
        Thread.sleep(300);
        Tunnel.getInstance().resetRetry();
        BNApplication.instance().accountService().logout();
        BNCookieManager.getInstance(BNApplication.instance()).removeAllCookie();
        server.stop();
    }

    @Test
    public void liveRoomJoinsItsChat() throws Exception {
        PageTestSupport.signIn(server, "13800000021");
        BlinkHost host = new BlinkHost();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://liveroom?roomId=1"))
                .putExtra("_fragment", LiveRoomCtrl.class.getName());
        room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        LiveRoomActivity activity = room.get();
        host.await(() -> false, 2000);

        assertEquals("老街火锅", ((TextView) activity.findViewById(R.id.host_name)).getText().toString());
        // the room's likes, and one more each second while it is live
        int likes = Integer.parseInt(((TextView) activity.findViewById(R.id.chat_zan_txt)).getText().toString());
        assertTrue(likes > 1280);
        // the room's three deals and the other merchant that sells one of them
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.live_busi_list)).getAdapter().getItemCount());

        BlinkServer im = (BlinkServer) server.store("live").get("imserver");
        String uid = (String) ((java.util.Map<?, ?>) server.store("users").get("13800000021")).get("uid");
        assertTrue(host.await(() -> im.members("live-1").contains("u" + uid), 15000));

        ((EditText) activity.findViewById(R.id.chat_edittext)).setText("  你好  ");
        activity.findViewById(R.id.chat_send).performClick();
        host.await(() -> false, 500);
        RecyclerView chat = (RecyclerView) activity.findViewById(R.id.chat_list);
        // header, the line sent, footer
        assertEquals(3, chat.getAdapter().getItemCount());
        assertEquals("你好", ((TextView) chat.findViewById(R.id.chat_content)).getText().toString());

        TextView likeCount = (TextView) activity.findViewById(R.id.chat_zan_txt);
        int before = Integer.parseInt(likeCount.getText().toString());
        activity.findViewById(R.id.chat_zan_img).performClick();
        assertEquals(String.valueOf(before + 1), likeCount.getText().toString());
    }

    @Test
    public void aClosedFloatingVideoComesBackToTheRoomAndFloatsAgain() throws Exception {
        BlinkHost host = new BlinkHost();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://liveroom?roomId=1"))
                .putExtra("_fragment", LiveRoomCtrl.class.getName());
        room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        LiveRoomActivity activity = room.get();
        host.await(() -> false, 2000);
        BVideoView video = (BVideoView) activity.findViewById(R.id.videoview);
        FrameLayout floatLayout = (FrameLayout) activity.findViewById(R.id.videoview_float);
        FloatWindowManager floats = FloatWindowManager.getInstance();

        // the user follows a link out of the room and closes the floating video by its icon; the
        // next link out floats it again
        floats.showFloatWindow(video, floatLayout);
        floats.onTap(UiUtil.dip2px(activity, 220), 0);
        floats.showFloatWindow(video, floatLayout);
        assertEquals(View.VISIBLE, ((View) floatLayout.getParent()).getVisibility());
        // closed again, back in the room the video is in its place
        floats.onTap(UiUtil.dip2px(activity, 220), 0);
        room.pause().resume();
        host.await(() -> false, 500);
        assertSame(activity.findViewById(R.id.videoview_holder), floatLayout.getParent());
    }
}
