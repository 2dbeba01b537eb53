package com.alvatix;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alvatix.activity.AlvatixLauncher;
import com.alvatix.activity.MainActivity;
import com.alvatix.db.AreaDatabase;
import com.alvatix.entity.City;
import com.alvatix.prefs.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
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
        report(current);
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

    private static void report(Activity activity) throws Exception {
        System.out.println("== on screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String text : texts) {
            System.out.println(text);
        }
        int width = root.getWidth() > 0 ? root.getWidth() : 720;
        int height = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File out = new File(System.getProperty("basedir", "."),
                "target/old-version-" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== screen written to " + out.getPath());
    }

    /** Texts of the views that show on screen, in drawing order. */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
