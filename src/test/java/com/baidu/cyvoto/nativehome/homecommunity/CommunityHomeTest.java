package com.baidu.cyvoto.nativehome.homecommunity;

import static com.baidu.cyvoto.splash.AppStartTest.collectTexts;
import static com.baidu.cyvoto.splash.AppStartTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alvatix.R;

import com.baidu.bainuo.home.HomeTabActivity;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.nativehome.homecommunity.widget.tab.TabSegment;
import com.baidu.cyvoto.order.TradeSession;
import com.baidu.cyvoto.tuanlist.DealScreensFromHomeTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

/**
 * Beijing's first start opens the community home of the app's default community: its category entries, the
 * city's shops as tiles and the community's posts, from the shop server; a signed-in neighbour's vote is kept; its
 * 现金 and 互动 tabs open their pages; its topic card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class CommunityHomeTest {

    @Test
    public void beijingsFirstStartShowsTheCommunityHome() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            TradeSession.signIn(server, "13800007777");
            HomeTabActivity home = openCommunityHome();
            List<String> texts = new ArrayList<>();
            collectTexts(home.getWindow().getDecorView(), texts);
            assertTrue(texts.toString(), texts.contains("融泽嘉园"));
            assertTrue(texts.toString(), texts.contains("美食"));
            assertTrue(texts.toString(), texts.contains("老街火锅"));
            assertTrue(texts.toString(), texts.contains("小区附近哪里能修自行车？"));
            // the search box under the name; a tab's icon over its name, both in the tab's middle
            assertTrue(home.findViewById(R.id.community_title_search).getGlobalVisibleRect(new Rect()));
            TabSegment tabBar = find(home.getWindow().getDecorView(), TabSegment.class);
            View square = tabBar.getChildAt(0);
            View squareIcon = square.findViewById(R.id.tab_item_icon);
            Rect squareShown = new Rect();
            Rect icon = new Rect();
            square.getGlobalVisibleRect(squareShown);
            squareIcon.getGlobalVisibleRect(icon);
            assertTrue(icon.toShortString(), icon.height() > 8 && Math.abs(icon.centerX() - squareShown.centerX()) <= 1);
            assertTrue(squareIcon.getBottom() <= square.findViewById(R.id.tab_item_text).getTop());

            // the signed-in neighbour taps 办 on the feed's vote (below the screen): kept once, the option marked
            scrollToEnds(home.getWindow().getDecorView());
            TradeSession.idleUntil(() -> home.findViewById(R.id.vote_name_left) != null
                    && home.findViewById(R.id.vote_name_left).getGlobalVisibleRect(new Rect()));
            tapOn(home.findViewById(R.id.vote_name_left));
            TradeSession.idleUntil(() -> ((TextView) home.findViewById(R.id.vote_name_left)).getText().toString().endsWith("(已选)"));
            assertEquals("办(已选)", ((TextView) home.findViewById(R.id.vote_name_left)).getText().toString());
            assertEquals(1, server.store("community_votes").get(
                    BNApplication.instance().accountService().account().getUid() + ":106"));

            // the 现金 and 互动 tabs: their component pages (user-task, interaction) for the community
            ViewGroup pages = (ViewGroup) home.findViewById(R.id.community_fragment_container);
            String[] shipped = {"/comps/user-task/1/home.html", "/comps/interaction/1/index.html"};
            for (int tab = 2; tab <= 3; tab++) {
                tabBar.getChildAt(tab).performClick();
                WebView page = null;
                for (int i = 0; i < 200 && (page == null || shadowOf(page).getLastLoadedUrl() == null); i++) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    page = find(pages.getChildAt(pages.getChildCount() - 1), WebView.class);
                }
                assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith(shipped[tab - 2]));
                assertTrue(DealScreensFromHomeTest.prompt(page, "{\"service\":\"page\",\"action\":\"getData\"}", "{}")
                        .contains("\"communityId\":\"1023059\""));
            }
        } finally {
            TradeSession.end(server);
        }
    }

    /**
     * The community's topic (a topic of its own: no author) shows its title, text, its picture and the way into
     * the discussion inside the card's margins; a finger's tap on the card opens the topic's shop, on the picture
     * the picture's page.
     */
    @Test
    public void theTopicCardShowsItsTextsAndPictureAndTakesAFingersTap() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            HomeTabActivity home = openCommunityHome();
            scrollToEnds(home.getWindow().getDecorView());
            TradeSession.idleUntil(() -> home.findViewById(R.id.topic_name) != null
                    && home.findViewById(R.id.topic_name).getGlobalVisibleRect(new Rect()));
            View title = home.findViewById(R.id.topic_name);
            View card = (View) title.getParent().getParent();
            assertEquals(View.GONE, card.findViewById(R.id.feed_header).getVisibility());
            assertEquals("楼下的烤肉店开业了", ((TextView) title).getText().toString());
            assertEquals("开业打八折", ((TextView) card.findViewById(R.id.topic_content)).getText().toString());
            int[] titleAt = new int[2];
            int[] textAt = new int[2];
            title.getLocationInWindow(titleAt);
            card.findViewById(R.id.topic_content).getLocationInWindow(textAt);
            assertTrue(titleAt[0] > 0 && textAt[0] == titleAt[0]);
            assertTrue(card.findViewById(R.id.single_image).getHeight() > 0);
            assertEquals("2评论", ((TextView) card.findViewById(R.id.tail_one)).getText().toString());
            assertTrue(card.findViewById(R.id.goto_discuss).isShown());

            tapOn(card.findViewById(R.id.goto_discuss));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals("cyvoto://shopdetail?shopid=m2", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
            tapOn(card.findViewById(R.id.single_image));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals("cyvoto://commentlistover", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        } finally {
            server.stop();
        }
    }

    /** The community home hears its tab switch broadcasts (to 互动, 现金) from this app alone. */
    @Test
    public void theTabSwitchBroadcastsAreHeardFromThisAppAlone() throws Exception {
        ShopServer server = ShopServer.start();
        try {
            openCommunityHome();
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().anyMatch(r ->
                    r.intentFilter.hasAction("com.alvatix.broadcast.SWITCH_TO_INTERACTION") && (r.flags & Context.RECEIVER_NOT_EXPORTED) != 0));
        } finally {
            server.stop();
        }
    }

    /** Beijing's home, the community home of its default community, once its first post shows. */
    private static HomeTabActivity openCommunityHome() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        CityPreferences.getInstance(app).saveCityInfo(CityRepository.getCurrentCityOrBeijing(app));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://home")).setClass(app, HomeTabActivity.class);
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class, link).setup().get();
        TradeSession.idleUntil(() -> TradeSession.texts(home.getWindow().getDecorView()).contains("小区附近哪里能修自行车？"));
        return home;
    }

    /** A finger's tap on the middle of the view where it shows in its window. */
    public static void tapOn(View view) {
        tapOn(view, 0.5f);
    }

    /** A finger's tap at the fraction across of the view's width (the fifth star of a rating bar: 0.9). */
    public static void tapOn(View view, float across) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() * across;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Scrolls every list under view to its last item (the feed's vote is below the screen). */
    private static void scrollToEnds(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            ((RecyclerView) view).scrollToPosition(((RecyclerView) view).getAdapter().getItemCount() - 1);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            scrollToEnds(((ViewGroup) view).getChildAt(i));
        }
    }
}
