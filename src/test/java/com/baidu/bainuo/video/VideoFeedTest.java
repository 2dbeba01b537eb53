package com.baidu.bainuo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alvatix.R;
import com.alvatix.activity.OldVersionScreensTest;
import com.baidu.bainuo.home.HomeTabActivity;
import com.baidu.bainuo.player.StandardVideoPlayerView;
import com.baidu.bainuo.player.VideoPlayerManager;
import com.baidu.bainuo.player.VideoPlayerView;
import com.baidu.bainuolib.app.BDApplication;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.order.TradeSession;
import com.baidu.cyvoto.socialshare.view.ShareContainerActivity;
import com.baidu.cyvoto.splash.AppStartTest;
import com.baidu.bainuo.socialshare.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;

import shopserver.ShopServer;

/** The home's video tab (Shanghai's standard home, link cyvoto://video): a video liked and shared is counted by the shop server; a finished one offers the next. */
@RunWith(RobolectricTestRunner.class)
public class VideoFeedTest {

    /** Shanghai's standard home, on its video tab with the first videos shown. */
    private static Activity videoTab() throws Exception {
        // Config is refreshed synchronously before any activity starts, so the home is built from
        // a loaded config.
        BDApplication.instance().configService().refreshSync();
        CityPreferences.getInstance(RuntimeEnvironment.getApplication()).saveCityInfo(
                CityRepository.findCityById(RuntimeEnvironment.getApplication(), 200010000L));
        BNApplication.getPreference().setLastHomeCommunityVersion(false);

        Intent home = BDApplication.instance().urlMap(new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://home")), true);
        ActivityController<HomeTabActivity> tabs = TradeSession.show(HomeTabActivity.class, home);
        TradeSession.idle(2000);
        // The video link reaches the running tabs activity as a new intent, the same way a second
        // link would arrive.
        tabs.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://video")));
        Activity page = tabs.get();
        // idleUntil is retried up to three times in case one wait ends before the like button
        // exists.
        for (int i = 0; i < 3 && page.findViewById(R.id.like) == null; i++) { // the home, then the tab, load first
            TradeSession.idleUntil(() -> page.findViewById(R.id.like) != null);
        }
        return page;
    }

    @Test
    public void aVideoLikedAndSharedIsCounted() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            TradeSession.signIn(server, "13800005555");
            Activity page = videoTab();
            // The like button's parent is kept as the first video's item, so its like_num can be
            // read after the click.
            View first = (View) page.findViewById(R.id.like).getParent();

            page.findViewById(R.id.like).performClick();
            // Waits for the server to record a like for video 201; the value is a set, which holds
            // one entry after a single like.
            TradeSession.idleUntil(() -> server.store("video_likes").containsKey("201"));
            assertEquals(1, ((Set<?>) server.store("video_likes").get("201")).size());
            assertEquals("311", ((TextView) first.findViewById(R.id.like_num)).getText().toString());

            page.findViewById(R.id.share).performClick();
            // The share button's start is only recorded, so ShareContainerActivity is built by
            // hand and given 300 ms to show its channel dialog.
            Robolectric.buildActivity(ShareContainerActivity.class, shadowOf(page).getNextStartedActivity()).setup();
            TradeSession.idle(300);
            GridView channels = (GridView) ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getIdResId(page, "socailshare_gridview"));
            // Every cell is checked for the "复制链接" label and each match is clicked, so the test
            // does not depend on channel order.
            for (int i = 0; i < channels.getAdapter().getCount(); i++) {
                View channel = channels.getAdapter().getView(i, null, channels);
                if ("复制链接".equals(((TextView) channel.findViewById(ResourceUtil.getIdResId(page, "socialshare_gridview_txt"))).getText().toString())) {
                    channels.performItemClick(channel, i, i);
                }
            }
            // "201:share" is the key under which the server stores the share count for video 201.
            TradeSession.idleUntil(() -> server.store("video_counts").containsKey("201:share"));
            assertEquals(1, server.store("video_counts").get("201:share"));
        } finally {
            // TradeSession.end gets the server in a finally block, so it runs whether or not an
            // assertion failed.
            TradeSession.end(server);
        }
    }

    @Test
    public void aFinishedVideoShowsReplayAndMoreWhichPlaysTheNextVideo() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            Activity page = videoTab();
            StandardVideoPlayerView first = (StandardVideoPlayerView) page.findViewById(R.id.videoplayer);
            first.getPlayController().play(2);
            VideoView video = AppStartTest.find(first, VideoView.class); // nothing decodes it here: its ends are handed in
            // Prepared is delivered before completion, the order a real playback would report them
            // in.
            shadowOf(video).getOnPreparedListener().onPrepared(null);
            shadowOf(video).getOnCompletionListener().onCompletion(null);
            TradeSession.idle(100);
            assertNotNull(AppStartTest.findText(first, "重播"));
            OldVersionScreensTest.tap(AppStartTest.findText(first, "看更多"));
            // Waits until the manager's current player is no longer the first one, then expects
            // the player at position 1 to be preparing.
            TradeSession.idleUntil(() -> VideoPlayerManager.getCurrentPlayer() != first);
            assertEquals(1, VideoPlayerManager.getCurrentPlayer().position);
            assertEquals(VideoPlayerView.STATE_PREPARING, VideoPlayerManager.getCurrentPlayer().playMode);
        } finally {
            // Players are stopped before the session ends so none stays active for later tests.
            VideoPlayerView.stopAll();
            TradeSession.end(server);
        }
    }
}
