package com.baidu.cyvoto.tuanlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.bainuo.home.HomeTabActivity;
import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.city.cache.CityRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

/**
 * The deal screens as a user reaches them from the home, by the app's own navigation: each tap's
 * link goes through the route table to its page, which shows what it fetched from the shop server.
 */
@RunWith(RobolectricTestRunner.class)
public class DealScreensFromHomeTest {

    private ShopServer server;
    private HomeTabActivity home;

    @Before
    public void openHome() throws Exception {
        server = ShopServer.start();
        Application app = RuntimeEnvironment.getApplication();
        CityPreferences.getInstance(app).saveCityInfo(CityRepository.findCityById(app, 100010000L));
        // as after a first start: the standard home (Beijing's first start opens the community home)
        BNApplication.getPreference().setFirstCommunnityLoad(false);
        BNApplication.getPreference().setLastHomeCommunityVersion(false);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvoto://home")).setClass(app, HomeTabActivity.class);
        home = Robolectric.buildActivity(HomeTabActivity.class, link).setup().get();
        waitForText(home, "扫一扫");
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void stopServer() {
        BNApplication.getPreference().setFirstCommunnityLoad(true);
        server.stop();
    }

    @Test
    public void aCategoryEntryOpensItsList() throws Exception {
        tap(findText(home, "美食"));
        Activity list = follow();
        assertEquals("cyvoto://categorylist?category=326&title=美食", list.getIntent().getDataString());
        waitForText(list, "自助晚餐单人");
        List<String> texts = texts(list);
        assertTrue(texts.toString(), texts.contains("100 元代金券") && texts.contains("双人火锅套餐"));
    }

    // ---- the app's navigation as a user drives it

    /** A finger's tap: down and up (the home's entries act on the touch itself). */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** Starts the activity that the app asked for last (the route table has chosen it). */
    private static Activity follow() throws Exception {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("nothing opened", next);
        assertNotNull("no page for " + next.getDataString(), next.getComponent());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void waitForText(Activity activity, String text) {
        for (int i = 0; i < 300 && !texts(activity).contains(text); i++) {
            idle();
        }
        assertTrue(text + " not in " + texts(activity), texts(activity).contains(text));
    }

    private static View findText(Activity activity, String text) {
        List<View> found = new ArrayList<View>();
        collect(activity.getWindow().getDecorView(), null, text, found);
        assertTrue(text + " not on screen", !found.isEmpty());
        return found.get(0);
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts, null, null);
        return texts;
    }

    /** The texts of the views on screen, or the clickable view (or row) that holds a text. */
    private static void collect(View view, List<String> texts, String wanted, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (texts != null) {
                texts.add(text);
            }
            if (text.equals(wanted)) {
                View target = view;
                while (target.getParent() instanceof View && !target.isClickable() && !target.hasOnClickListeners()
                        && !(target.getParent() instanceof android.widget.AdapterView)
                        && !(target.getParent() instanceof android.support.v7.widget.RecyclerView)
                        && !(target.getParent() instanceof android.support.v7.widget.GridLayout)) {
                    target = (View) target.getParent();
                }
                found.add(target);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, wanted, found);
            }
        }
    }
}
