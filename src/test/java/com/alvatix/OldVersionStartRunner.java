package com.alvatix;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.alvatix.activity.AlvatixLauncher;
import com.alvatix.activity.MainActivity;
import com.alvatix.db.AreaDatabase;
import com.alvatix.entity.City;
import com.alvatix.prefs.PrefsHelper;

import com.baidu.cyvoto.splash.StartRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The older version's start (not a test; surefire leaves it out): starts the shop server
 * replacement, starts AlvatixLauncher under AlvatixApplication and lets the app go on as it does,
 * following every activity that it starts (the splash, then the main screen with its four tabs);
 * then prints the texts on screen and writes target/old-version-NAME.png. As on a second start,
 * the guide counts as seen and the city is kept (-Dcity=NAME, default 北京); -Dfirst=true starts
 * as on the first day (guide, then the city list). -Dtab=N opens tab N (0 deals, 1 nearby, 2 my
 * account, 3 more); -Dseconds=N is how long the app runs on its own (default 6).
 * Run it with:  mvn -q test -Dtest=OldVersionStartRunner
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AlvatixApplication.class, qualifiers = "w360dp-h640dp-xhdpi", shadows = DeviceDebugShadow.class)
public class OldVersionStartRunner {

    @Test
    public void start() throws Exception {
        ShopServer server = ShopServer.start();
        System.out.println("== shop server at " + server.baseUrl());
        try {
            run();
        } finally {
            server.stop();
        }
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (!Boolean.getBoolean("first")) {
            secondStart(app);
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(app, AlvatixLauncher.class);
        long seconds = Long.getLong("seconds", 6);
        List<ActivityController<? extends Activity>> started = new ArrayList<>();
        launch(intent, started);
        for (long ms = 0; ms < seconds * 1000; ms += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                if (next.getComponent().getClassName().endsWith(".MainActivity") && System.getProperty("tab") != null) {
                    next.putExtra("tab_index", Integer.getInteger("tab"));
                }
                launch(next, started);
            }
        }
        Activity current = started.get(started.size() - 1).get();
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                current = a;
                break;
            }
        }
        if (current instanceof MainActivity) {
            showTab((MainActivity) current, started);
        }
        StartRunner.report(current, "old-version-");
    }

    /**
     * Robolectric's TabHost keeps the tab specs but shows no tab: its indicators stay loose in the
     * TabHost and no tab activity runs. This does what the framework's TabHost does: the
     * indicators go into the TabWidget, and the current tab's activity is started and its view
     * put into the tab content.
     */
    private static void showTab(MainActivity main, List<ActivityController<? extends Activity>> started)
            throws Exception {
        TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
        TabWidget widget = (TabWidget) main.findViewById(android.R.id.tabs);
        for (int i = tabHost.getChildCount() - 1; i > 0; i--) {
            View indicator = tabHost.getChildAt(i);
            tabHost.removeViewAt(i);
            widget.addView(indicator, 0, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        Intent intent = shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
        launch(intent, started);
        for (int ms = 0; ms < 3000; ms += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Activity tab = started.get(started.size() - 1).get();
        ViewGroup content = (ViewGroup) tab.findViewById(android.R.id.content);
        View page = content.getChildAt(0);
        content.removeView(page);
        ((FrameLayout) main.findViewById(android.R.id.tabcontent)).addView(page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The guide seen for this version and a city kept, through the app's own settings. */
    private static void secondStart(Application app) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        PrefsHelper.markGuideShown(prefs, app.getString(R.string.app_version));
        String name = System.getProperty("city", "北京");
        for (City city : AreaDatabase.getCities(app)) {
            if (city.name.equals(name)) {
                SharedPreferences.Editor edit = prefs.edit();
                PrefsHelper.saveCity(edit, city);
                edit.commit();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void launch(Intent intent, List<ActivityController<? extends Activity>> started)
            throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("== start " + cls.getName());
        started.add(Robolectric.buildActivity(cls, intent).setup());
    }
}
